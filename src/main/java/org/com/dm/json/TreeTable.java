/*
 * Builds HTML tree-table markup for a view component by fetching rows from a REST component
 * service and rendering each row as a treegrid row whose class names carry the row's own id (HIJO)
 * and its parent id (PADRE). The first load gathers values from the session's active components as
 * request parameters and returns the markup. The deprecated load also renders a header and
 * per-column action links and stores the markup in the model and session; without a model, it
 * instead returns the raw DATA as JSON. Columns whose keys contain ADJUNTO__ are expanded by
 * loadAdjunto into nested attachment tables, each with its own service call that uses the shared
 * parameter map rewritten for that cell.
 */
package org.com.dm.json;

import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;
import org.com.dm.bean.VistaComponente;
import org.com.dm.bean.VistaComponenteList;
import org.com.dm.table.CustomBeanFactory;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.com.dm.util.Util;
import org.com.dm.web.controller.ControllerSessionComponent;
import org.json.simple.JSONValue;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.HtmlUtils;

public class TreeTable extends TagSupport {

	private static final Logger logger = Logger.getLogger(Combo.class);

	/**
	 * Returns the table HTML for one component. A session component contributes its value when its
	 * id contains this component's parameter name and its orden is non-empty; the value is keyed
	 * by orden as an integer, so orden "2" with value 15 gives 2→"15". A non-numeric orden, like
	 * any other failure, is rethrown as a JspException.
	 */
	public String load(VistaComponente vistaComponente, HttpServletRequest request) throws Exception {
		RestTemplate restTemplate = new RestTemplate();
		try {

			VistaComponenteList vistaComponenteList = new ControllerSessionComponent()
					.getActiveComponentsViewList(request);

			logger.info("load component" + vistaComponente.getId_tipo_componente() + "/"
					+ vistaComponente.getId_vista() + "/" + vistaComponente.getId_componente());
			LinkedHashMap<Integer, String> parametro = new LinkedHashMap<Integer, String>();
			String nombre_parametro = vistaComponente.getNombre_parametro();
			// With a null or empty parameter name no session values are collected, so only
			// ID_ESQUEMA and ID_COMPONENTE are sent.
			if (nombre_parametro != null && nombre_parametro.compareTo("") != 0) {

				for (Entry<String, VistaComponente> temp : vistaComponenteList.getMapComponents().entrySet()) {
					if (temp.getValue().getId_componente().contains(nombre_parametro)
							&& temp.getValue().getOrden() != null
							&& !(temp.getValue().getOrden()).equals(""))
						parametro.put(Integer.parseInt(temp.getValue().getOrden()),
								temp.getValue().getValue() == null ? "" : temp.getValue().getValue().toString());
				}
			}

			// The two ids are put after the ordered values, so they come last in the
			// insertion-ordered request map.
			LinkedHashMap<String, Object> parametrosAll = new Util().ordenar(parametro);
			parametrosAll.put("ID_ESQUEMA", vistaComponente.getId_esquema());
			parametrosAll.put("ID_COMPONENTE", vistaComponente.getId_componente());
			LinkedHashMap<String, Object> beanResponse = new Lanzador(restTemplate).sendReturnMessage(
					Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENT, parametrosAll, null);

			String componente = "<table class='tree tablaGenerica3' id=" + "'table_"
					+ vistaComponente.getId_componente() + "'" + ">";
			// A response whose DATA is missing fails on the isEmpty call and surfaces through the
			// JspException path.
			ArrayList<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>) beanResponse.get("DATA");
			if (!data.isEmpty()) {

				String record_list = "";
				this.getLinksParam(vistaComponente.getAccion());

				for (LinkedTreeMap objectRecord : data) {
					// The #HIJO# and #PADRE# placeholders are filled from the row's columns whose
					// names contain HIJO and PADRE, with null becoming 0; if a row has no such
					// column, the placeholder text stays in the class.
					String record_component = "<tr class='treegrid-#HIJO# treegrid-parent-#PADRE# simple_row'>";

					// Gson's LinkedTreeMap keeps insertion order, so cells follow the column order
					// the service sent.
					Object columnKeys[] = objectRecord.<String, Object>keySet().toArray();
					for (int i = 0; i < columnKeys.length; i++) {

						// A key such as ADJUNTO__5__DOCS splits into ADJUNTO, 5 and DOCS, so
						// schema 5 and component DOCS are queried with this cell's value as
						// PARAM_VALUE.
						if (columnKeys[i].toString().contains("ADJUNTO__")) {

							// ADJUNTO__ID_ESQUEMA(1)__ID_COMPONENTE(2)
							String adjunto[] = columnKeys[i].toString().split("__");
							// Removing and re-putting the ids moves them after PARAM_VALUE in the
							// ordered map. The same map is reused for every attachment cell of
							// every row, so each cell overwrites the previous values.
							parametrosAll.remove("ID_ESQUEMA");
							parametrosAll.remove("ID_COMPONENTE");
							parametrosAll.put("PARAM_VALUE",
									objectRecord.get(columnKeys[i].toString()) == null ? ""
											: objectRecord.get(columnKeys[i].toString()).toString());
							parametrosAll.put("ID_ESQUEMA", adjunto[1]);
							parametrosAll.put("ID_COMPONENTE", adjunto[2]);
							record_component += "<td>" + this.loadAdjunto(restTemplate, null, parametrosAll)
									+ "</td>";

						} else if (columnKeys[i].toString().contains("HIJO")) {
							record_component = record_component.replaceAll("#HIJO#",
									objectRecord.get(columnKeys[i].toString()) == null ? "0"
											: HtmlUtils.htmlEscape(objectRecord.get(columnKeys[i].toString()).toString()));
						} else if (columnKeys[i].toString().contains("PADRE")) {
							record_component = record_component.replaceAll("#PADRE#",
									objectRecord.get(columnKeys[i].toString()) == null ? "0"
											: HtmlUtils.htmlEscape(objectRecord.get(columnKeys[i].toString()).toString()));
						}

						// HIJO and PADRE columns are printed as cells too, unless their names
						// contain _H_; null values print as 0 here.
						if (!columnKeys[i].toString().contains("_H_") && !columnKeys[i].toString().contains("ADJUNTO__"))
							record_component += "<td>"
									+ (objectRecord.get(columnKeys[i].toString()) == null ? "0"
											: HtmlUtils.htmlEscape(objectRecord.get(columnKeys[i].toString()).toString()))
									+ "</td>";

					}

					record_component += "</tr>";
					record_list += record_component;
				}

				// Rows whose parent is 0 lose their parent class, so they render as top-level
				// nodes.
				record_list = record_list.replaceAll("treegrid-parent-0", "");
				componente += "<tbody>" + record_list + "</tbody>";
			} else {
				// When there are no rows, the message row goes straight into the table without a
				// tbody.
				componente += "<tr><td><p class='texto_gris12b'>No se encontraron resultados</p></td></tr>";
			}

			componente += "</table>";
			return componente;

		} catch (IOException e) {
			e.printStackTrace();
			throw new JspException("Error: IOException" + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new JspException("Error: IOException" + e.getMessage());
		}
	}

