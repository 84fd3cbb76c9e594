/*
 * Logs in as admin, then opens COMPONENTES with a posted DNI and province in the same session.
 * Each test reads components from the VIEWCOMPONENTS list that session holds and passes them to
 * renderers together with a request bound to it. Assertions search the returned HTML for field
 * names, options, marks and scripts, and count tallies repeated marks. Some tests write
 * DM_COMPONENTE rows through the services connection, or build a VistaComponente from a map, to
 * reach cases the sample data lacks. The tag test writes through a MockPageContext and reads its
 * response text.
 */
package org.com.dm.json;

import static org.com.dm.DmServicesFixture.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.com.dm.DmServicesFixture;
import org.com.dm.bean.VistaComponente;
import org.com.dm.bean.VistaComponenteList;
import org.com.dm.tags.GraphicTag;
import org.com.dm.tags.ReclamoProgressBar;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/** The COMPONENTES page's renderers and tags, after a login, against the services stand-in. */
public class ComponentRenderersTest {

  private MockHttpSession session;
  private MockHttpServletRequest request;

  @Before
  public void openThePage() throws Exception {
    session = new MockHttpSession();
    // Posted names take the form position__ID, so "2__DNI" carries the DNI component at position
    // 2. Login comes first, and both opens share the session.
    open(session, "PROCESSLOGIN", "1__USUARIO", "admin", "2__CLAVE", "admin");
    open(session, "COMPONENTES", "2__DNI", "40112233", "11__PROVINCIA", "LIM");
    // The request is bound to the same session, so renderers that read session attributes see the
    // opened view.
    request = new MockHttpServletRequest();
    request.setSession(session);
  }

  /**
   * Tests call setValue on the returned component and then look it up again. They rely on the list
   * handing back the same object each time.
   */
  private VistaComponente c(String id) {
    return ((VistaComponenteList) session.getAttribute("VIEWCOMPONENTS")).getComponentByIdComponente(id);
  }

  /**
   * Splitting with a quoted literal and limit -1 keeps empty trailing parts, so parts minus one
   * equals the count. For example, "a,b," split on "," gives 3 parts, which is 2 matches.
   */
  private static int count(String text, String part) {
    return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
  }

  @Test
  public void everyRendererShowsItsComponent() throws Exception {
    String fields = new Text().load(c("C_TEXTO"), request) + new TextArea().load(c("C_AREA"), request)
        + new Numeric().load(c("C_NUMERO"), request) + new Password().load(c("C_CLAVE"), request)
        + new Spinner().load(c("C_SPINNER"), request) + new Email().load(c("C_EMAIL"), request)
        + new DateText().load(c("C_FECHA"), request) + new File().load(c("C_ARCHIVO"), request)
        + new Label().load(c("DNI"), request);
    // Each rendered input must carry its position__ID name, for example "1__C_TEXTO".
    for (String name : new String[] {"1__C_TEXTO", "3__C_AREA", "4__C_NUMERO", "5__C_CLAVE", "6__C_SPINNER",
        "7__C_EMAIL", "8__C_FECHA", "2__DNI"}) {
      assertTrue(name, fields.contains("name='" + name + "'"));
    }
    // The file input is matched by id rather than name. No fragment may print the text "null" for
    // a missing value.
    assertTrue(fields.contains("id='9__C_ARCHIVO'") && fields.contains("maxlength='30'") && !fields.contains("null"));
    // The hidden field's value comes from the user data stored at login.
    assertTrue(new Hidden().load(c("C_USUARIO"), request).contains("value='Ana Torres'"));

    String combo = new Combo().load(c("PROVINCIA"), request) + new Combo().load(c("DISTRITO"), request);
    assertTrue(combo.contains("<option value=''>--Seleccione--</option>"));
    // PROVINCIA is marked selected from the posted 11__PROVINCIA value. The joined district
    // options must list one district and leave out another.
    assertTrue(combo.contains("<option selected='selected' value='LIM'>Lima</option>") && combo.contains(">Surco<")
        && !combo.contains(">Cayma<"));
    assertTrue(new RadioButton().load(c("TURNO"), request, 2).contains("id='RADIO_TURNO_1'"));
    // (?s) lets .* cross line breaks. The value must be all digits.
    assertTrue(new Param().load(c("C_PEDIDOS"), request).matches("(?s)<input type='hidden' id='C_PEDIDOS' .*value='\\d+'.*"));
    assertTrue(new Menu().load(c("C_MENU"), request).contains("view?view=FORM_CLIENTE"));

    // Only the start of each data URI is checked, which shows that attachments are embedded inline
    // with their media type.
    assertTrue(new AttachedFile().load(c("FOTOS"), request).contains("<img  src='data: image/png;base64,iVBOR"));
    assertTrue(new AttachedFile().load(c("DOCUMENTOS"), request).contains("data: text/plain;base64,TGlzdGE"));
    assertTrue(new AttachedCheck().load(c("ADJ_CHECK"), request).contains("id='ADJ_1' name='seleccionAdjunto'"));
    // A child row carries both its own treegrid class and its parent's. Row 1 has no parent class,
    // which leaves the double space before simple_row.
    String tree = new TreeTable().load(c("ZONAS"), request);
    assertTrue(tree, tree.contains("<tr class='treegrid-2 treegrid-parent-1 simple_row'><td>Lima Norte</td><td>17</td>")
        && tree.contains("<tr class='treegrid-1  simple_row'>"));
    assertTrue(new TreeAjax().load(c("ARBOL"), request).contains("$('#ARBOL').tree("));
  }

