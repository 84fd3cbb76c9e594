/*
 * Opens revision views with posted action, requirement and environment fields, and reads the table
 * HTML the view leaves in the session attribute REVISIONES_TABLA. Tests add rows to REQ_OBJETO and
 * DM_PARAMETRO through the services connection. estados reads back object, revision and state for
 * a requirement and environment. svnView calls the SVN/SVNVIEW endpoint through DmWebApp and
 * returns the response text.
 */
package org.com.dm.json;

import static org.com.dm.DmServicesFixture.open;
import static org.com.dm.DmServicesFixture.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.util.LinkedHashMap;

import org.com.dm.DmServicesFixture;
import org.com.dm.DmWebApp;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;

/** The revisions table (CTABLE) over the sample SVN repository, its links (SVN/SVNVIEW), and COMMIT and REVERT on it. */
public class CustomTableTest {

  /**
   * Each call uses a fresh session, with fields 14, 28 and 29 carrying the action, requirement and
   * environment.
   */
  private static String table(String requerimiento, String ambiente, String vista, String accion) throws Exception {
    MockHttpSession session = new MockHttpSession();
    open(session, vista, "14__ACCION_SVN", accion, "28__REQUERIMIENTO", requerimiento, "29__AMBIENTE", ambiente);
    return session.getAttribute("REVISIONES_TABLA").toString();
  }

  /**
   * GROUP_CONCAT with ORDER BY gives one comma-separated string sorted by object, such as
   * "/PEDIDO.sql:1:COM,/pedido.jsp:3:COM". Values are spliced into the SQL between quotes.
   */
  private static String estados(String requerimiento, String ambiente) throws Exception {
    return query(
        "SELECT GROUP_CONCAT(C_HDT_OBJETO || ':' || REVISION || ':' || C_HDT_ESTADO ORDER BY C_HDT_OBJETO) FROM REQ_OBJETO"
        + " WHERE REQUERIMIENTO = '" + requerimiento + "' AND C_HDT_AMBIENTE = '" + ambiente + "'");
  }

  @Test
  public void assignedRowsAreMergedWithTheSvnLog() throws Exception {
    // MERGE keyed on requirement, environment and object writes the row whether or not it already
    // exists. The seven values follow the table's column order.
    PreparedStatement leeme = DmServicesFixture.services().getConnection().prepareStatement(
        "MERGE INTO REQ_OBJETO KEY (REQUERIMIENTO, C_HDT_AMBIENTE, C_HDT_OBJETO) VALUES (?, ?, ?, ?, ?, ?, ?)");
    String[] fila = {"REQ-101", "/LEEME.txt", "1", "ana & luis", "DESARROLLO", "03/11/2026", "ASI"};
    for (int i = 0; i < fila.length; i++) {
      leeme.setString(i + 1, fila[i]);
    }
    leeme.executeUpdate();
    String tabla = table("REQ-101", "DESARROLLO", "REVISIONES", "VER");
    // stored only: shown as stored, as text
    assertTrue(tabla, tabla.contains("<td>/LEEME.txt</td><td>1</td><td>ana &amp; luis</td><td>03/11/2026</td>"));
    // only in SVN: added; newer in SVN (r3, stored r1): SVN's row only
    assertTrue(tabla, tabla.contains("?path=/PEDIDO.sql&revision=1&"));
    // pedido.jsp must appear at revision 3 from the SVN log, not at the stored revision 1.
    assertTrue(tabla.contains("?path=/pedido.jsp&revision=3&"));
    // Each object must appear once, so merged rows are not doubled.
    assertOnce(tabla, "/PEDIDO.sql", "/pedido.jsp");
    assertFalse(tabla.contains("REQ-102"));
  }

  @Test
  public void rowsNotAssignedAreShownAsStored() throws Exception {
    String tabla = table("REQ-102", "DESARROLLO", "REVISIONES", "VER");
    assertTrue(tabla.contains("<td>/CLIENTE.sql</td><td>2</td><td>luis</td><td>05/11/2026</td>"));
    // Rows of a requirement that is only stored carry no SVNVIEW link.
    assertFalse(tabla.contains("SVNVIEW"));
  }

