/*
 * Renders a radio-button group whose options come from a REST service. It sends the component's
 * schema id and component id, plus the value of a parent component when that parent is in the
 * session's active list. It lays out one radio per returned row in a table with `columns` cells
 * per row. A hidden input carries the current value under the component's own name and id, while
 * the radios share a separate RADIO_ name. The selected option's label is written back through
 * ControllerSessionComponent.
 */
package org.com.dm.json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.bean.VistaComponente;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.com.dm.util.Util;
import org.com.dm.web.controller.ControllerSessionComponent;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.HtmlUtils;

public class RadioButton {
	
	public RadioButton() {
		
	}

	public String load(VistaComponente vistaComponente, HttpServletRequest request, Integer columns) throws Exception{
		String tabla = "";
		RestTemplate restTemplate = new RestTemplate();
		// The LinkedHashMap keeps insertion order, so the optional parent value is sent first,
		// then ID_ESQUEMA and ID_COMPONENTE.
		LinkedHashMap<String, Object> parametro = new LinkedHashMap();
		
		
		if(vistaComponente.getNombre_parametro() != null && vistaComponente.getNombre_parametro().compareTo("") != 0){
			//Busco el valor en esquema padre correspondiente
			VistaComponente valor= new ControllerSessionComponent()
						.getActiveComponentsViewList(request)
						.getComponentByIdComponente(vistaComponente.getNombre_parametro());
			// If the parent component is not among the session's active components, its key is
			// left out of the request.
			if(valor!= null){
				//Esta en el esquema
				parametro.put(vistaComponente.getNombre_parametro(), valor.getValue());
			}
		}
		
		//datos del componente
		parametro.put("ID_ESQUEMA", vistaComponente.getId_esquema());
		parametro.put("ID_COMPONENTE", vistaComponente.getId_componente());
		
		// Nothing is rendered unless request is non-null and the service returns a non-empty DATA
		// list; otherwise tabla stays empty.
		if(request != null)
		{
			LinkedHashMap<String, Object> beanResponse = new Lanzador(restTemplate).sendReturnMessage(Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENT, parametro,null);
			Object value = vistaComponente.getValue();
			if(beanResponse != null){
				// By insertion order, each DATA row's first value is the option value and its
				// second value is the label shown.
				ArrayList<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>)beanResponse.get("DATA");
				if(!data.isEmpty()){
					tabla += "<div>"
					+ "<input type='hidden' "
					+ (vistaComponente.getTitle() != null && !vistaComponente.getTitle().trim().equals("") ? "title = '" + vistaComponente.getTitle() + "'":"")
					+ "id='"+ vistaComponente.getId_componente() +"' "
					+ "name='"+ vistaComponente.getNameComponent() +"' "
					+ "value='"+ (vistaComponente.getValue()==null?"":HtmlUtils.htmlEscape(vistaComponente.getValue().toString()))  +"' "
					+ "/>"
					+ "<table>";
					// i counts cells in the current table row and resets at columns. j is the
					// running option index used in the radio and label ids. For example, with
					// columns 3 and five options, the first row closes after options 0 to 2, and
					// options 3 and 4 stay in a second, partial row.
					int i = 0 ;
					int j = 0;
					String value_label = "";
					for (LinkedTreeMap<String, Object> object : data) {
						
						if(i==0){
							tabla += "<tr>";
						}	
						i++;
							
						tabla += "<td style='width:20 px'>";
						
						String component = "<input type='radio' " +
								"name='RADIO_"+ vistaComponente.getId_componente() + "' " +
						        vistaComponente.getAccion() +
						        " " +
								"id='RADIO_" +vistaComponente.getId_componente() + "_" + j + "' "+	
								
								(vistaComponente.getTabIndex() != null? 
										"tabindex='"+ vistaComponente.getTabIndex() +"' ":"") +	
								
								"value='"+object.values().toArray()[0]+"' "	+
								"style='width:20 px' "+
								Util.buildIntro(vistaComponente) +
								(vistaComponente.getRequerido().compareTo("1")== 0?"class='required error' ":"");
						
						String selected = "";
						// The match is case-insensitive on the string form, and a null value
						// matches an option whose value is empty. If several options match,
						// value_label keeps the last one's label.
						if((value==null?"":value.toString()).toUpperCase().equals(object.values().toArray()[0].toString().toUpperCase())){
							selected = "checked='checked'";
							value_label = object.values().toArray()[1].toString();
						}
						component += selected+"/>";
						component += "<label id='lbl_RADIO_"+vistaComponente.getId_componente() + "_" + j +"' for='RADIO_" +vistaComponente.getId_componente() + "_" + j + "'>&nbsp;&nbsp;"
								+object.values().toArray()[1]
								+"</label>";

						tabla += component;
						tabla +="</td>";
						if(i == columns.intValue()){
							tabla += "</tr>";
							i=0;
						}
						
						j++;
					}
					
					tabla += "</table></div>";
					// Stores the chosen label for this component id; it is empty when no option
					// matched.
					new ControllerSessionComponent().controlValueLabel(request, vistaComponente.getId_componente(), value_label);
					// For required fields, appends an empty label with class error that points
					// through its for attribute to the RADIO_ id.
					tabla += "<div>"+
							(vistaComponente.getRequerido().compareTo("1")== 0?
							"<label id='RADIO_" +vistaComponente.getId_componente() + "-error' class='error' for='RADIO_" +vistaComponente.getId_componente() + "' style='display: inline;'></label>":"")	
							  + "</div>";
				}
				//fin lista(data)
			}
			//fin beanResponse != null
		}
		//fin  request != null
		return tabla;
	}
}