  @Test
  public void aTreeRowsAttachmentsTakeOneCell() throws Exception {
    // MERGE inserts the component or overwrites it, so a second run on the same database does not
    // fail on a duplicate key.
    PreparedStatement arbol = DmServicesFixture.services().getConnection().prepareStatement(
        "MERGE INTO DM_COMPONENTE (ID_COMPONENTE, ID_TIPO_COMPONENTE, SENTENCIA) VALUES (?, ?, ?)");
    arbol.setString(1, "ZONAS_DOCS");
    arbol.setString(2, "TREETABLE");
    arbol.setString(3, "SELECT ID AS ID_H_HIJO, PADRE AS ID_H_PADRE, NOMBRE AS ZONA, '40112233' AS \"ADJUNTO__DM__DOCUMENTOS\""
        + " FROM ZONA WHERE ID = 1");
    arbol.executeUpdate();
    LinkedHashMap<String, String> zonas = new LinkedHashMap<String, String>();
    zonas.put("ID_COMPONENTE", "ZONAS_DOCS");
    zonas.put("ID_ESQUEMA", "DM");
    String tree = new TreeTable().load(new VistaComponente(zonas), request);
    // The row's attachment table must close inside a single cell of that row.
    assertTrue(tree, tree.contains("precios.TXT</a></TD></TR></TABLE></td></tr>"));
  }

  @Test
  public void valuesAreShownAsTextAndAnUnlimitedAreaCountsNothing() throws Exception {
    // An ampersand in the value must come out escaped as &amp;.
    c("DNI").setValue("Perez & Hijos");
    assertTrue(new Label().load(c("DNI"), request).contains(">Perez &amp; Hijos</span>"));
    LinkedHashMap<String, String> area = new LinkedHashMap<String, String>();
    area.put("ID_COMPONENTE", "C_AREA");
    // LONGITUD -1.0 stands for an area with no limit, so no counter_ element is drawn.
    area.put("LONGITUD", "-1.0");
    assertFalse(new TextArea().load(new VistaComponente(area), request).contains("counter_"));
  }

