/*
 * Runs a component query through the REST service. It then copies selected columns of the first
 * result row into session parameters, using the parameter mapping set up for that component in the
 * active view. It always returns null, so its output goes only to the session.
 */
package org.com.dm.json;

import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.com.dm.web.controller.ControllerSessionComponent;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;

public class Load {
	public String load(HttpServletRequest request, LinkedHashMap<String, Object> parametros, ModelMap model, RestTemplate restTemplate, LinkedHashMap linkedHashMap)
			throws Exception {
		// Both ID_ESQUEMA and ID_COMPONENTE must be present, or toString throws. They are written
		// into the caller's own parametros map.
		String esquema = linkedHashMap.get("ID_ESQUEMA").toString();
		String idcomponente = linkedHashMap.get("ID_COMPONENTE").toString();

		parametros.put("ID_ESQUEMA", esquema);
		parametros.put("ID_COMPONENTE", idcomponente);

		List<LinkedHashMap<String, Object>> list = new Lanzador(restTemplate)
				.sendReturnData(Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENT, parametros, model, request);
		// parametros configurados para el componente en la vista activa
		LinkedHashMap<String, Object> parametro_params = new LinkedHashMap<String, Object>();
		parametro_params.put("id_vista", new ControllerSessionComponent().getActiveView(request).getId_vista());
		parametro_params.put("ID_COMPONENTE", idcomponente);
		// Each mapping row pairs a CAMPO, a column of the query result, with a PARAMETRO, the name
		// stored through controlParam.
		List<LinkedHashMap<String, Object>> resp = new Lanzador(restTemplate)
				.sendReturnData(Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENTES_PARAMETERES,
						parametro_params, model);
		if(list!=null&&resp!=null&&!list.isEmpty()&&!resp.isEmpty()){			
			for( LinkedHashMap<String, Object> elementParam : resp ){
				if( !list.get(0).isEmpty()){
					// Only the first result row is used. With {CAMPO:"NOMBRE",
					// PARAMETRO:"P_NOMBRE"} and the row {NOMBRE:"Ana"}, the call
					// controlParam(request, "P_NOMBRE", "Ana") is made.
					LinkedHashMap<String, Object> elementConsult = list.get(0);
					if(elementParam.get("CAMPO") != null ) {
						Object object = elementConsult.get(elementParam.get("CAMPO").toString());
						// Mapping rows whose column is absent or null in the result are skipped.
						if( object != null){
							new ControllerSessionComponent().controlParam(request, elementParam.get("PARAMETRO").toString(), object.toString() );
						}
					}
				}
			}			
		}
		return null;
	}
}
