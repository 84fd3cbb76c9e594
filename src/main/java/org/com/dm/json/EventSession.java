/*
 * Sends a session component's parameters, with its id added, to the component service through
 * Lanzador and then chooses the next page from the reply. The reply's MESSAGE CODE is matched
 * against the PROCESS view's navigation rule, and the view, with the chosen page, is stored in the
 * session as VIEW.
 */
package org.com.dm.json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.com.dm.bean.Vista;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;

public class EventSession {

  private static final Logger logger = Logger.getLogger(EventSession.class);

  public void session(HttpServletRequest request, LinkedHashMap<String, Object> parametro,
      ModelMap model, RestTemplate restTemplate, LinkedHashMap linkedHashMap) throws Exception {

    parametro.put("ID_COMPONENTE", linkedHashMap.get("ID_COMPONENTE").toString());
    Lanzador lanzador = new Lanzador(restTemplate);
    LinkedHashMap<String, Object> beanResponse =
        lanzador.sendReturnMessage(
            new StringBuilder(Constants.RUTA_SERVICES).append(Constants.REST_SERVICE_COMPONENT)
                .toString(), parametro, model, request);
    // Any exception from the send, DmException included, goes to the caller, and navigation is not
    // run.
    evaluateRuleNavigation(request, beanResponse, model);

  }

  private void evaluateRuleNavigation(HttpServletRequest request,
      LinkedHashMap<String, Object> beanResponse, ModelMap model) {
    Vista vistaSession = (Vista) request.getSession().getAttribute("PROCESS");
    // PROCESS must be in the session; its page is kept when no rule part matches the code.
    String varPage = vistaSession.getPage();

    // This is read outside any try, so a reply without MESSAGE or CODE throws out of session
    // instead of defaulting to -1.
    String code =
        ((LinkedTreeMap) beanResponse.get("MESSAGE")).get("CODE")
            .toString();
    String regla = "";

    try {
      if (vistaSession.getRegla_navegacion() != null
          && vistaSession.getRegla_navegacion().compareTo("") != 0) {

        regla = vistaSession.getRegla_navegacion();
        String[] partes = regla.split(";");
        for (int i = 0; i < partes.length; i++) {
          // With rule OK=home;KO=errorview and code KO the page becomes errorview; parts lacking =
          // send the view to errorview.
          if (partes[i].toString().substring(0, partes[i].toString().indexOf("=")).compareTo(code) == 0) {
            varPage = partes[i].toString()
                .substring(partes[i].toString().indexOf("=") + 1, partes[i].length());
            break;
          }
        }
      } else {
        if (vistaSession.getPage() != null && vistaSession.getPage().compareTo("") != 0) {
          varPage = vistaSession.getPage();
        } else {
          varPage = "errorview";
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      model.addAttribute("error", ex.getMessage());
      varPage = "errorview";
    }

    vistaSession.setPage(varPage);
    request.getSession().setAttribute("VIEW", vistaSession);
  }
}
