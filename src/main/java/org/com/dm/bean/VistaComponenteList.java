package org.com.dm.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The components of a view, by their ID_COMPONENTE, in the services' order.
 */
public class VistaComponenteList implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Insertion order keeps the services' order. A repeated ID_COMPONENTE replaces the earlier
   * component but keeps its place.
   */
  private final LinkedHashMap<String, VistaComponente> mapComponents =
      new LinkedHashMap<String, VistaComponente>();

  /**
   * Null when no component has that id.
   */
  public VistaComponente getComponentByIdComponente(String idComponente) {
    return mapComponents.get(idComponente);
  }

  public LinkedHashMap<String, VistaComponente> getMapComponents() {
    return mapComponents;
  }
}
