/*
 * Renders a configured view component as an HTML select, filling its options from rows returned by
 * a REST service call, and refreshes that combo's data for DWR requests. load gathers the current
 * values of the other session components named in nombre_parametro and sends them to the service
 * through Lanzador. It then emits the options, marking the selected ones, stores the selected
 * label in the session through ControllerSessionComponent, and appends jQuery scripts for
 * multiselect and required behaviour. reloadAjax sends the AJAX parameters to the same service,
 * puts the rows into the model as JSON and stores the label that matches the target component's
 * value.
 */
package org.com.dm.json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.com.dm.bean.VistaComponente;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.com.dm.util.Util;
import org.com.dm.web.controller.ControllerSessionComponent;
import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;
import org.json.simple.JSONValue;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.HtmlUtils;

public class Combo {

	private static final Logger logger = Logger.getLogger(Combo.class);

	/**
	 * String.valueOf turns a null value into the text "null", so a null value is rendered as that
	 * word rather than as an empty attribute.
	 */
	private static String escapeHtml(Object value) {
		return HtmlUtils.htmlEscape(String.valueOf(value));
	}

	/**
	 * Returns an empty string when request is null, because all rendering happens inside the
	 * request check; the parameter map is still built first.
	 */
	public String load(VistaComponente vistaComponente, HttpServletRequest request) throws Exception {
		logger.info("load component"
				+ vistaComponente.getId_tipo_componente() + "/"
				+ vistaComponente.getId_vista() + "/"
				+ vistaComponente.getId_componente());
		String component = "";
		RestTemplate restTemplate = new RestTemplate();
		LinkedHashMap<String, Object> parametro = new LinkedHashMap<String, Object>();
		String parametros_combo = vistaComponente.getNombre_parametro();
		// Names of other components whose current values feed the service query, separated by ";";
		// a null setting gives no iterations.
		String[] parametros_names = parametros_combo != null ? parametros_combo.split(";") : new String[0];
		for (int i = 0; i < parametros_names.length; i++) {
			// An empty setting still splits into one element [""], and this guard skips the
			// session lookup for it.
			if (vistaComponente.getNombre_parametro() != null
					&& vistaComponente.getNombre_parametro().compareTo("") != 0) {
				VistaComponente valor = new ControllerSessionComponent()
						.getActiveComponentsViewList(request)
						.getComponentByIdComponente(parametros_names[i]);
				// Components missing from the active session list are left out of the parameters
				// instead of being sent as null.
				if (valor != null)
					parametro.put(parametros_names[i], valor.getValue());
			}
		}
		// These are put after the component values, so a parameter named ID_ESQUEMA or
		// ID_COMPONENTE is overwritten here while keeping its original position.
		parametro.put("ID_ESQUEMA", vistaComponente.getId_esquema());
		parametro.put("ID_COMPONENTE", vistaComponente.getId_componente());
		if(request!=null){
			LinkedHashMap<String, Object> beanResponse = new Lanzador(
					restTemplate).sendReturnMessage(Constants.RUTA_SERVICES
					+ Constants.REST_SERVICE_COMPONENT, parametro, null);
			Object value = vistaComponente.getValue();
			String nameComponent = vistaComponente.getNameComponent();
			String idComponent = vistaComponente.getId_componente();
			String hiddenComponent = "";
			// For multiple selection the real id and name move to a hidden input that carries the
			// comma-separated value for submission. The visible select gets ids derived from
			// orden, e.g. orden 3 gives multipleSelect_3_id.
			if (vistaComponente.isMultipleSelect()) {
				hiddenComponent = "<input type='hidden' id='" + idComponent
						+ "' value='" + escapeHtml(vistaComponente.getValue()) + "' name='"
						+ nameComponent + "' />";
				idComponent = "multipleSelect_" + vistaComponente.getOrden()
						+ "_id";
				nameComponent = "multipleSelect_" + vistaComponente.getOrden()
						+ "_name";
			}

			component += hiddenComponent;
			// getRequerido and getReadonly must be non-null, since each is compared with "1" to
			// add the required class and the readonly attribute.
			component += "<select " + "name='" + nameComponent + "' " + "id='"
					+ idComponent + "' "+ (vistaComponente.getTitle()!=null && !vistaComponente.getTitle().trim().equals("")?"title = '"+vistaComponente.getTitle()+"'":"")+"style='"
					+ vistaComponente.getStyle() + "' "
					+ (vistaComponente.getTabIndex() != null?"tabindex='"+vistaComponente.getTabIndex()+"' ":"")
					+ (!vistaComponente.isMultipleSelect() ? "value='"
							+ escapeHtml(vistaComponente.getValue()) + "' " : "multiple='multiple' ")
					+ vistaComponente.getAccion()
					+ " "
					+ (vistaComponente.getRequerido().compareTo("1") == 0 ? "class='required error'"
							+ " required"
							: "")
					+ (vistaComponente.getReadonly().compareTo("1") == 0 ? "readonly "
							: "") + Util.buildIntro(vistaComponente) + ">";

			// getInitial must be non-null; a non-empty text adds a leading placeholder option with
			// an empty value.
			if (vistaComponente.getInitial().length() > 0) {
				component += "<option value=''>" + vistaComponente.getInitial()
						+ "</option>";
			}

			// EXTRAE EL LABEL DEL VALOR SELECCIONADO
			String value_label = "";

			if (beanResponse != null) {
				// Each DATA row is read by position: the first value is the option value and the
				// second the label, so the column order the service returns matters.
				ArrayList<LinkedTreeMap> data = (ArrayList) beanResponse
						.get("DATA");
				if (data != null && !data.isEmpty()) {
					for (LinkedTreeMap object : data) {
						String selected = "";
						//if to select
						if ((value != null ? value.toString() : "").toUpperCase()
								.equals(object.values().toArray()[0].toString().toUpperCase())
								&& !vistaComponente.isMultipleSelect()
								|| vistaComponente.isMultipleSelect()
								&& Util.isContainIntoArray(
										object.values().toArray()[0].toString()
												.toUpperCase(),
										(value != null ? value.toString() : "").toUpperCase()
												.split(","))) {
							selected = "selected='selected'";
							value_label = object.values().toArray()[1].toString();
						}

						component += "<option " + selected + " " + "value='"
								+ escapeHtml(object.values().toArray()[0]) + "'" + ">"
								+ escapeHtml(object.values().toArray()[1]) + "</option>";
					}
				}
			}

			component += "</select>\n";
			// The label is stored under idComponent, which for a multiple select is the derived
			// multipleSelect id, not the original component id.
			ControllerSessionComponent sessionControl = new ControllerSessionComponent();
			sessionControl.controlValueLabel(request, idComponent, value_label);

			String onChange = "<script> \n"
					+ "$(document).ready(function(){ \n"
					+ "$( '#"
					+ idComponent
					+ "' ).change(function () { \n"
					+ "   var str = $( '#"
					+ idComponent
					+ " option:selected' ).text(); \n"
					+ "   $( '#"
					+ idComponent
					+ "_LABEL_VALUE' ).val( str ); \n"
					+ "}); \n" + "}); \n" + "</script> \n"

			;

			// The change script built above is discarded here, so no label-sync script is emitted.
			onChange = "";
			String requeridoText = "";
			String bindMultiselect = "";
			if (vistaComponente.isMultipleSelect()) {
				// The plugin's selectedText callback joins the checked titles and values with ",
				// " and cuts the final three characters, which are exactly one separator. It
				// writes the values into the hidden input; when multipleLabel is "N" the text
				// becomes a count such as "2 seleccionados".
				bindMultiselect += "<script> \n"
						+ "$('#"
						+ idComponent
						+ "').multiselect({ \n"
						+ "header:false, \n"
						+	"noneSelectedText:'--Todos--',\n"
						+"selectedText: function(numChecked, numTotal, checkedItems){ \n"
			            +"   \t\tvar text=''; \n"
			            +"\t\t\tvar values = ''; \n"
			            +"   \t\tfor(i=0; i< checkedItems.length;i++){ \n"
			            +"   \t\t\ttext = text + checkedItems[i].title + ',  '; \n"
			            +"   \t\t\tvalues = values + checkedItems[i].value + ',  '; \n"
			            +"   \t\t} \n"
			            +"   \t\ttext = text.substring(0,text.length - 3); \n "
			            +"   \t\tvalues = values.substring(0,values.length - 3); \n "
			            +"           document.getElementById('"+vistaComponente.getId_componente()+"').value = values; \n"
			            +((vistaComponente.getMultipleLabel()!=null && vistaComponente.getMultipleLabel().equals("N"))?"\t\t\ttext = checkedItems.length + ' seleccionados';":"")
			            +"\n"
			            +"      return text; \n"
			            +"   } \n"
						+"}); \n";

				// Lets other scripts set the value: it writes the hidden input, selects the
				// options by splitting on commas, and refreshes the widget.
				bindMultiselect += "function setValue_"+vistaComponente.getId_componente()+"(value){ \n"
			            +"\tconsole.log('onChange_"+vistaComponente.getId_componente()+"'); \n"
			            +"\tdocument.getElementById('"+vistaComponente.getId_componente()+"').value = value; \n"
			            +"\tvar valores = value.split(','); \n"
			            +"\t$('#"+idComponent+"').val(valores); \n"
			            +"\t$('#"+idComponent+"').multiselect('refresh');\n"
			            +"}\n";

				bindMultiselect += "</script> \n";
				component+=bindMultiselect;
			}

			// For required combos, leaving the field removes the custom-error class set by
			// validation.
			if (vistaComponente.getRequerido().compareTo("1") == 0) {
				requeridoText += "<script> \n" + "$(document).ready(function(){ \n"
						+ "$('#" + idComponent + "').blur(function(){\n" + "$('#"
						+ idComponent + "').removeClass('custom-error');\n" + "});\n" + "});\n"
						+ "</script> \n";
			}

			component += onChange;
			component += requeridoText;
		}

		return component;
	}