	/**
	 * Splits the action string on semicolons and maps a column name to a link target for each
	 * entry that starts with LINK:. For LINK:[COL:page.html] the brackets are stripped and a colon
	 * split gives COL→page.html. For LINK:[COL:javascript:fn()] the third part is rejoined, giving
	 * COL→javascript:fn(). A null action, or an entry with no second part, throws.
	 */
	private LinkedHashMap<String, Object> getLinksParam(String accion) {

		LinkedHashMap<String, Object> links = new LinkedHashMap<String, Object>();
		String[] acciones = accion.split(";");
		for (int i = 0; i < acciones.length; i++) {
			if (acciones[i].indexOf("LINK:") == 0) {
				String[] param_link = acciones[i].replaceAll("LINK:", "").replaceAll("\\[", "").replaceAll("\\]", "")
						.split(":");
				links.put(param_link[0],
						param_link[1].equals("javascript") ? param_link[1] + ":" + param_link[2] : param_link[1]);
			}
		}

		return links;
	}

	/**
	 * Builds a query string from parameter definitions, each naming a record column (CAMPO) and a
	 * query name (PARAMETRO); columns whose value is null or absent are skipped. Definitions ID→id
	 * and TIPO→t on the record {ID=7, TIPO="a b"} give ?id=7&t=a+b, and no usable definitions give
	 * an empty string.
	 */
	private String getLinkParam(List<LinkedHashMap<String, Object>> params, LinkedHashMap<String, Object> objectRecord)
			throws Exception {

		String link = "";
		boolean firstParam = true;

		for (LinkedHashMap<String, Object> param : params) {

			if (objectRecord.get(param.get("CAMPO")) != null) {

				String params_link = param.get("PARAMETRO").toString() + "="
						+ URLEncoder.encode(objectRecord.get(param.get("CAMPO").toString()).toString(), "UTF-8");

				if (firstParam) {
					link += "?" + params_link;
					firstParam = false;
				} else {
					link += "&" + params_link;
				}

			}

		}

		return link;
	}

