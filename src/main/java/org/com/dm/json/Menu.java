/*
 * Produces the generic menu HTML and stores it under GENERIC_MENU. load asks the component service
 * and takes the first value of the first "DATA" row. It stores the result in the session and
 * through controlParam, and returns it. load2 builds its request from the login data held in the
 * session. It saves the full result under the component id, then puts the HTML column of the first
 * row into both the model and the session.
 */
package org.com.dm.json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.bean.VistaComponente;
import org.com.dm.table.CustomBeanFactory;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.com.dm.web.controller.ControllerSessionComponent;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;

public class Menu {
	public String load(VistaComponente vistaComponente, HttpServletRequest request) throws Exception {
		String menu="";
		RestTemplate restTemplate = new RestTemplate();
		LinkedHashMap<String, Object> parametro = new LinkedHashMap();
		// nombre_parametro holds the id of another component in the active view. That component's
		// value is sent under the same key, and nothing is sent when no such component exists.
		if(vistaComponente.getNombre_parametro()!=null&&vistaComponente.getNombre_parametro().compareTo("")!=0){
			VistaComponente valor = new ControllerSessionComponent().getActiveComponentsViewList(request).getComponentByIdComponente(vistaComponente.getNombre_parametro());      
			if(valor!=null){
				parametro.put(vistaComponente.getNombre_parametro(),valor.getValue());
			}            
		}	
		parametro.put("ID_ESQUEMA", vistaComponente.getId_esquema());
        parametro.put("ID_COMPONENTE", vistaComponente.getId_componente());         
        if(request!=null){
        	LinkedHashMap<String, Object> beanResponse = new Lanzador(restTemplate)
					.sendReturnMessage(Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENT, parametro, null);							
			vistaComponente.getValue();
			if(beanResponse != null){
				ArrayList<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>)beanResponse.get("DATA");
				// An empty "DATA" list gives an empty menu. A null response leaves the menu empty
				// as well.
				menu = data.isEmpty() ? "" : data.get(0).values().toArray()[0].toString();	
			}
        }
        
        // The same menu text is stored twice, as a session attribute and through controlParam.
        request.getSession().setAttribute("GENERIC_MENU", menu);  
		new ControllerSessionComponent().controlParam(request, "GENERIC_MENU", menu);	
        return menu;
	}
	
	public String load2(HttpServletRequest request, LinkedHashMap<String, Object> parametro, ModelMap model, RestTemplate restTemplate, LinkedHashMap linkedHashMap)
			throws Exception {		

		String esquema = linkedHashMap.get("ID_ESQUEMA").toString();
		String idcomponente = linkedHashMap.get("ID_COMPONENTE").toString();
		
		String menu="";

		// Nothing is fetched or stored unless a model is supplied.
		if(model!=null){
			//************ PROCESOS DE LA VARIABLE TOKEN *********************
			LinkedHashMap<String, Object> param=new LinkedHashMap<String, Object>();
			// The MESSAGE_LOGIN_DATA attribute must exist, with a first "DATA" row holding all of
			// these keys. A missing key throws, and the exception propagates to the caller.
			LinkedHashMap<String, Object> beanResponse = (LinkedHashMap<String, Object>) request.getSession().getAttribute("MESSAGE_LOGIN_DATA");
			LinkedTreeMap<String, Object> data = ((ArrayList<LinkedTreeMap<String, Object>>)beanResponse.get("DATA")).get(0);
	
			param.put("TOKEN", data.get("TOKEN").toString());
			param.put("USUARIO", data.get("ID_USUARIO").toString());
			param.put("MODULO", data.get("MODULO").toString());
			// The local address and port of the server handling this request are sent along with
			// the user data.
			param.put("SERVER_IP", request.getLocalAddr());
			param.put("SERVER_PORT", request.getLocalPort());
			param.put("ROL", data.get("ROL").toString());
			param.put("AREA", data.get("ID_AREA").toString());
			param.put("ACCESO_EXTERNO", data.get("ACCESO_EXTERNO").toString());

			param.put("ID_COMPONENTE", idcomponente);			
			param.put("ID_ESQUEMA", esquema);
			List<LinkedHashMap<String, Object>> list = new Lanzador(restTemplate)
					.sendReturnData(Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENT, param, model, request);
				
			CustomBeanFactory customBeanFactory = new CustomBeanFactory();
			customBeanFactory.setList(list);
			// The whole result list is stored under the component id, wrapped in a
			// CustomBeanFactory.
			new ControllerSessionComponent().controlParam(request, idcomponente, customBeanFactory);
			LinkedHashMap<String, Object> parametro_params = new LinkedHashMap<String, Object>();
			parametro_params.put("id_vista", new ControllerSessionComponent().getActiveView(request).getId_vista());
			parametro_params.put("ID_COMPONENTE", idcomponente);
			
			if(list!=null&&!list.isEmpty()){
				// The HTML column of the first row becomes the menu. A null or empty list leaves
				// it empty.
				menu = list.get(0).get("HTML").toString();			
			}

			model.addAttribute("GENERIC_MENU", menu);	
			request.getSession().setAttribute("GENERIC_MENU", menu);				
		}
		// The menu reaches callers only through the model and the session, never through this
		// return value.
		return null;
	}
}