  @Test
  public void aCommitRecordsTheSvnPathsAndARevertAssignsThemAgain() throws Exception {
    // The commit must record COM for both SVN paths in PRUEBA at their revisions.
    String tabla = table("REQ-101", "PRUEBA", "COMMIT_REQ", "COMMIT");
    assertEquals("/PEDIDO.sql:1:COM,/pedido.jsp:3:COM", estados("REQ-101", "PRUEBA"));
    assertFalse(tabla.contains("SVNVIEW"));

    // The padded " REVERT " must still act as a revert, setting both rows back to ASI.
    tabla = table("REQ-101", "PRUEBA", "COMMIT_REQ", " REVERT ");
    assertEquals("/PEDIDO.sql:1:ASI,/pedido.jsp:3:ASI", estados("REQ-101", "PRUEBA"));
    assertOnce(tabla, "/PEDIDO.sql", "/pedido.jsp");
  }

  @Test
  public void aLinkColumnTakesItsRowsValuesEncodedAndRowsWithoutOne() throws Exception {
    // One row has a null author and the other an author containing '&', to cover both link cases.
    PreparedStatement fila = DmServicesFixture.services().getConnection().prepareStatement(
        "INSERT INTO REQ_OBJETO VALUES ('REQ-103', ?, '1', ?, 'DESARROLLO', '07/11/2026', 'COM')");
    PreparedStatement parametro = DmServicesFixture.services().getConnection().prepareStatement(
        "INSERT INTO DM_PARAMETRO VALUES ('REVISIONES', 'REVISIONES_TABLA', 'AUTOR', 'autor')");
    // This row gives the AUTOR column of REVISIONES_TABLA the parameter name autor, used in the
    // link's query.
    parametro.executeUpdate();
    for (String[] valores : new String[][] {{"/a.sql", null}, {"/b.sql", "ana & luis"}}) {
      fila.setString(1, valores[0]);
      fila.setString(2, valores[1]);
      fila.executeUpdate();
    }
    MockHttpSession session = new MockHttpSession();
    open(session, "REVISIONES", "14__ACCION_SVN", "VER", "28__REQUERIMIENTO", "REQ-103", "29__AMBIENTE", "DESARROLLO");
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.setSession(session);
    // These values are keyed by position number alone, without the field names.
    LinkedHashMap<String, Object> valores = new LinkedHashMap<String, Object>();
    valores.put("14", "VER");
    valores.put("28", "REQ-103");
    valores.put("29", "DESARROLLO");
    // the table as a component without a description, its AUTOR linked to autor.jsp
    LinkedHashMap<String, Object> tabla = new LinkedHashMap<String, Object>();
    tabla.put("ID_ESQUEMA", "DM");
    tabla.put("ID_COMPONENTE", "REVISIONES_TABLA");
    tabla.put("ACCION", "LINK:[AUTOR]:[autor.jsp]");
    new CustomTable().load(request, valores, new ModelMap(), new RestTemplate(), tabla);
    String html = session.getAttribute("REVISIONES_TABLA").toString();
    // A null author gives a link with no query and no text. Otherwise the value is URL-encoded in
    // the href and HTML-escaped in the text.
    assertTrue(html, html.contains(">LISTADO<") && html.contains("<td><a  href='autor.jsp'></a></td>"));
    assertTrue(html.contains("<td><a  href='autor.jsp?autor=ana+%26+luis'>ana &amp; luis</a></td>"));
  }

  private static void assertOnce(String tabla, String... objetos) {
    for (String objeto : objetos) {
      // Splitting on the cell text with limit -1 gives exactly 2 parts when the object occurs
      // once.
      assertEquals(tabla, 2, tabla.split(">" + objeto + "<", -1).length);
    }
  }

  @Test
  public void aRowsLinkOpensTheObjectAtItsRevision() throws Exception {
    // Each revision's view must end with a blank line and then that revision's commit message.
    assertTrue(svnView("/pedido.jsp", "1").endsWith("\n\nREQ-101 pedidos: tabla PEDIDO y su vista\n"));
    assertTrue(svnView("/pedido.jsp", "3").endsWith("\n\nREQ-101 pedidos: corrige la vista\n"));
  }

  private static String svnView(String path, String revision) throws Exception {
    MockHttpServletRequest request = new MockHttpServletRequest("GET", "/SVN/SVNVIEW");
    request.addParameter("path", path);
    request.addParameter("revision", revision);
    // DESARROLLO selects the repository through the system property DmServicesFixture sets.
    request.addParameter("ambiente", "DESARROLLO");
    return DmWebApp.serve(request).getContentAsString();
  }
}
