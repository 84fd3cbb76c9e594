/*
 * Handles one view request from start to finish. load fetches the view definition and its
 * components from services through Lanzador and passes both to ControllerSessionComponent. It then
 * gathers parameter values keyed by component order, from the stored view or from the request.
 * Each component is dispatched by ID_TIPO_COMPONENTE to its handler class, which reads the shared
 * parameter map and may change session views. The final redirect page is taken from the session
 * view slot named by the view's VISTA value.
 */
package org.com.dm.json;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.com.dm.bean.Vista;
import org.com.dm.bean.VistaComponente;
import org.com.dm.bean.VistaComponenteList;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.com.dm.util.Util;
import org.com.dm.web.controller.ControllerSessionComponent;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;

public class GeneralConsumer{

  private static final Logger logger = Logger.getLogger(GeneralConsumer.class);
  /**
   * Shared by load and loadParameters, so every session call in one load goes through this same
   * instance.
   */
  ControllerSessionComponent controllerSessionComponent = new ControllerSessionComponent();
  
  @SuppressWarnings({"rawtypes", "unchecked"})
  public void load(ModelMap model, RestTemplate restTemplate, HttpServletRequest request,
      LinkedHashMap<String, Object> variablesMap) throws Exception {
   
    // Attachments are taken out before variablesMap is sent to any service and are later merged
    // only into SAVE and SAVECLOB parameters.
    Object lAdjuntos = variablesMap.get("listAdjunto");
    variablesMap.remove("listAdjunto");
 
    
    // Stays an empty Vista if the view fetch fails, and is still passed on to the session calls
    // below.
    Vista vistaRequest = new Vista();
    LinkedHashMap beanView = null;
    try {
      Lanzador lanzador = new Lanzador(restTemplate);
      // Only the first returned row is used; an empty list throws, which the catch turns into the
      // error view.
      beanView =
          (LinkedHashMap) lanzador.sendReturnData(
              new StringBuilder(Constants.RUTA_SERVICES)
                  .append(Constants.REST_SERVICE_COMPONENTES_VIEW).toString(), variablesMap, model)
              .get(0);
      // If this fails beanView stays null, and the page set at the end is skipped so the error view
      // stays.
      vistaRequest.createView(beanView);
      model.addAttribute("redirect", vistaRequest.getPage());
    } catch (Exception ex) {
      ex.printStackTrace();
      model.addAttribute("error", ex.getMessage());
      model.addAttribute("redirect", "errorview");
     
    }

    controllerSessionComponent.controlViewActive(request, vistaRequest);

    Lanzador lanzador = new Lanzador(restTemplate);
    // This fetch is outside the try, so its exceptions reach the caller.
    List<LinkedHashMap<String, Object>> listComponents =
        lanzador.sendReturnData(
            new StringBuilder(Constants.RUTA_SERVICES).append(Constants.REST_SERVICE_COMPONENTES)
                .toString(), variablesMap, model);

    controllerSessionComponent.controlComponents(request, vistaRequest,listComponents);

    // view is removed only after both service calls, so with no request the positional values
    // built below exclude it.
    variablesMap.remove("view");
    
    // Maps component order to submitted value; it accumulates across the loop, so each component's
    // map is built from the values gathered so far, earlier components included.
    LinkedHashMap<Integer, String> parametrosAll = new LinkedHashMap<Integer, String>();
    parametrosAll =
        loadParametersView(request, listComponents, variablesMap, parametrosAll, vistaRequest);
    
    for (LinkedHashMap linkedHashMap : listComponents) {    
      LinkedHashMap map = loadParameters(request, linkedHashMap, parametrosAll);
      System.out.println("============> VARIABLESMAP :"+map.keySet());         
      // Types not listed here are skipped with no action.
      String tipoComponente = (linkedHashMap.get("ID_TIPO_COMPONENTE").toString());

      if (tipoComponente.equals("COMBO")) {
        new Combo().reloadAjax(request, map, model, restTemplate, linkedHashMap);
      } else if (tipoComponente.equals("SAVE")) {
        Util util=new Util();
        util.prepareAttachment(map, lAdjuntos);
        new EventSave().save(request, map, model, restTemplate, linkedHashMap);
      } else if (tipoComponente.equals("SAVECLOB")) {  
        Util util=new Util();
        util.prepareAttachment(map, lAdjuntos);
        new EventSaveClob().save(request, map, model, restTemplate, linkedHashMap);
      } else if (tipoComponente.equals("SESSION")) {
        new EventSession().session(request, map, model, restTemplate, linkedHashMap);
      } else if (tipoComponente.equals("SESSION_USER")) {
        new EventSessionUser().session(request, map, model, restTemplate, linkedHashMap);
      } else if (tipoComponente.equals("LOAD")) {
        new Load().load(request, map, model, restTemplate, linkedHashMap);
      } else if (tipoComponente.equals("CORREO")) {
        new Mail().send(request, map, model, restTemplate, linkedHashMap);
      } else if (tipoComponente.equals("CTABLE")) {
        new CustomTable().load(request, map, model, restTemplate, linkedHashMap);
      } else if (tipoComponente.equals("COMMIT")) {
        
        // COMMIT reads key 14 of the map: a trimmed value of REVERT runs revert, and any other or
        // missing value runs load; both get the full parametrosAll.
        if(map.get("14") !=null){
          if (map.get("14").toString().trim().equals("REVERT")) {
           
            boolean isRevert = true;
            new Commit(isRevert).revert(request, map, model, restTemplate, linkedHashMap, parametrosAll);
          } else {
            new Commit().load(request, map, model, restTemplate, linkedHashMap, parametrosAll);
          }
        }else{
          new Commit().load(request, map, model, restTemplate, linkedHashMap, parametrosAll);
        }
      } else if (tipoComponente.equals("MENU")) {
        new Menu().load2(request, map, model, restTemplate, linkedHashMap);
      }     
    }

    // The final redirect needs a request and a loaded view; VISTA 2 reads VIEW2, 3 reads VIEW3,
    // and anything else or missing reads VIEW; the chosen attribute must hold a Vista.
    if (request != null && beanView != null) {

      String indicadorVista;
      if (beanView.get("VISTA") == null) {
        indicadorVista = "";
      } else {
        indicadorVista = beanView.get("VISTA").toString();
      }

      if (indicadorVista.compareTo("2") == 0) {
        model.addAttribute("redirect", ((Vista) request.getSession().getAttribute("VIEW2"))
            .getPage());
        
      } else if (indicadorVista.compareTo("3") == 0) {
        model.addAttribute("redirect", ((Vista) request.getSession().getAttribute("VIEW3"))
            .getPage());
        
      } else {
        model.addAttribute("redirect", ((Vista) request.getSession().getAttribute("VIEW"))
            .getPage());
      }
    }
    
  }
  
  
  
