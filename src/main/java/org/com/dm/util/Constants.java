/*
 * The properties load in a static block when the class is first used, and static initializers run
 * in textual order, so the block must stay above RUTA_SERVICES and RUTA_RECURSOS or they would
 * read an empty Properties. A file that can't be read fails class initialization, so every later
 * use of Constants fails too.
 */
package org.com.dm.util;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Settings from dm.properties on the classpath, each overridable by a system property of the same
 * name, and the DM services' endpoints.
 */
public final class Constants {

  private static final Properties SETTINGS = new Properties();

  static {
    // A missing resource yields null here, and load then throws NullPointerException, which passes
    // the IOException catch and also fails class initialization.
    InputStream in = Constants.class.getResourceAsStream("/dm.properties");
    try {
      SETTINGS.load(in);
      in.close();
    } catch (IOException ex) {
      throw new IllegalStateException("dm.properties can't be read", ex);
    }
  }

  /** The setting of that name: the system property when set, else dm.properties. */
  public static String setting(String name) {
    return System.getProperty(name, SETTINGS.getProperty(name));
  }

  /**
   * Read once at class initialization; a system property set later changes what setting returns,
   * as in ControllerSvn's dm.svn.url lookup per environment, but not these fields.
   */
  public static final String RUTA_SERVICES = setting("dm.services.url");
  public static final String RUTA_RECURSOS = setting("dm.resources.url");

  /**
   * Endpoint names are appended to RUTA_SERVICES with no separator, so any slash between them must
   * come from the base URL.
   */
  public static final String REST_SERVICE_COMPONENTES_VIEW = "vista";
  public static final String REST_SERVICE_COMPONENTES = "componentes";
  public static final String REST_SERVICE_COMPONENT = "componente";
  public static final String REST_SERVICE_COMPONENTES_PARAMETERES = "parametros";
  public static final String REST_SERVICE_SAVE = "save";
  public static final String REST_SERVICE_SAVE_CLOB = "saveclob";
  public static final String REST_SERVICE_MAIL = "correo";

  public static final BigDecimal ONE_NEGATIVE_BIGDECIMAL = new BigDecimal(-1);

  /** Content type by upper-case file extension. */
  public static final Map<String, String> CONTENT_TYPE = new HashMap<String, String>();

  static {
    CONTENT_TYPE.put("PDF", "application/pdf");
    CONTENT_TYPE.put("DOC", "application/msword");
    CONTENT_TYPE.put("DOCX", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
    CONTENT_TYPE.put("XLS", "application/vnd.ms-excel");
    CONTENT_TYPE.put("XLSX", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    CONTENT_TYPE.put("CSV", "text/csv");
    CONTENT_TYPE.put("TXT", "text/plain");
    CONTENT_TYPE.put("HTML", "text/html");
    CONTENT_TYPE.put("ZIP", "application/zip");
    CONTENT_TYPE.put("PNG", "image/png");
    CONTENT_TYPE.put("JPG", "image/jpeg");
    CONTENT_TYPE.put("JPEG", "image/jpeg");
    CONTENT_TYPE.put("GIF", "image/gif");
  }

  private Constants() {
  }
}
