/*
 * Runs a CLOB save component the same way as the plain save, but it sends through Lanzador to
 * RUTA_SERVICES plus REST_SERVICE_SAVE_CLOB. Without a request the returned rows become JSON in
 * the model's redirect attribute. With a request the reply is stored in the session, and its
 * MESSAGE CODE is matched against the PROCESS view's navigation rule to choose the page saved with
 * the view as VIEW.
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

public class EventSaveClob{

  private static final Logger logger = Logger.getLogger(EventSaveClob.class);

  public void save(HttpServletRequest request, LinkedHashMap<String, Object> parametro,
      ModelMap model, RestTemplate restTemplate, LinkedHashMap linkedHashMap) throws Exception {
    if (request == null) {
      parametro.put("ID_COMPONENTE", linkedHashMap.get("ID_COMPONENTE").toString());      
      // The first key in insertion order is not sent; a new ID_COMPONENTE is appended last, so it
      // is kept whenever parametro already had other keys.
      parametro.remove(parametro.keySet().toArray()[0]);
      Lanzador lanzador = new Lanzador(restTemplate);
      List<LinkedHashMap<String, Object>> jsonResultData =
          lanzador.sendReturnData(
              new StringBuilder(Constants.RUTA_SERVICES).append(Constants.REST_SERVICE_SAVE_CLOB)
                  .toString(), parametro, model);
      String jsonResultValue = JSONValue.toJSONString(jsonResultData);      
      model.addAttribute("redirect", jsonResultValue);
    } else {      
      LinkedHashMap<String, Object> beanResponse = null;
      try {
        parametro.put("ID_COMPONENTE", linkedHashMap.get("ID_COMPONENTE").toString());
        
        Lanzador lanzador = new Lanzador(restTemplate);
        beanResponse =
            lanzador.sendReturnMessage(
                new StringBuilder(Constants.RUTA_SERVICES).append(Constants.REST_SERVICE_SAVE_CLOB)
                    .toString(), parametro, model, request);
        String jsonRespText = JSONValue.toJSONString(beanResponse);

        setMessageSession(request, beanResponse, jsonRespText);
        evaluateRuleNavigation(request, beanResponse, model);
      } catch (DmException e) {
        // If sendReturnMessage throws DmException, beanResponse is null, the session messages are
        // skipped and navigation runs with code -1.
        evaluateRuleNavigation(request, beanResponse, model);
      }
    }
  }
  
    
  private void setMessageSession(HttpServletRequest request, LinkedHashMap<String, Object> beanResponse,
      String jsonResponse) {
    Vista vistaSession = (Vista) request.getSession().getAttribute("PROCESS");
    //Evalua los mensajes
    request.getSession().setAttribute("MESSAGE", jsonResponse);
    // MESSAGE holds the JSON text and MESSAGE_DATA the map itself; both are set before the view
    // lookup, so an error there leaves them in place.
    request.getSession().setAttribute("MESSAGE_DATA", beanResponse);
    
    //Guardo los mensajes para saber el estado del login
    String varVista;
    try {
      varVista = vistaSession.getId_vista();
      // Only view ids containing PROCESSLOGIN get the login copies here; a missing PROCESS or id
      // throws inside the try and is printed.
      if(varVista.contains("PROCESSLOGIN")){
        request.getSession().setAttribute("MESSAGE_LOGIN", jsonResponse);
        request.getSession().setAttribute("MESSAGE_LOGIN_DATA", beanResponse);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void evaluateRuleNavigation(HttpServletRequest request,  LinkedHashMap<String, Object> beanResponse, ModelMap model) {
    Vista vistaSession = (Vista) request.getSession().getAttribute("PROCESS");
    String code="-1";
    // This is the fallback page when no rule part matches; PROCESS must be in the session because
    // this runs outside any try.
    String varPage = vistaSession.getPage(); 
    try{
       // Any failure reading MESSAGE.CODE leaves code at -1.
       code = ((LinkedTreeMap) beanResponse.get("MESSAGE")).get("CODE").toString();
    }catch(Exception e){
      
    }
    String regla="";
    
    try {
      if(vistaSession.getRegla_navegacion() != null &&
        vistaSession.getRegla_navegacion().compareTo("") != 0){
        
        regla = vistaSession.getRegla_navegacion();
        String[] partes = regla.split(";");
        for(int i=0; i < partes.length; i++){
          // Each part is code=page, so with rule 0=home;-1=retry and code -1 the page becomes
          // retry; a part lacking = throws and falls to errorview.
          if(partes[i].toString().substring(0, partes[i].toString().indexOf("=")).compareTo(code) ==0){
            varPage = partes[i].toString().substring(partes[i].toString().indexOf("=")+1, partes[i].length());
            break;      
          }
        }
      }else{
        if(vistaSession.getPage() != null && vistaSession.getPage().compareTo("") != 0) {
          varPage = vistaSession.getPage();                   
        }else{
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
