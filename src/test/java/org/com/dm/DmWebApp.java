/*
 * Builds one DispatcherServlet per JVM from the web app's dispatcher-servlet.xml and hands it mock
 * requests. It first calls DmServicesFixture.services, which sets the services and SVN system
 * properties. serve returns the raw response. dwr assembles the text body of a DWR plain call on
 * dwrService and returns what DWR writes back.
 */
package org.com.dm;

import java.net.URLEncoder;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The web app's DispatcherServlet with its own dispatcher-servlet.xml (MVC and DWR), served
 * requests as Jetty would hand them over.
 */
public final class DmWebApp {

  private static DispatcherServlet servlet;

  /**
   * Synchronized with a null check, so the context is loaded once and every test class shares it.
   */
  public static synchronized DispatcherServlet servlet() throws Exception {
    if (servlet == null) {
      // This runs first so the system properties DmServicesFixture sets are in place before the
      // servlet's context starts.
      DmServicesFixture.services();
      MockServletConfig config = new MockServletConfig(new MockServletContext("src/main/webapp",
          new org.springframework.core.io.FileSystemResourceLoader()), "dispatcher");
      // The path is resolved against the context root, src/main/webapp, through the
      // FileSystemResourceLoader given above.
      config.addInitParameter("contextConfigLocation", "/WEB-INF/dispatcher-servlet.xml");
      servlet = new DispatcherServlet();
      servlet.init(config);
    }
    return servlet;
  }

  public static MockHttpServletResponse serve(MockHttpServletRequest request) throws Exception {
    MockHttpServletResponse response = new MockHttpServletResponse();
    servlet().service(request, response);
    return response;
  }

  /** A DWR plain call of dwrService's method with string arguments; the script DWR answers. */
  public static String dwr(MockHttpSession session, String method, String... params) throws Exception {
    MockHttpServletRequest request = new MockHttpServletRequest("POST", "/dwr/call/plaincall/dwrService." + method + ".dwr");
    // The empty context path, the /dwr servlet path and the path info split the URI the way a
    // container would, so DWR finds the script and method in the path info.
    request.setContextPath("");
    request.setServletPath("/dwr");
    request.setPathInfo("/call/plaincall/dwrService." + method + ".dwr");
    request.setSession(session);
    request.setContentType("text/plain");
    StringBuilder body = new StringBuilder("callCount=1\nnextReverseAjaxIndex=0\nc0-scriptName=dwrService\n"
        + "c0-methodName=" + method + "\nc0-id=0\n");
    // Each argument becomes a c0-paramN line with a string: prefix and a URL-encoded value. For
    // example, params {"a b"} gives "c0-param0=string:a+b".
    for (int i = 0; i < params.length; i++) {
      body.append("c0-param").append(i).append("=string:").append(URLEncoder.encode(params[i], "UTF-8")).append('\n');
    }
    // The page value is /view, URL-encoded, and the script session id is left empty.
    body.append("batchId=1\ninstanceId=0\npage=%2Fview\nscriptSessionId=\n");
    request.setContent(body.toString().getBytes("UTF-8"));
    return serve(request).getContentAsString();
  }

  private DmWebApp() {
  }
}
