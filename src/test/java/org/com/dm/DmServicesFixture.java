package org.com.dm;

import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.LinkedHashMap;

import org.com.dm.json.GeneralConsumer;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;

import dmservices.DmServices;
import dmservices.SampleSvn;

/**
 * Starts the DM services stand-in once for the test run, on a free port, before Constants reads
 * the services URL, with the sample SVN repository of the environments DESARROLLO and PRUEBA; and
 * opens views as ControllerView does.
 */
public final class DmServicesFixture {

  private static DmServices services;

  /**
   * The services start only once per JVM. The URL and SVN properties must be set before anything
   * reads them.
   */
  public static synchronized DmServices services() throws Exception {
    if (services == null) {
      services = new DmServices(0, "test");
      System.setProperty("dm.services.url", "http://127.0.0.1:" + services.getPort() + "/dm/");
      // Both environments point at the same sample repository.
      String svn = SampleSvn.create(Files.createTempDirectory("dm-svn").resolve("repo").toFile());
      System.setProperty("dm.svn.url.DESARROLLO", svn);
      System.setProperty("dm.svn.url.PRUEBA", svn);
    }
    return services;
  }

  /** Posts the fields (name, value, name, value...) to the view in the session; the model it leaves. */
  public static ModelMap open(MockHttpSession session, String view, String... fields) throws Exception {
    MockHttpServletRequest request = new MockHttpServletRequest("POST", "/view");
    request.setSession(session);
    request.addParameter("view", view);
    // Fields come in name, value pairs. An odd count throws at fields[i + 1].
    for (int i = 0; i < fields.length; i += 2) {
      request.addParameter(fields[i], fields[i + 1]);
    }
    // This makes sure the services URL property is set before load reads it.
    services();
    ModelMap model = new ModelMap();
    LinkedHashMap<String, Object> variablesMap = new LinkedHashMap<String, Object>();
    variablesMap.put("view", view);
    new GeneralConsumer().load(model, new RestTemplate(), request, variablesMap);
    return model;
  }

  /** The first column of the first row of a query on the stand-in's database, or null. */
  public static String query(String sql) throws Exception {
    ResultSet result = services().getConnection().createStatement().executeQuery(sql);
    return result.next() ? result.getString(1) : null;
  }

  private DmServicesFixture() {
  }
}
