/*
 * Drives ReportController directly with mock servlet objects and checks the response's content
 * type, attachment header and body, and the model's redirect. load is run once per output format
 * on the REVISIONES_TABLA table. loadCom is run against a compiled template, the blank template,
 * and a report that is no component of the page.
 */
package org.com.dm.report;

import static org.com.dm.DmServicesFixture.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.ui.ModelMap;

/** Reports of the REVISIONES page: its table (load) and its sales report component (loadCom). */
public class ReportControllerTest {

  /** A report request in a session that opened REVISIONES, the web app's files under webRoot. */
  private static MockHttpServletRequest request(String webRoot, String... params) throws Exception {
    // MockServletContext with a FileSystemResourceLoader resolves the web app's resources as files
    // under webRoot, so webRoot decides which templates the controller can read.
    MockHttpSession session = new MockHttpSession(new MockServletContext(webRoot, new FileSystemResourceLoader()));
    open(session, "REVISIONES", "14__ACCION_SVN", "VER", "28__REQUERIMIENTO", "REQ-101", "29__AMBIENTE", "DESARROLLO");
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.setSession(session);
    // Parameters come as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
    // the last name.
    for (int i = 0; i < params.length; i += 2) {
      request.addParameter(params[i], params[i + 1]);
    }
    return request;
  }

  @Test
  public void aTableReportHasItsRowsInEveryFormat() throws Exception {
    // Each row holds the format parameter, the expected content type, the text the body must
    // contain and the file extension; the CSV row expects ana's pedido.jsp revision of REQ-101 in
    // DESARROLLO.
    String[][] formats = {{"PDF", "application/pdf", "%PDF", "pdf"}, {"XLS", "application/xls", "", "xls"},
        {"CSV", "text/csv", "/pedido.jsp,/pedido.jsp,,1,ana,DESARROLLO,02/11/2026,ASI", "csv"},
        {"HTML", "application/html", "/pedido.jsp", "html"},
        {"DOC", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "PK", "docx"}};
    for (String[] format : formats) {
      MockHttpServletResponse response = new MockHttpServletResponse();
      ModelMap model = new ModelMap();
      new ReportController().load("NOEXISTE", model,
          request("src/main/webapp", "table", "REVISIONES_TABLA", "format", format[0]), response);
      assertEquals(format[1], response.getContentType());
      assertEquals("attachment;filename=BLANK." + format[3], response.getHeader("Content-Disposition"));
      // ISO-8859-1 maps every byte to one char, so a binary body decodes and a signature such as
      // %PDF or the zip's PK can be found; for XLS the expected text is empty, which any string
      // contains, so only a non-empty body is checked.
      assertTrue(format[0], response.getContentAsByteArray().length > 0
          && new String(response.getContentAsByteArray(), "ISO-8859-1").contains(format[2]));
      assertEquals("print", model.get("redirect"));
    }
  }

  @Test
  public void aReportComponentFillsItsCompiledTemplateOrTheBlankOne() throws Exception {
    // Only target/web-generated holds the compiled template; the blank one under src/main/webapp
    // writes the headers in upper case and is matched with contains rather than equals.
    MockHttpServletResponse filled = new MockHttpServletResponse();
    new ReportController().loadCom("VENTAS", new ModelMap(), request("target/web-generated", "formatTable", "s",
        "report", "VENTAS_REPORTE", "param__1", "125", "format", "CSV"), filled);
    assertEquals(",Ventas por mes,,\nMes,,Ventas,Meta\n2026-03,,150,110\n2026-04,,130,120\n", filled.getContentAsString());

    MockHttpServletResponse blank = new MockHttpServletResponse();
    new ReportController().loadCom("BLANK", new ModelMap(), request("src/main/webapp",
        "report", "VENTAS_REPORTE", "param__1", "125", "format", "CSV"), blank);
    assertTrue(blank.getContentAsString(), blank.getContentAsString().contains("MES,,VENTAS,META\n2026-03,,150,110\n"));

    // a report that is no component of the page: made without data
    MockHttpServletResponse sinComponente = new MockHttpServletResponse();
    ModelMap model = new ModelMap();
    new ReportController().loadCom("BLANK", model, request("src/main/webapp", "report", "NOEXISTE", "format", "CSV"),
        sinComponente);
    assertEquals("text/csv", sinComponente.getContentType());
    assertEquals("print", model.get("redirect"));
  }
}
