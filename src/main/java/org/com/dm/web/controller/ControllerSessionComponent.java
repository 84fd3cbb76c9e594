package org.com.dm.web.controller;

import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.com.dm.bean.Vista;
import org.com.dm.bean.VistaComponente;
import org.com.dm.bean.VistaComponenteList;

/**
 * Keeps the view being processed (PROCESS) and its components in the session: a VISTA 1 view under
 * VIEW and VIEWCOMPONENTS, VISTA 2 under VIEW2 and VIEWCOMPONENTS2, VISTA 3 under VIEW3 and
 * VIEWCOMPONENTS3. Without a request (DWR calls) nothing is kept.
 */
public class ControllerSessionComponent {

  private static String suffix(Vista vista) {
    String kind = vista.getVista();
    // VISTA 1, an empty VISTA and any other kind all share the unsuffixed keys.
    return "2".equals(kind) || "3".equals(kind) ? kind : "";
  }

  public void controlViewActive(HttpServletRequest request, Vista vista) {
    if (request == null) {
      return;
    }
    // PROCESS always holds the latest view opened, whatever its kind; the VIEW keys keep one view
    // per kind.
    request.getSession().setAttribute("PROCESS", vista);
    request.getSession().setAttribute("VIEW" + suffix(vista), vista);
  }

  /** Stores the view's components; a VISTA 3 view keeps the values its components already had. */
  @SuppressWarnings("rawtypes")
  public void controlComponents(HttpServletRequest request, Vista vista,
      List<LinkedHashMap<String, Object>> listComponents) {
    if (request == null) {
      return;
    }
    String clave = "VIEWCOMPONENTS" + suffix(vista);
    // Read before the new list replaces it, so a VISTA 3 view can copy the old values over.
    VistaComponenteList anterior = getComponentsViewListById(request, clave);
    VistaComponenteList componentes = new VistaComponenteList();
    for (LinkedHashMap row : listComponents) {
      VistaComponente componente = new VistaComponente(row);
      // Only VISTA 3 carries values over. For other kinds, and for a component new to the view,
      // the value starts null.
      if ("3".equals(vista.getVista()) && anterior != null
          && anterior.getComponentByIdComponente(componente.getId_componente()) != null) {
        componente.setValue(anterior.getComponentByIdComponente(componente.getId_componente()).getValue());
      }
      componentes.getMapComponents().put(componente.getId_componente(), componente);
    }
    // The whole list is replaced, so components the services no longer send are dropped.
    request.getSession().setAttribute(clave, componentes);
  }

  /** Gives the active view's component of that id the value, when the view has it. */
  public void controlParam(HttpServletRequest request, String idComponente, Object value) {
    // Needs an active view whose components are stored. Otherwise the value is dropped without
    // notice.
    VistaComponente componente = request == null ? null
        : getActiveComponentsViewList(request).getComponentByIdComponente(idComponente);
    if (componente != null) {
      componente.setValue(value);
    }
  }

  /** Keeps the label of a component's selected value, as ID_COMPONENTE_LABEL_VALUE. */
  public void controlValueLabel(HttpServletRequest request, String idComponente, String label) {
    if (request != null) {
      request.getSession().setAttribute(idComponente + "_LABEL_VALUE", label);
    }
  }

  public Vista getActiveView(HttpServletRequest request) {
    return (Vista) request.getSession().getAttribute("PROCESS");
  }

  /** The components of the active view; an empty list before any view was opened. */
  public VistaComponenteList getActiveComponentsViewList(HttpServletRequest request) {
    Vista vista = getActiveView(request);
    // Components are looked up under the key for the active view's kind.
    VistaComponenteList componentes = vista == null ? null
        : getComponentsViewListById(request, "VIEWCOMPONENTS" + suffix(vista));
    return componentes == null ? new VistaComponenteList() : componentes;
  }

  public VistaComponenteList getComponentsViewListById(HttpServletRequest request, String clave) {
    HttpSession session = request.getSession();
    return (VistaComponenteList) session.getAttribute(clave);
  }
}
