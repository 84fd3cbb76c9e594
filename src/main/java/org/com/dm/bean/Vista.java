package org.com.dm.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A view of the DM services: its page, its kind (VISTA 1, 2 or 3) and its navigation rule.
 */
public class Vista implements Serializable {

  private static final long serialVersionUID = 1L;

  private String id_vista;
  private String page;
  /**
   * Never null. A missing VISTA column gives "", so suffix() and the "3" checks can compare
   * without a null test.
   */
  private String vista = "";
  private String regla_navegacion;

  /** Fills the view from the services' view row. */
  @SuppressWarnings("rawtypes")
  public void createView(Map beanView) {
    id_vista = text(beanView.get("ID_VISTA"));
    page = text(beanView.get("PAGE"));
    vista = beanView.get("VISTA") == null ? "" : beanView.get("VISTA").toString();
    regla_navegacion = text(beanView.get("REGLA_NAVEGACION"));
  }

  /**
   * A missing column stays null rather than becoming the text "null".
   */
  private static String text(Object value) {
    return value == null ? null : value.toString();
  }

  public String getId_vista() {
    return id_vista;
  }

  public String getPage() {
    return page;
  }

  public void setPage(String page) {
    this.page = page;
  }

  public String getVista() {
    return vista;
  }

  public String getRegla_navegacion() {
    return regla_navegacion;
  }
}