	/**
	 * With a model, it fetches the rows, registers them through controlParam, fetches the
	 * link-parameter definitions for the active view, renders the table and returns null. Without
	 * a model, it calls the service directly and returns DATA as JSON when MESSAGE.CODE is "0",
	 * otherwise an empty string. ID_ESQUEMA, ID_COMPONENTE and ACCION must be present in
	 * linkedHashMap.
	 */
	@Deprecated
	public String load(HttpServletRequest request, LinkedHashMap<String, Object> parametro, ModelMap model,
			RestTemplate restTemplate, LinkedHashMap linkedHashMap) throws Exception {

		String esquema = linkedHashMap.get("ID_ESQUEMA").toString();
		String idcomponente = linkedHashMap.get("ID_COMPONENTE").toString();
		String accion = linkedHashMap.get("ACCION").toString();
		String descripcion = Objects.toString(linkedHashMap.get("DESCRIPCION"), null);

		if (model != null) {
			parametro.put("ID_COMPONENTE", idcomponente);
			parametro.put("ID_ESQUEMA", esquema);
			List<LinkedHashMap<String, Object>> list = new Lanzador(restTemplate).sendReturnData(
					Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENT, parametro, model, request);

			CustomBeanFactory customBeanFactory = new CustomBeanFactory();
			customBeanFactory.setList(list);

			new ControllerSessionComponent().controlParam(request, idcomponente, customBeanFactory);

			LinkedHashMap<String, Object> parametro_params = new LinkedHashMap<String, Object>();
			parametro_params.put("id_vista", new ControllerSessionComponent().getActiveView(request).getId_vista());
			parametro_params.put("ID_COMPONENTE", idcomponente);

			List<LinkedHashMap<String, Object>>bean2 = new Lanzador(restTemplate).sendReturnData(
					Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENTES_PARAMETERES,
					parametro_params, model);

			String componente = "<table class='tree tablaGenerica3' id=" + "'table_" + idcomponente + "'"
					+ ">";
			if (list != null && !list.isEmpty()) {

				String header_component = "";
				String record_list = "";

				LinkedHashMap<String, Object> objectHeader = list.get(0);
				// The header comes from the first row's keys. The colspan counts its keys that
				// contain neither _HDT_ nor _H_, so the title cell spans every visible column.
				header_component += "<thead>" + "<tr class='registro row simple_row'><td class='ct' colspan='"
						+ objectHeader.keySet().stream().filter(k -> !k.contains("_HDT_") && !k.contains("_H_")).count() + "'><div class='cabecera_tabla'><span class='titulo_tabla'>";
				if (descripcion == null) {
					descripcion = "LISTADO";
				}
				header_component += descripcion;
				header_component += "</span></div></td></tr>";

				header_component += "<tr>";
				for (String headName : objectHeader.keySet()) {

					if (!headName.contains("_HDT_") && !headName.contains("_H_")) {
						// The _HDR_ marker becomes a space and remaining underscores are replaced
						// later, so FECHA_HDR_ALTA is shown as FECHA ALTA.
						if (headName.contains("_HDR_")) {
							headName = headName.toUpperCase().replaceAll("_HDR_", " ");
						}
						if (headName != null) {
							// Every attachment column is headed ADJUNTOS, whatever schema or
							// component it names.
							if (headName.toString().contains("ADJUNTO__")) {
								headName = "ADJUNTOS";
							}
						} else {
							headName = "";
						}
						header_component +=

								"<th>" + headName.toString().trim().toUpperCase().replaceAll("_", " ") + "</th>";
					}

				}
				header_component += "</tr>";
				header_component += "</thead>";

				LinkedHashMap<String, Object> links = this.getLinksParam(accion);

				for (LinkedHashMap<String, Object> objectRecord : list) {
					String record_component = "<tr class='treegrid-#HIJO# treegrid-parent-#PADRE# simple_row'>";
					// Body cells skip only _HDT_ keys here; _H_ keys are dropped only in the
					// plain-cell branch, so a link or attachment column named with _H_ still gets
					// a cell.
					for (Entry<String, Object> objectColumn : objectRecord.entrySet()) {
						if (!objectColumn.getKey().toString().contains("_HDT_")) {

							// A column named in the action links becomes an anchor: its href is
							// the link target plus the query string built from the link-parameter
							// definitions. A value containing ICO_ (any case) is shown as an img
							// whose class is that value.
							if (links.get(objectColumn.getKey()) != null) {
								String params_link = this.getLinkParam(bean2, objectRecord);
								boolean isIcon = objectColumn.getValue() != null && objectColumn.getValue().toString().toUpperCase()
										.contains("ICO_");
								record_component += "<td>" + "<a " + " href='" + links.get(objectColumn.getKey())
										+ HtmlUtils.htmlEscape(params_link) + "'>" + (isIcon
												? "<img  class='"
														+ (isIcon ? HtmlUtils.htmlEscape(objectColumn.getValue().toString()) : "")
														+ "'></img>"
												: (objectColumn.getValue() == null ? ""
														: HtmlUtils.htmlEscape(objectColumn.getValue().toString())))
										+ "</a>" + "</td>";
							} else if (objectColumn.getKey().toString().contains("ADJUNTO__")) {

								// ADJUNTO__ID_ESQUEMA(1)__ID_COMPONENTE(2)
								String adjunto[] = objectColumn.getKey().toString().split("__");
								// This mutates the caller's parametro map, so after the loop it
								// holds the last attachment cell's PARAM_VALUE and ids.
								parametro.remove("ID_ESQUEMA");
								parametro.remove("ID_COMPONENTE");
								parametro.put("PARAM_VALUE", objectColumn.getValue() == null ? ""
										: objectColumn.getValue().toString());
								parametro.put("ID_ESQUEMA", adjunto[1]);
								parametro.put("ID_COMPONENTE", adjunto[2]);
								record_component += "<td>" + this.loadAdjunto(restTemplate, model, parametro)
										+ "</td>";

							} else {
								if (objectColumn.getKey().toString().contains("HIJO")) {
									record_component = record_component.replaceAll("#HIJO#",
											objectColumn.getValue() == null ? "0" : HtmlUtils.htmlEscape(objectColumn.getValue().toString()));
								} else if (objectColumn.getKey().toString().contains("PADRE")) {
									record_component = record_component.replaceAll("#PADRE#",
											objectColumn.getValue() == null ? "0" : HtmlUtils.htmlEscape(objectColumn.getValue().toString()));
								}

								if (!objectColumn.getKey().toString().contains("_H_"))
									record_component += "<td>"
											+ (objectColumn.getValue() == null ? ""
													: HtmlUtils.htmlEscape(objectColumn.getValue().toString()))
											+ "</td>";
							}

						}

					}

					record_component += "</tr>";
					record_list += record_component;
				}

				record_list = record_list.replaceAll("treegrid-parent-0", "");

				componente += "<tbody>" + record_list + "</tbody>";
			} else {
				componente += "<tr><td><p class='texto_gris12b'>No se encontraron resultados</p></td></tr>";
			}

			componente += "</table>";

			// The markup is stored under the component id in both the model and the session, and
			// this branch falls through to return null.
			model.addAttribute(idcomponente, componente);
			request.getSession().setAttribute(idcomponente, componente);

		} else {
			LinkedHashMap<String, Object> bean = restTemplate
					.getForObject(Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENT, LinkedHashMap.class, parametro);
			// Only a MESSAGE.CODE of exactly "0" counts as success; any other code yields an empty
			// string.
			LinkedHashMap<String, String> message = (LinkedHashMap<String, String>) bean.get("MESSAGE");
			return message.get("CODE").toString().compareTo("0") == 0
					? JSONValue.toJSONString((ArrayList<?>) bean.get("DATA"))
					: "";
		}

		return null;
	}

