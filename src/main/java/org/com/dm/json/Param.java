/*
 * Renders hidden inputs whose values come from the component service, with one input for each
 * returned "DATA" row that has a value. The query parameters are the values of components in the
 * active view whose ids contain nombre_parametro. Each is keyed by its numeric orden and passed
 * through Util.ordenar. Errors are printed, and whatever HTML was built up to that point is
 * returned.
 */
package org.com.dm.json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.com.dm.bean.VistaComponente;
import org.com.dm.bean.VistaComponenteList;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.com.dm.util.Util;
import org.com.dm.web.controller.ControllerSessionComponent;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.HtmlUtils;

public class Param {
	private static final Logger logger = Logger.getLogger(Combo.class);	
	public String load(VistaComponente vistaComponente, HttpServletRequest request){
		RestTemplate restTemplate = new RestTemplate();
		String component = "";	
		try{			
			VistaComponenteList vistaComponenteList = new ControllerSessionComponent().getActiveComponentsViewList(request);	
			//INICIO: Parametros
			logger.info("load component" + vistaComponente.getId_tipo_componente()+"/"+vistaComponente.getId_vista()+"/"+vistaComponente.getId_componente());			
			LinkedHashMap<Integer, String> parametro = new LinkedHashMap<Integer, String>();	
			String nombre_parametro = vistaComponente.getNombre_parametro();
			if(nombre_parametro!=null&&nombre_parametro.compareTo("")!=0){
				for (Entry<String,VistaComponente> temp : vistaComponenteList.getMapComponents().entrySet()){					
					// The match uses contains, so a name such as "P" picks up both "P1" and "P2".
					// Components without an orden are skipped. A non-numeric orden throws into the
					// catch.
					if((temp.getValue().getId_componente().contains(nombre_parametro))&&(temp.getValue().getOrden()!=null&&!temp.getValue().getOrden().equals(""))){
						// Two components with the same orden share one key, and the later one
						// overwrites the earlier. A null value is sent as an empty string.
						parametro.put(Integer.parseInt(temp.getValue().getOrden()), (temp.getValue().getValue()==null?"":temp.getValue().getValue().toString()));
					}
				}			
			}						
			LinkedHashMap<String, Object> parametrosAll = new Util().ordenar(parametro);			       
	        parametrosAll.put("ID_ESQUEMA", vistaComponente.getId_esquema());
	        parametrosAll.put("ID_COMPONENTE", vistaComponente.getId_componente()); 	        
	        //FIN: Parametros
	        LinkedHashMap<String, Object> beanResponse = new Lanzador(restTemplate).sendReturnMessage(Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENT, parametrosAll, null);
	        if(beanResponse != null){
				ArrayList<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>)beanResponse.get("DATA");	
			    if(!data.isEmpty()){
			    	for(LinkedTreeMap object:data){
			    		if(object.values()!=null&&object.values().toArray()!=null&&object.values().toArray().length>=1){
			    			// Only the first value of each row is used, HTML-escaped. Every input
			    			// gets the component's id and name, so several rows give several
			    			// inputs with the same id.
			    			component += "<input type='hidden' "+
					 				"id='"+vistaComponente.getId_componente()+"' "+
					 				"name='"+vistaComponente.getNameComponent()+"' "+
					 				"value='"+HtmlUtils.htmlEscape(String.valueOf(object.values().toArray()[0]))+"' "+
					 				"/> \n";	
			    		}			    		
			    	}
			    }
		   }		
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return component;	
	}
}
