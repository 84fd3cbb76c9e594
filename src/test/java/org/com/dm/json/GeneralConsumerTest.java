/*
 * Opens views through DmServicesFixture.open, which calls GeneralConsumer.load as ControllerView
 * does. Tests check the model's redirect, the session attributes load leaves, such as PROCESS,
 * VIEW2, VIEWCOMPONENTS, VIEWCOMPONENTS3 and the message maps, and the rows written to the
 * services database. The last two tests call GeneralConsumer directly, one with no request and one
 * through loadParameters alone.
 */
package org.com.dm.json;

import static org.com.dm.DmServicesFixture.open;
import static org.com.dm.DmServicesFixture.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.com.dm.DmServicesFixture;
import org.com.dm.bean.Vista;
import org.com.dm.bean.VistaComponenteList;
import org.com.dm.util.Util;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;

/** The views of the sample data opened as ControllerView opens them, against the services stand-in. */
public class GeneralConsumerTest {

  @BeforeClass
  public static void startServices() throws Exception {
    // Starts the services and sets their system properties before any test of this class runs.
    DmServicesFixture.services();
  }

  private static String value(MockHttpSession session, String list, String id) {
    Object value = ((VistaComponenteList) session.getAttribute(list)).getComponentByIdComponente(id).getValue();
    return value == null ? null : value.toString();
  }

  /**
   * The attribute must be a map whose MESSAGE entry is itself a map holding CODE.
   */
  private static String code(MockHttpSession session, String key) {
    return ((Map<?, ?>) ((Map<?, ?>) session.getAttribute(key)).get("MESSAGE")).get("CODE").toString();
  }

  @Test
  public void openingAViewKeepsItAndItsComponentsAndShowsItsPage() throws Exception {
    MockHttpSession session = new MockHttpSession();
    // LOGIN is kept as PROCESS, and its components keep their order, USUARIO then CLAVE. AYUDA is
    // kept under VIEW2.
    assertEquals("login", open(session, "LOGIN").get("redirect"));
    assertEquals("LOGIN", ((Vista) session.getAttribute("PROCESS")).getId_vista());
    assertEquals(Arrays.asList("USUARIO", "CLAVE"), Arrays.asList(((VistaComponenteList)
        session.getAttribute("VIEWCOMPONENTS")).getMapComponents().keySet().toArray()));

    assertEquals("ayuda", open(session, "AYUDA").get("redirect"));
    assertEquals("AYUDA", ((Vista) session.getAttribute("VIEW2")).getId_vista());

    // An unknown view must not throw out of load; it leaves errorview as the redirect.
    assertEquals("errorview", open(session, "NOEXISTE").get("redirect"));
  }

  @Test
  public void aView3KeepsItsValuesAcrossPostsUntilTheSave() throws Exception {
    MockHttpSession session = new MockHttpSession();
    open(session, "PEDIDO", "2__DNI", "40112233");
    assertEquals("pedido", open(session, "PEDIDO", "6__PRODUCTO", "Lapices", "7__CANTIDAD", "30").get("redirect"));
    // The DNI from the first post must still be held after a second post that did not send it.
    assertEquals("40112233", value(session, "VIEWCOMPONENTS3", "DNI"));

    assertEquals("pedido_guardado", open(session, "GUARDAR_PEDIDO").get("redirect"));
    assertEquals("40112233 30", query("SELECT DNI || ' ' || CANTIDAD FROM PEDIDO WHERE PRODUCTO = 'Lapices'"));
  }

  @Test
  public void aSaveNavigatesByTheCodeOfItsAnswer() throws Exception {
    MockHttpSession session = new MockHttpSession();
    String[] cliente = {"1__NOMBRE", "Bazar Lima", "2__DNI", "20304050", "3__EMAIL", "bazar@lima.pe"};
    // The first save answers code 0 and goes to cliente_guardado.
    assertEquals("cliente_guardado", open(session, "GUARDAR_CLIENTE", cliente).get("redirect"));
    assertEquals("0", code(session, "MESSAGE_DATA"));
    assertEquals("Bazar Lima", value(session, "VIEWCOMPONENTS", "NOMBRE"));
    assertEquals("bazar@lima.pe", query("SELECT EMAIL FROM CLIENTE WHERE DNI = '20304050'"));

    // Saving the same DNI again answers -1 and returns to cliente.
    assertEquals("cliente", open(session, "GUARDAR_CLIENTE", cliente).get("redirect"));
    assertEquals("-1", code(session, "MESSAGE_DATA"));

    open(session, "GUARDAR_NOTA", "2__DNI", "20304050", "4__NOTAS", "Paga al contado");
    assertEquals("Paga al contado", query("SELECT NOTAS FROM CLIENTE WHERE DNI = '20304050'"));
  }