  /**
   * Adds request values to parametrosAll in two ways. With NOMBRE_PARAMETRO, any parameter whose
   * name contains it and splits on __ into two or more parts counts: with NOMBRE_PARAMETRO CITY,
   * 4__CITY_A=x gives 4 -> x and passes CITY_A to controlParam, and the first part must parse as
   * an int. Without NOMBRE_PARAMETRO, only a name equal, ignoring case, to ORDEN__ID_COMPONENTE
   * counts, so 3__TXT matches ORDEN 3 and id txt. The result is always passed through
   * Util.ordenar.
   */
  public LinkedHashMap loadParameters(HttpServletRequest request, LinkedHashMap linkedHashMap,
      LinkedHashMap<Integer, String> parametrosAll) {
    if (request != null) {
      Enumeration enumeration = request.getParameterNames();
      System.out.println("parametro:" + linkedHashMap.get("ID_COMPONENTE").toString());
      System.out.println(" nombre parametro:" + linkedHashMap.get("NOMBRE_PARAMETRO"));
      while (enumeration.hasMoreElements()) {
        String param = (String) enumeration.nextElement();
        System.out.println("  param_request:" + param);
        if (linkedHashMap.get("NOMBRE_PARAMETRO") != null
            && param.contains(linkedHashMap.get("NOMBRE_PARAMETRO").toString())) {
          String[] componentNames = param.split("__");
          if (componentNames.length >= 2) {
            controllerSessionComponent.controlParam(request, param.split("__")[1], request.getParameter(param));
            parametrosAll.put(
                Integer.parseInt(param.split("__")[0]),
                request.getParameter(param));
          }
        }
        
        if (linkedHashMap.get("NOMBRE_PARAMETRO") == null 
            && param.toUpperCase().equals(linkedHashMap.get("ORDEN").toString().toUpperCase() + "__" + linkedHashMap.get("ID_COMPONENTE").toString().toUpperCase())) {         
          controllerSessionComponent.controlParam(request, linkedHashMap.get("ID_COMPONENTE").toString(), request.getParameter(param));
          parametrosAll.put(Integer.parseInt(linkedHashMap.get("ORDEN").toString()),
              request.getParameter(param));
        }
          
      }
     
    } 
    return new Util().ordenar(parametrosAll);
  }


  /**
   * With a request and VISTA 3, the stored VIEWCOMPONENTS3 values of the listed components are
   * copied by their order, leaving out null values and the types TABLA, CTABLE, SAVE, LOAD, FILE
   * and AFILE. With any other VISTA, or no VIEWCOMPONENTS3, nothing is added. Without a request,
   * variablesMap values are numbered from 0 in insertion order, so {a=x, b=y} gives {0=x, 1=y},
   * and a null value throws.
   */
  public LinkedHashMap loadParametersView(HttpServletRequest request,
      List<LinkedHashMap<String, Object>> listComponents,
      LinkedHashMap<String, Object> variablesMap,
      LinkedHashMap<Integer, String> parametrosAll, Vista vistaRequest) {
    
    if (request != null) {
      // getVista must not be null when a request is given.
      if(vistaRequest.getVista().compareTo("3") == 0){
        VistaComponenteList vistaComponenteList =
            (VistaComponenteList) request.getSession().getAttribute("VIEWCOMPONENTS3");
    
        if (vistaComponenteList != null) {
          for (LinkedHashMap map : listComponents) {
            String id_componente = (map.get("ID_COMPONENTE").toString());
            VistaComponente vistaComponente =
                vistaComponenteList.getComponentByIdComponente(id_componente);  
            if (vistaComponente != null) {
               String tipo = vistaComponente.getId_tipo_componente();
              
              if(!tipo.equals("TABLA") && !tipo.equals("CTABLE") && !tipo.equals("SAVE") && !tipo.equals("LOAD")
                  && !tipo.equals("FILE") && !tipo.equals("AFILE")){
                if(vistaComponente.getValue() != null){
                  parametrosAll.put(Integer.parseInt(vistaComponente.getOrden()),
                      vistaComponente.getValue().toString());
                }
              } 
            }
          }
          return parametrosAll;
        }
      }
    } else {
      int i = 0;
      for (Entry<String, Object> temp : variablesMap.entrySet()) {
        parametrosAll.put(i, (temp.getValue().toString()));
        i++;
      }
    }
    
    return parametrosAll;
  }
}
