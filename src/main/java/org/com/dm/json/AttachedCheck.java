/*
 * Renders a component's attachments as an HTML table in which each row holds a checkbox and a link
 * that opens the file from an inline base64 data URI. load collects parameter values from the
 * session's active components, adds the schema and component ids, and posts them to the component
 * REST service through Lanzador. It then turns each row of the response's DATA list into a table
 * row. Without a request it returns an empty string and calls no service.
 */
package org.com.dm.json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.com.dm.bean.VistaComponente;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.com.dm.util.Util;
import org.com.dm.web.controller.ControllerSessionComponent;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.HtmlUtils;

public class AttachedCheck {
	private static final Logger          logger          = Logger.getLogger(Combo.class);
	
	
	@SuppressWarnings("rawtypes")
	public String load(VistaComponente vistaComponente,
			HttpServletRequest request) throws Exception {
		logger.info("load component" + vistaComponente.getId_tipo_componente()
				+ "/" + vistaComponente.getId_vista() + "/"
				+ vistaComponente.getId_componente());

		String component = "";
		RestTemplate restTemplate = new RestTemplate();
		LinkedHashMap<String, Object> parametro = new LinkedHashMap<String, Object>();
		String parametros_combo = vistaComponente.getNombre_parametro();
		// Names are separated by ';'. For "A;B", the active components with ids A and B supply
		// their values under keys A and B, and a name with no active component is left out.
		String[] parametros_names = parametros_combo != null ? parametros_combo.split(";") : new String[0];

		for (int i = 0; i < parametros_names.length; i++) {
			// An empty parameter string still splits into one empty name, and this check keeps
			// that name from being looked up.
			if (vistaComponente.getNombre_parametro() != null
					&& vistaComponente.getNombre_parametro().compareTo("") != 0) {
				VistaComponente valor = new ControllerSessionComponent()
						.getActiveComponentsViewList(request)
						.getComponentByIdComponente(parametros_names[i]);
				if (valor != null) {
					parametro.put(parametros_names[i],
							valor.getValue());
				}

			}
		}
		
		parametro.put("ID_ESQUEMA", vistaComponente.getId_esquema());
		parametro.put("ID_COMPONENTE", vistaComponente.getId_componente());

		if (request != null) {
			// obtenemos la data
			
			LinkedHashMap<String, Object> beanResponse  = new Lanzador(restTemplate).sendReturnMessage(Constants.RUTA_SERVICES
					+ Constants.REST_SERVICE_COMPONENT, parametro, null);
			
				// The table is opened before the response is checked, so a null response or an
				// empty DATA list yields an empty table.
				component = "<TABLE id='dataTable'>";
			
			if (beanResponse != null) {
				
				ArrayList<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>) beanResponse.get("DATA");
			
			if (data != null && !data.isEmpty())
				for (LinkedTreeMap object : data) {
					// Cells are read by position in the row's insertion order: 0 is the checkbox
					// and link id, 1 the file name, 2 the extension and 3 the base64 content.
					String fileExtension = object.values().toArray()[2].toString()
							.toUpperCase();
					String fileName = object.values().toArray()[1].toString();
					String adjunto = object.values().toArray()[3].toString();
					String nameComponent = object.values().toArray()[0].toString();

					component += "<TR>"
							+ "<TD><input type='checkbox' onclick='actualizaAdjuntos(this)' id='"
							+ HtmlUtils.htmlEscape(nameComponent)
							+ "' name='seleccionAdjunto'/></TD>" 

							+ "<TD>"
							+ "<a "
							+ " href='data: "
							+ Constants.CONTENT_TYPE.get(fileExtension)
							+ ";base64," + HtmlUtils.htmlEscape(adjunto) + "' " + "name='"
							+ HtmlUtils.htmlEscape(nameComponent) + "' " + "id='" + HtmlUtils.htmlEscape(nameComponent) + "' "
							+ Util.buildIntro(vistaComponente)
							+ "target='_blank' >" + HtmlUtils.htmlEscape(fileName) + "."
							+ HtmlUtils.htmlEscape(fileExtension) + "</a>" + "</TD></TR>";
					
				}
			}

			component += "</TABLE>";

		}

		return component;
	}

}