  @Test
  public void loginKeepsItsMessageAndThenTheUsersMenuAndData() throws Exception {
    MockHttpSession session = new MockHttpSession();
    // Standard output is captured only for the failed login and restored in finally, so later
    // tests keep their output even if the assertion fails.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      assertEquals("login", open(session, "PROCESSLOGIN", "1__USUARIO", "admin", "2__CLAVE", "clave-errada").get("redirect"));
    } finally {
      System.setOut(out);
    }
    assertEquals("1", code(session, "MESSAGE_LOGIN_DATA"));
    // The wrong password must not appear in anything printed.
    assertFalse(printed.toString().contains("clave-errada"));

    ModelMap model = open(session, "PROCESSLOGIN", "1__USUARIO", "admin", "2__CLAVE", "admin");
    // A successful login redirects to HOME, and the next open of HOME fills GENERIC_MENU.
    assertEquals("redirect:/view?view=HOME", model.get("redirect"));
    assertEquals("0", code(session, "MESSAGE_LOGIN_DATA"));
    assertTrue(session.getAttribute("DATOS_USUARIO").toString().contains("Ana Torres"));

    open(session, "HOME");
    assertTrue(session.getAttribute("GENERIC_MENU").toString().contains("view?view=FORM_CLIENTE"));
  }

  @Test
  public void sessionNavigatesByCodeAndLoadFillsTheComponents() throws Exception {
    MockHttpSession session = new MockHttpSession();
    // A known DNI goes to cliente and fills NOMBRE; an unknown one goes to buscar.
    assertEquals("cliente", open(session, "VALIDAR_CLIENTE", "2__DNI", "40112233").get("redirect"));
    assertEquals("Colegio San Marcos", value(session, "VIEWCOMPONENTS", "NOMBRE"));
    assertEquals("buscar", open(session, "VALIDAR_CLIENTE", "2__DNI", "11111111").get("redirect"));
  }

  @Test
  public void mailHandsTheMessageToTheServices() throws Exception {
    open(new MockHttpSession(), "ENVIAR_CORREO", "1__CORREO_DESTINO", "ana@dm.pe", "2__CORREO_ASUNTO", "Visita",
        "3__CORREO_CUERPO", "Manana a las 9");
    assertEquals("Visita", query("SELECT ASUNTO FROM CORREO WHERE DESTINO = 'ana@dm.pe'"));
  }

  @Test
  public void aSaveWithoutRequestDropsTheViewNameAndAnswersJson() throws Exception {
    LinkedHashMap<String, Object> variablesMap = new LinkedHashMap<String, Object>();
    // Keys ajax0 to ajax3 come from the map's size. ajax0 carries the view name and the rest are
    // the field values.
    for (String value : new String[] {"GUARDAR_CLIENTE", "Kiosko Sur", "55667788", "sur@k.pe"}) {
      variablesMap.put("ajax" + variablesMap.size(), value);
    }
    ModelMap model = new ModelMap();
    new GeneralConsumer().load(model, new RestTemplate(), null, variablesMap);
    // With no request, the redirect holds the services' JSON answer instead of a page name.
    assertEquals("[{\"ROWS\":\"1\"}]", model.get("redirect"));
    assertEquals("Kiosko Sur", query("SELECT NOMBRE FROM CLIENTE WHERE DNI = '55667788'"));
  }

  @Test
  public void parametersAreTakenByNameOrByExactFieldAndOrderedByPosition() {
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.addParameter("10__CORREO_CUERPO", "c");
    request.addParameter("2__CORREO_ASUNTO", "a");
    request.addParameter("3__dni", "d");
    LinkedHashMap<String, Object> porNombre = new LinkedHashMap<String, Object>();
    porNombre.put("ID_COMPONENTE", "ENVIO");
    porNombre.put("NOMBRE_PARAMETRO", "CORREO_");
    LinkedHashMap<String, Object> porCampo = new LinkedHashMap<String, Object>();
    porCampo.put("ID_COMPONENTE", "DNI");
    porCampo.put("ORDEN", "3");

    // Both calls share this map, so it gathers the parameters of both components.
    LinkedHashMap<Integer, String> parametrosAll = new LinkedHashMap<Integer, String>();
    // The name prefix CORREO_ picks up both the 10 and 2 fields. The ORDEN 3 with ID DNI picks up
    // "3__dni".
    new GeneralConsumer().loadParameters(request, porNombre, parametrosAll);
    Map<?, ?> parametros = new GeneralConsumer().loadParameters(request, porCampo, parametrosAll);
    // Although the request added 10 first, the result lists 2, 3, 10.
    assertEquals("{2=a, 3=d, 10=c}", parametros.toString());
    // ordenar sorts numerically. Text order would place 10 before 2.
    assertEquals(Arrays.asList("2", "3", "10"), Arrays.asList(new Util().ordenar(parametrosAll).keySet().toArray()));
  }
}
