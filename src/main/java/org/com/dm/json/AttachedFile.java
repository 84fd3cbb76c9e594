/*
 * Builds HTML tables for attached files returned by the component REST service. The first load
 * collects parameter values from the session's active components and posts them with the schema
 * and component ids. It renders each DATA row either as an inline image preview or as a link that
 * opens the file from a base64 data URI, optionally preceded by a delete cell. The deprecated load
 * reads the ids from a given map, fetches the rows through sendReturnData and stores the finished
 * table under the component id in both the model and the session.
 */
package org.com.dm.json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.bean.VistaComponente;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.com.dm.web.controller.ControllerSessionComponent;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.HtmlUtils;

public class AttachedFile {

	@SuppressWarnings("rawtypes")
	public String load(VistaComponente vistaComponente,
			HttpServletRequest request) throws Exception {
		String component = "";
		RestTemplate restTemplate = new RestTemplate();
		LinkedHashMap<String, Object> parametro = new LinkedHashMap<String, Object>();
		String parametros_combo = vistaComponente.getNombre_parametro();
		// Names are separated by ';', and each name that has an active component in the session
		// adds that component's value under the same key.
		String[] parametros_names = parametros_combo != null ? parametros_combo.split(";") : new String[0];

		for (int i = 0; i < parametros_names.length; i++) {
			// Skips the single empty name that splitting an empty parameter string produces.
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
			
				component = "<TABLE id='dataTable'>";
			
				if (beanResponse != null) {
					
					ArrayList<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>) beanResponse.get("DATA");
					
					// A response without DATA is shown as one without rows.
					if (data != null && !data.isEmpty())
					
					for (LinkedTreeMap object : data) {

				// Cells are read by position in insertion order: 0 is the sequence, 1 the file
				// name, 2 the extension and 3 the base64 content. The extension is upper-cased
				// because content types are looked up by that key, so "png" is looked up as "PNG".
				String fileExtension = object.values().toArray()[2].toString()
						.toUpperCase();
				String fileName = object.values().toArray()[1].toString();
				String value = object.values().toArray()[3].toString();
				// Prefixing the component id keeps element ids distinct across components, so
				// component 7 with sequence 2 gives "7_2".
				String nameComponent = "" + vistaComponente.getId_componente()
						+ "_" + object.values().toArray()[0];

				System.out.println("fileExtension:::" + fileExtension);
				System.out.println("extension:::"
						+ Constants.CONTENT_TYPE.get(fileExtension));
				
				component += "<TR>";

				// When isLinkEliminar is set, a delete cell is added before the file cell.
				if (vistaComponente.isLinkEliminar()) {
					component += "<TD class='eliminarClass1'><a href='#' onclick='remover()'>Eliminar</a></TD>";
				}
				// With preview on, the file becomes an img element whose source is the data URI.
				// Otherwise it becomes a link that opens in a new window, labelled name.extension.
				if (vistaComponente.isShowPreview())
					component += "<TD>" + "<img " + " src='data: "
							+ Constants.CONTENT_TYPE.get(fileExtension)
							+ ";base64," + HtmlUtils.htmlEscape(value) + "' " + "name='"
							+ HtmlUtils.htmlEscape(nameComponent) + "' " + "style='"
							+ vistaComponente.getStyle() + "' " + "id='"
							+ HtmlUtils.htmlEscape(nameComponent) + "' " + "/>" + "</TD>";

				else
					component += "<td>" + "<a " + " href='data: "
							+ Constants.CONTENT_TYPE.get(fileExtension)
							+ ";base64," + HtmlUtils.htmlEscape(value) + "' " + "name='"
							+ HtmlUtils.htmlEscape(nameComponent) + "' " + "style='"
							+ vistaComponente.getStyle() + "' " + "id='"
							+ HtmlUtils.htmlEscape(nameComponent) + "' " + "target='_blank' >"
							+ HtmlUtils.htmlEscape(fileName) + "." + HtmlUtils.htmlEscape(fileExtension) + "</a>" + "</TD>";

				component += "</TR>";
			}
			else { // sin data se muestra la foto por defecto
				// This else belongs to the emptiness check on DATA. A null or empty list with
				// preview on gets the default silhouette image from the resources path, and
				// without preview the table stays empty.
				if (vistaComponente.isShowPreview())
					component += "<TD>" + "<img " + "name='"
							+ vistaComponente.getId_componente() + "' "
							+ "style='" + vistaComponente.getStyle() + "' "
							+ "src='" + Constants.RUTA_RECURSOS
							+ "/img/silueta_perfil.jpg' " + "id='"
							+ vistaComponente.getId_componente() + "' " + "/>"
							+ "</TD>";
			}
		}

		component += "</TABLE>";

		}

		return component;
	}

	@SuppressWarnings("unchecked")
	@Deprecated
	public void load(HttpServletRequest request,
			LinkedHashMap<String, Object> parametro, ModelMap model,
			RestTemplate restTemplate, @SuppressWarnings("rawtypes") LinkedHashMap linkedHashMap)
			throws Exception {
		// Both keys must be present in the map, because toString on a missing entry throws a
		// NullPointerException.
		String id_esquema = linkedHashMap.get("ID_ESQUEMA").toString();
		String id_componente = linkedHashMap.get("ID_COMPONENTE").toString();
		// Without a model, nothing is fetched or stored.
		if (model != null) {
			parametro.put("ID_ESQUEMA", id_esquema);
			parametro.put("ID_COMPONENTE", id_componente);

			List<LinkedHashMap<String, Object>> list = new Lanzador(
					restTemplate).sendReturnData(Constants.RUTA_SERVICES
					+ Constants.REST_SERVICE_COMPONENT, parametro, model);
			String component = "<TABLE id='dataTable'>";
			if (list != null) {
				// Here row values are read by column name rather than by position, and every row
				// gets the delete cell.
				for (LinkedHashMap<String, Object> params : list) {
					String fileExtension = params.get("EXTENSION").toString()
							.toUpperCase();
					String fileName = params.get("NOMBRE").toString();
					String value = params.get("ADJUNTO").toString();
					String nameComponent = "" + id_componente + "_" + params.get("SECUENCIA").toString();

					System.out.println("fileExtension:::" + fileExtension);
					System.out.println("extension:::"
							+ Constants.CONTENT_TYPE.get(fileExtension));

					component += "<TR>"
							+ "<TD class='eliminarClass1'><a href='#' onclick='remover()'>Eliminar</a></TD>"

							+ "<TD>";
					component += "<a " + " href='data: "
							+ Constants.CONTENT_TYPE.get(fileExtension)
							+ ";base64," + HtmlUtils.htmlEscape(value) + "' " + "name='"
							+ HtmlUtils.htmlEscape(nameComponent) + "' " + "id='" + HtmlUtils.htmlEscape(nameComponent)+ "' "
							+ "target='_blank' >" + HtmlUtils.htmlEscape(fileName) + "."
							+ HtmlUtils.htmlEscape(fileExtension) + "</a>" + "</TD></TR>";
				}
			}
			component += "</TABLE>";

			System.out.println("componente: [" + id_componente + "] = "
					+ component);

			// The same HTML is stored in the model and in the session under the component id.
			model.addAttribute(id_componente, component);
			request.getSession().setAttribute(id_componente, component);
		}
	}

}