  @Test
  public void anAnswerWithoutRowsDrawsNothing() throws Exception {
    LinkedHashMap<String, String> menu = new LinkedHashMap<String, String>();
    menu.put("ID_COMPONENTE", "SIN_MENU");
    // SIN_MENU yields no rows, and an empty DATA list yields no chart. Each must give the empty
    // string.
    assertEquals("", new Menu().load(new VistaComponente(menu), request));
    LinkedHashMap<String, Object> sinFilas = new LinkedHashMap<String, Object>();
    sinFilas.put("DATA", new ArrayList<Object>());
    assertEquals("", new GraphicBar().load(sinFilas, "g", null) + new GraphicLine().load(sinFilas, "g"));
  }

  @Test
  public void chosenValuesAreMatchedAndTheirLabelsKept() throws Exception {
    // The two values are split on the comma even with the extra spaces between them. The hidden
    // input keeps the raw string as posted.
    c("LINEAS").setValue("CUA,  MOC");
    String lineas = new Combo().load(c("LINEAS"), request);
    assertEquals(2, count(lineas, "selected='selected'"));
    assertTrue(lineas.contains("multiple='multiple'") && lineas.contains("id='LINEAS' value='CUA,  MOC'"));
    // The label of the chosen option is stored in the session under this key.
    assertEquals("Mochilas", session.getAttribute("multipleSelect_13_id_LABEL_VALUE"));

    c("DIAS").setValue("LU-MI");
    // Values split on '-' check two boxes, and only one row is closed. The session keeps the
    // labels joined the same way.
    String dias = new CheckBox().load(c("DIAS"), request, 3);
    assertEquals(2, count(dias, "checked='checked'"));
    assertEquals(1, count(dias, "</tr>"));
    assertEquals("LUNES-MIERCOLES", session.getAttribute("DIAS_LABEL_VALUE"));
    // Lowercase values must still check the same two boxes.
    c("DIAS").setValue("lu-mi");
    assertEquals(2, count(new CheckBox().load(c("DIAS"), request, 3), "checked='checked'"));
  }

  @Test
  public void tagsDrawTheChartsAndTheProgressBar() throws Exception {
    // Every tag writes to this one page context, so the response holds all the charts and then the
    // bar.
    MockPageContext page = new MockPageContext(new MockServletContext(), request);
    for (String[] chart : new String[][] {{"VENTAS", "LINE", "Morris.Line"}, {"VENTAS", "BAR", "Morris.Bar"},
        {"VENTAS_LINEA", "DONUT", "Morris.Donut"}}) {
      GraphicTag tag = new GraphicTag();
      tag.setPageContext(page);
      tag.setComponente(chart[0]);
      tag.setType(chart[1]);
      tag.setNameComponentVisual("graf" + chart[1]);
      tag.doStartTag();
    }
    GraphicTag direct = new GraphicTag();
    direct.setPageContext(page);
    direct.setComponente("VENTAS");
    direct.setType("DONUT");
    // The direct variant of the donut must yield label and value pairs for VENTAS and META.
    direct.setVariant("direct");
    direct.setNameComponentVisual("grafDIRECT");
    direct.doStartTag();
    ReclamoProgressBar bar = new ReclamoProgressBar();
    bar.setPageContext(page);
    bar.setComponente("AVANCE");
    bar.setValorMaximo("20");
    bar.doStartTag();
    String out = ((org.springframework.mock.web.MockHttpServletResponse) page.getResponse()).getContentAsString();
    assertTrue(out.contains("new Morris.Line({\n  element: 'grafLINE'") && out.contains("ykeys: ['valor1','valor2']"));
    assertTrue(out.contains("new Morris.Bar({\n  element: 'grafBAR'") && out.contains("{label: 'Cuadernos', value: 260}"));
    assertTrue(out.contains("{label: 'VENTAS', value: 120},\n    {label: 'META', value: 100}\n"));
    // valorMaximo arrives as a string and is parsed in the page script that sets the bar's max.
    assertTrue(out.contains("$('#progressbar_AVANCE').progressbar('option', 'max', total)")
        && out.contains("var total = parseInt('20')"));
  }
}