	/**
	 * Runs only when request is null and then takes the request from the DWR context. It copies
	 * parametroAjax entries up to the first value containing "component:"; the rest of that value
	 * names the target component, and later entries are not copied.
	 */
	@SuppressWarnings("unchecked")
	public void reloadAjax(HttpServletRequest request,
			LinkedHashMap<String, Object> parametroAjax, ModelMap model,
			RestTemplate restTemplate, LinkedHashMap linkedHashMap)
			throws Exception {
		if(request!=null) {
			return;
		}
		LinkedHashMap<String, Object> parametro = new LinkedHashMap<String, Object>();
		String component = "";
		for (Entry<String, Object> temp : parametroAjax.entrySet()) {
			if (temp.getValue().toString().contains("component:")) {
				component = temp.getValue().toString().replaceAll("component:",
						"");
				break;
			}
			parametro.put(temp.getKey(), temp.getValue());
		}
		// linkedHashMap must contain both ID_COMPONENTE and ID_ESQUEMA, or toString is called on
		// null.
		String id_componente = linkedHashMap.get("ID_COMPONENTE").toString();
		String id_esquema = linkedHashMap.get("ID_ESQUEMA").toString();
		parametro.put("ID_ESQUEMA", id_esquema);
		parametro.put("ID_COMPONENTE", id_componente);
		// Drops the first key in insertion order. Example: {accion, p1, t:"component:X"} becomes
		// {p1, ID_ESQUEMA, ID_COMPONENTE}; if the marker came first, ID_ESQUEMA itself is removed.
		parametro.remove(parametro.keySet().toArray()[0]);
		try{
		WebContext ctx = WebContextFactory.get();
		HttpServletRequest requestEspecial = ctx.getHttpServletRequest();
		List<LinkedHashMap<String, Object>> list = new Lanzador(
				restTemplate).sendReturnData(Constants.RUTA_SERVICES
				+ Constants.REST_SERVICE_COMPONENT, parametro, model, requestEspecial);
		// The rows go into the model before the component lookup, so the client gets data even
		// when the label step returns early.
		String jsonText = JSONValue.toJSONString(list);
		model.addAttribute("redirect", jsonText);
		if(new ControllerSessionComponent().getActiveComponentsViewList(requestEspecial).getComponentByIdComponente(component)==null){
			return;
		}
		String value = "";
		VistaComponente componente = new ControllerSessionComponent()
				.getActiveComponentsViewList(requestEspecial).getComponentByIdComponente(component);
		if(componente.getValue()==null)return;
		String id = componente.getValue().toString();
		// Every column of each row is compared exactly with the component's value. break only
		// leaves the current row, so a later matching row overwrites the label; a missing
		// DESCRIPCION gives "".
		for (LinkedHashMap<String, Object> temp : list) {
			for (Object tempValue : temp.values()) {
				if (tempValue != null && tempValue.toString().compareTo(id) == 0) {
					if(temp.get("DESCRIPCION")!=null){
						value = temp.get("DESCRIPCION").toString();
					}
					else{
						value = "";
					}
					break;
				}
			}
		}
		ControllerSessionComponent sessionControl = new ControllerSessionComponent();
		sessionControl.controlValueLabel(requestEspecial, component, value);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