	/**
	 * Renders one row per returned attachment: a removal link calling remover() and an anchor
	 * whose href is a data: URI holding the base64 ADJUNTO content. The MIME type is looked up in
	 * Constants.CONTENT_TYPE by the upper-cased EXTENSION. Anchor name and id join ID_COMPONENTE
	 * and SECUENCIA, as in DOCS_3. A null list yields an empty table, and each record needs
	 * non-null EXTENSION, NOMBRE, ADJUNTO and SECUENCIA.
	 */
	@Deprecated
	public String loadAdjunto(RestTemplate restTemplate, ModelMap model, LinkedHashMap<String, Object> parametro)
			throws Exception {

		List<LinkedHashMap<String, Object>> list = new Lanzador(restTemplate).sendReturnData(
				Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENT, parametro, model);

		String component = "<TABLE id='dataTable'>";
		if (list != null) {
			for (@SuppressWarnings("rawtypes")
			LinkedHashMap params : list) {
				String fileExtension = params.get("EXTENSION").toString().toUpperCase();
				String fileName = params.get("NOMBRE").toString();
				String value = params.get("ADJUNTO").toString();
				String nameComponent = parametro.get("ID_COMPONENTE") + "_" + params.get("SECUENCIA").toString();
				System.out.println("fileExtension" + fileExtension + "content:"
						+ Constants.CONTENT_TYPE.get(fileExtension));
				component += "<TR class='simple_row'>" + "<TD><a href='#' onclick='remover()'>Eliminar</a></TD>"
						+ "<TD>" + "<a " + " href='data: " +

				Constants.CONTENT_TYPE.get(fileExtension) + ";base64," + HtmlUtils.htmlEscape(value) + "' " + "name='"
						+ HtmlUtils.htmlEscape(nameComponent) + "' " + "id='" + HtmlUtils.htmlEscape(nameComponent) + "' "
						+ "target='_blank' >" + HtmlUtils.htmlEscape(fileName) + "."
						+ HtmlUtils.htmlEscape(fileExtension) + "</a>"
						+ "</TD></TR>";

			}
		}
		return component += "</TABLE>";
	}
}
