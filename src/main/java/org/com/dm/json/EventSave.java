/*
 * Runs a save component: it adds the component id to parametro and passes it, with the model,
 * through Lanzador to the service at RUTA_SERVICES plus REST_SERVICE_SAVE. With no request, the
 * returned rows are serialized to JSON and placed in the model as redirect. With a request, the
 * reply is stored in the session and then goes to evaluateRuleNavigation. That method matches the
 * reply's MESSAGE CODE against the PROCESS view's navigation rule and stores the view, with the
 * chosen page, as VIEW.
 */
package org.com.dm.json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.com.dm.bean.Vista;
import org.com.dm.exception.DmException;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.json.simple.JSONValue;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;

public class EventSave {

  private static final Logger logger = Logger.getLogger(EventSave.class);

  public void save(HttpServletRequest request, LinkedHashMap<String, Object> parametro,
      ModelMap model, RestTemplate restTemplate, LinkedHashMap linkedHashMap) throws Exception {

    if (request == null) {
      // Without a request the first parameter in insertion order is never sent; ID_COMPONENTE is
      // added after it is dropped.
      if (!parametro.isEmpty()) parametro.remove(parametro.keySet().toArray()[0]);
      parametro.put("ID_COMPONENTE", linkedHashMap.get("ID_COMPONENTE").toString());
      Lanzador lanzador = new Lanzador(restTemplate);
      List<LinkedHashMap<String, Object>> jsonResultData =
          lanzador.sendReturnData(
              new StringBuilder(Constants.RUTA_SERVICES).append(Constants.REST_SERVICE_SAVE)
                  .toString(), parametro, model);
      // In this branch the redirect attribute carries the JSON of the returned rows rather than a
      // page name.
      String jsonResultValue = JSONValue.toJSONString(jsonResultData);
      model.addAttribute("redirect", jsonResultValue);

    } else {
      LinkedHashMap<String, Object> beanResponse = null;
      try {

        parametro.put("ID_COMPONENTE", linkedHashMap.get("ID_COMPONENTE").toString());
        Lanzador lanzador = new Lanzador(restTemplate);
        beanResponse =
            lanzador.sendReturnMessage(
                new StringBuilder(Constants.RUTA_SERVICES).append(Constants.REST_SERVICE_SAVE)
                    .toString(), parametro, model, request);
        String jsonRespText = JSONValue.toJSONString(beanResponse);
        setMessageSession(request, beanResponse, jsonRespText);

        evaluateRuleNavigation(request, beanResponse, model);
      } catch (DmException e) {
        // If sendReturnMessage throws DmException, beanResponse is still null, so no session
        // message is stored and navigation runs with code -1; a rule such as -1=retry would then
        // choose the page retry.
        evaluateRuleNavigation(request, beanResponse, model);
      }
    }
  }

  private void setMessageSession(HttpServletRequest request,
      LinkedHashMap<String, Object> beanResponse, String jsonResponse) {
    // If PROCESS is missing, the NullPointerException from getId_vista is caught below, after
    // MESSAGE and MESSAGE_DATA are already set.
    Vista vistaSession = (Vista) request.getSession().getAttribute("PROCESS");
    // Evalua los mensajes
    request.getSession().setAttribute("MESSAGE", jsonResponse);
    request.getSession().setAttribute("MESSAGE_DATA", beanResponse);

    // Guardo los mensajes para saber el estado del login
    String varVista;
    try {
      varVista = vistaSession.getId_vista();
      // Views whose id contains either marker also get copies under the MESSAGE_LOGIN keys, which
      // this method sets only for those views.
      if (varVista.contains("PROCESSLOGIN") || varVista.contains("PROCESSEXTERNALACCESS")) {
        request.getSession().setAttribute("MESSAGE_LOGIN", jsonResponse);
        request.getSession().setAttribute("MESSAGE_LOGIN_DATA", beanResponse);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void evaluateRuleNavigation(HttpServletRequest request,
      LinkedHashMap<String, Object> beanResponse, ModelMap model) {
    Vista vistaSession = (Vista) request.getSession().getAttribute("PROCESS");
    String code = "-1";
    // PROCESS must be in the session because getPage runs outside any try; its current page is the
    // fallback when no rule part matches.
    String varPage = vistaSession.getPage();
    try {
      // A null beanResponse, a missing MESSAGE or CODE, or a MESSAGE that is not a LinkedTreeMap
      // leaves code at -1.
      code = ((LinkedTreeMap) beanResponse.get("MESSAGE")).get("CODE").toString();
    } catch (Exception e) {

    }
    String regla = "";

    try {
      if (vistaSession.getRegla_navegacion() != null
          && vistaSession.getRegla_navegacion().compareTo("") != 0) {

        regla = vistaSession.getRegla_navegacion();
        // The rule is code=page pairs split on ;, so 0=home;1=errorview with code 1 gives
        // errorview; the first matching part wins.
        String[] partes = regla.split(";");
        for (int i = 0; i < partes.length; i++) {
          // A part without = makes substring(0, -1) throw, and the catch below then sets errorview
          // and the model error.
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
