/*
 * Renders a component's options as a grid of checkboxes and checks those whose codes appear in the
 * component's stored value. load looks up one parameter value from the session's active components
 * and posts it with the schema and component ids to the component REST service. It lays out the
 * DATA rows with a fixed number of columns per table row. It collects the labels of the checked
 * options in value_label, passes them to controlValueLabel, and appends an error label for
 * required components.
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

public class CheckBox 
{
	
	/**
	 * The labels of the checked options of this load.
	 */
	private String value_label ="";
	
	@SuppressWarnings("rawtypes")
	public String load(VistaComponente vistaComponente,
			HttpServletRequest request,
			Integer columns) throws Exception {
		String tabla="";
		RestTemplate restTemplate = new RestTemplate();
		LinkedHashMap<String, Object> parametro = new LinkedHashMap<String, Object>();
		// The parameter name is used whole, not split on ';'.
		if (vistaComponente.getNombre_parametro()!=null) {
			if (vistaComponente.getNombre_parametro().compareTo("") != 0) {
				VistaComponente valor = new ControllerSessionComponent()
						.getActiveComponentsViewList(request)
						.getComponentByIdComponente(
								vistaComponente.getNombre_parametro());
				if (valor!=null) {
					parametro.put(vistaComponente.getNombre_parametro(),
							valor.getValue());
				}
			}
		}
		parametro.put("ID_ESQUEMA", vistaComponente.getId_esquema());
		parametro.put("ID_COMPONENTE", vistaComponente.getId_componente());
	
		if (request != null) {	
			// value_label is instance state that generateLabelValues appends to, so it is cleared
			// at the start of each load to keep out labels from an earlier call.
			value_label ="";
			LinkedHashMap<String, Object> beanResponse   = new Lanzador(
					restTemplate).sendReturnMessage(Constants.RUTA_SERVICES
					+ Constants.REST_SERVICE_COMPONENT, parametro, null);
			
			Object value = vistaComponente.getValue();
			
			if(beanResponse!=null)
			{
				
				// obtenemos la data
				ArrayList<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>) beanResponse.get("DATA");
				
			// A response without DATA renders nothing, as one without rows.
			if (data != null && !data.isEmpty()) {
				tabla += "<div>"; // para el label	
				// The hidden input carries the component's id, name and current value, separate
				// from the checkboxes.
				tabla += "<input type='hidden' " +
						(vistaComponente.getTitle() != null && !vistaComponente.getTitle().trim().equals("")?"title = '" + HtmlUtils.htmlEscape(vistaComponente.getTitle()) + "'":"") +
						"id='"+vistaComponente.getId_componente()+"' "
						+ "name='"+vistaComponente.getNameComponent()+"' "
						+ "value='"+(vistaComponente.getValue()==null?"":HtmlUtils.htmlEscape(vistaComponente.getValue().toString()))+"' "
						+ "/>";
										
			
				tabla += "<table " + Util.buildIntro(vistaComponente) +">";
				// i counts cells in the current row and j counts all options. j gives each
				// checkbox a unique id, CHECK_<component id>_<j>, for its label to point to, while
				// every checkbox shares the name CHECK_<component id>.
				int i = 0;
				int j = 0;	
			for (LinkedTreeMap object : data)
				{
					
					// A row opens when i is 0 and closes once i equals columns, so with 3 columns
					// and six options the rows hold options 0-2 and 3-5. columns must not be null,
					// because the comparison unboxes it.
					if(i==0)
						tabla += "<tr>";
					i++;
					
					tabla += "<td style='width:20 px'>";
					String component = "";
					String selected = "";
					
					component = "<input type='checkbox' " + "name='CHECK_"+vistaComponente.getId_componente()+"' "

							+ "id='"+"CHECK" + "_" + vistaComponente.getId_componente() +"_" + j+"' "
							+ (vistaComponente.getTabIndex()!=null?"tabindex='"+vistaComponente.getTabIndex()+"' ":"")

							+ "value='"+ HtmlUtils.htmlEscape(String.valueOf(object.values().toArray()[0]))+"' "
							+ "style='width:20 px'"
							+ ( vistaComponente.getRequerido().compareTo("1")==0?"class='required error' ":"")
							;
					
					if(obtainValue(object,value)){
						selected = "checked='checked'";
						generateLabelValues(object);
					}
					component +=  selected + "/>";
					
					component+="<label for='CHECK" + "_" + vistaComponente.getId_componente() + "_" + j + "'>&nbsp;&nbsp;"+HtmlUtils.htmlEscape(String.valueOf(object.values().toArray()[1]))+"</label>";
					
	
					tabla += component+("</td>");
					
					if(i==columns)
					{
						tabla += "</tr>";
						i=0;	
					}
				j++;
			} 
			tabla += ("</table></div>");
			
			// This is called after the loop so that it receives the labels of every checked
			// option.
			new ControllerSessionComponent().controlValueLabel(request, vistaComponente.getId_componente(), value_label);
		    // el mensaje de requerido se muestra debajo del componente
		    tabla += 
		    		"<div>"+
					(vistaComponente.getRequerido().compareTo("1")==0?"<label id='CHECK" + "_" + vistaComponente.getId_componente()+"-error' class='error' for='CHECK_"+vistaComponente.getId_componente()+"' style='display: inline;'></label>":"")+
		    		"</div>";
			
			}
		 }
		}
	
			return tabla;
		}
	/**
	 * Option codes and stored values are compared upper-cased.
	 */
	private boolean obtainValue(LinkedTreeMap object, Object value) {
		// The stored value holds codes joined by '-', so "a-B" checks the options whose code is
		// "A" or "b", and a null value checks none.
		boolean result = false ; 
		if(value!=null){
			String valueObject = object.values().toArray()[0].toString().toUpperCase();
			String[] values = value.toString().split("-");
			for(int i=0; i < values.length ; i++)
				if(values[i].toUpperCase().compareTo(valueObject)==0)
					return true;
		}
		return result;
	}
	
	//funcion para obtener los labels concatenados
	
	private void generateLabelValues(LinkedTreeMap object)
	{
		// Labels are upper-cased and joined by '-', so checking "Uno" then "Dos" gives "UNO-DOS".
		String valueObject = object.values().toArray()[1].toString().toUpperCase();
		value_label = value_label + ( (value_label.compareTo("")!=0) ? "-" : "" ) + valueObject;
	}
}
