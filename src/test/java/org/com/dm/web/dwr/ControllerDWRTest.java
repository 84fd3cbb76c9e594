/*
 * Calls the page's DWR methods through DmWebApp.dwr and checks their answers, the session
 * attributes they leave and, by query, the rows they write. Each test passes one session to every
 * call, so what one call stores is there for the next. The upload test posts a multipart file to
 * /file, then follows the session's ladjuntos list through two GUARDAR_ADJUNTO saves and a clear.
 */
package org.com.dm.web.dwr;

import static org.com.dm.DmServicesFixture.open;
import static org.com.dm.DmServicesFixture.query;
import static org.com.dm.DmWebApp.dwr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.com.dm.DmWebApp;
import org.com.dm.bean.VistaComponenteList;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;

/** The page's DWR calls and the upload, through the web app's own DispatcherServlet. */
public class ControllerDWRTest {

  @Test
  public void comboReloadAnswersTheRowsAndKeepsTheSelectedLabel() throws Exception {
    MockHttpSession session = new MockHttpSession();
    open(session, "COMPONENTES", "11__PROVINCIA", "ARE");
    // DISTRITO takes PROVINCIA by name, so its own value is the one the page had chosen
    ((VistaComponenteList) session.getAttribute("VIEWCOMPONENTS")).getComponentByIdComponente("DISTRITO").setValue("YAN");
    // The one argument string holds DISTRITOS, the PROVINCIA value ARE and component:DISTRITO; the
    // answer must hold ARE's districts and not Miraflores.
    String answer = dwr(session, "sendAjax", "DISTRITOS,ARE,component:DISTRITO");
    assertTrue(answer, answer.contains("Cayma") && answer.contains("Yanahuara") && !answer.contains("Miraflores"));
    // The label of the chosen value YAN is kept under DISTRITO_LABEL_VALUE.
    assertEquals("Yanahuara", session.getAttribute("DISTRITO_LABEL_VALUE"));
  }

  @Test
  public void onlyTheFullParametersCallKeepsATrailingEmptyValue() throws Exception {
    MockHttpSession session = new MockHttpSession();
    // sendAjax drops the trailing empty value, and NOTAS is still null afterwards.
    dwr(session, "sendAjax", "GUARDAR_NOTA,40112233,");
    assertNull(query("SELECT NOTAS FROM CLIENTE WHERE DNI = '40112233'"));
    String answer = dwr(session, "sendAjaxFullParameters", "GUARDAR_NOTA,40112233,");
    // ROWS is the changed-row count a non-query statement answers with; NOTAS is then the empty
    // string.
    assertTrue(answer, answer.contains("ROWS"));
    assertEquals("", query("SELECT NOTAS FROM CLIENTE WHERE DNI = '40112233'"));
  }

  @Test
  public void anUploadedFileReachesTheNextSaveOnlyOnce() throws Exception {
    MockHttpSession session = new MockHttpSession();
    MockMultipartHttpServletRequest upload = new MockMultipartHttpServletRequest();
    upload.setRequestURI("/file");
    upload.setContextPath("");
    upload.setSession(session);
    // "Ruta del lunes" is 14 ASCII bytes in UTF-8, the size the JSON answer must report.
    upload.addFile(new MockMultipartFile("file", "ruta.txt", "text/plain", "Ruta del lunes".getBytes("UTF-8")));
    String list = DmWebApp.serve(upload).getContentAsString();
    assertTrue(list, list.contains("\"name\":\"ruta.txt\"") && list.contains("\"size\":14") && list.contains("\"url\""));
    assertEquals(1, ((List<?>) session.getAttribute("ladjuntos")).size());

    dwr(session, "sendAjax", "GUARDAR_ADJUNTO", "60606060");
    // The file name is split at the dot: ruta.txt gives NOMBRE ruta and EXTENSION txt.
    assertEquals("ruta txt", query("SELECT NOMBRE || ' ' || EXTENSION FROM ADJUNTO WHERE CLIENTE = '60606060'"));
    assertNull(session.getAttribute("ladjuntos"));
    // With ladjuntos gone the second save has no file, so still only one row has ADJUNTO content.
    dwr(session, "sendAjax", "GUARDAR_ADJUNTO", "60606060");
    assertEquals("1", query("SELECT COUNT(*) FROM ADJUNTO WHERE CLIENTE = '60606060' AND ADJUNTO IS NOT NULL"));

    DmWebApp.serve(upload);
    // clear empties the list that the new upload refilled, but keeps the attribute.
    dwr(session, "clear");
    assertTrue(((List<?>) session.getAttribute("ladjuntos")).isEmpty());
  }
}
