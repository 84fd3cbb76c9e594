/*
 * Renders a data component either as an HTML table or, when no model is passed, as a JSON string.
 * In the table path, load fetches rows from the component REST service and merges them with the
 * revision list for the request through getUniqueListRevisions. It then builds the header from the
 * first merged row's keys and fills cells using the link rules from getLinksParam and
 * getLinkParam, or nested attachment tables from loadAdjunto. Keys containing "_HDT_" are never
 * shown but stay readable as row data. The finished HTML goes to the model and the session under
 * the component id, and the caller's parametro map is changed in place.
 */
package org.com.dm.json;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.table.CustomBeanFactory;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.com.dm.web.controller.ControllerSessionComponent;
import org.com.dm.web.controller.ControllerSvn;
import org.json.simple.JSONValue;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.HtmlUtils;

public class CustomTable {

	/**
	 * Returns null in the model path because the table is delivered through the model and session;
	 * without a model it returns the service DATA as JSON, or "" when the service code is not "0".
	 */
	public String load(
			HttpServletRequest request, LinkedHashMap<String, Object> parametro, 
			ModelMap model, RestTemplate restTemplate, LinkedHashMap linkedHashMap) throws Exception {
		
		// linkedHashMap must hold ID_ESQUEMA, ID_COMPONENTE and ACCION, since toString on a
		// missing key fails; DESCRIPCION may be absent and then the title falls back to "LISTADO".
		String esquema = linkedHashMap.get("ID_ESQUEMA").toString();
		String idcomponente =  linkedHashMap.get("ID_COMPONENTE").toString();
		String accion =  linkedHashMap.get("ACCION").toString();
		String descripcion = Objects.toString(linkedHashMap.get("DESCRIPCION"), null);
		String component = null;
		
		if(model != null){
			// The component and schema ids are written into parametro so that the service call
			// below receives them along with the caller's own parameters.
			parametro.put("ID_COMPONENTE", idcomponente);
			parametro.put("ID_ESQUEMA",esquema);
			
			// parametro must contain the keys "28" and "29"; their values select the revision list
			// that is merged with the service rows.
			String codigoRequerimiento = parametro.get("28").toString();
			String ambiente = parametro.get("29").toString();
			
			System.out.println("******************+++++++++++++++++ CUSTOMTABLE ***************++++++++++++++++");
			System.out.println("codigoRequerimiento : " + codigoRequerimiento);
			System.out.println("parametro : " + parametro);
			
			List<LinkedHashMap<String,Object>> list = new Lanzador(restTemplate)
					.sendReturnData(Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENT, parametro, model, request);
			
			
			CustomBeanFactory customBeanFactory = new CustomBeanFactory();
			customBeanFactory.setList(list);

			ControllerSessionComponent acs = new ControllerSessionComponent();
			acs.controlParam(request, idcomponente, customBeanFactory);
			
			// This second call needs only the active view id and the component id, and returns the
			// CAMPO/PARAMETRO pairs that getLinkParam turns into link query strings.
			LinkedHashMap<String, Object> parametro_params = new LinkedHashMap<String, Object>();
			parametro_params.put("id_vista", new ControllerSessionComponent().getActiveView(request).getId_vista() );
			parametro_params.put("ID_COMPONENTE", idcomponente);
			List<LinkedHashMap<String,Object>> bean2 = new Lanzador(restTemplate)
					.sendReturnData(Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENTES_PARAMETERES, 
							parametro_params, model);
			
			ModelMap response = new ModelMap();
			ControllerSvn controllerSVN = new ControllerSvn();
			
			System.out.println("CODIGOREQUERIMIENTO : "+codigoRequerimiento);
			List<ControllerSvn.Entry> listEntry = controllerSVN.listadoRevisiones(codigoRequerimiento, ambiente);
			System.out.println("listEntry : "+listEntry);
			List<LinkedHashMap<String,Object>> list2 = getUniqueListRevisions(list, listEntry, ambiente);
			System.out.println("list2 : "+list2);
								 
			String cabecera = "";
			String tabla_body = "";
			String grilla = "";
			
			component = "<table class='display' id='table_" + idcomponente + "'>";
			
			// A null or empty merged list produces a single "No se encontraron resultados" row
			// instead of a header and body.
			if (list2 != null && !list2.isEmpty()){
				// Cabecera de la tabla a partir de las claves del primer registro
				
				LinkedHashMap<String,Object> obj;			
				
				obj = (LinkedHashMap<String,Object>)list2.get(0);
				// The title cell spans only the visible columns, e.g. keys OBJETO, REVISION and
				// C_HDT_ESTADO give colspan 2.
				cabecera += "<thead>" +
						"<tr class='registro row simple_row'>" +
							"<td class='ct' colspan='" + obj.keySet().stream().filter(k -> !k.contains("_HDT_")).count() + "'>" +
								"<div class='cabecera_tabla'>" +
									"<span class='titulo_tabla'>" + (descripcion!=null?descripcion:"LISTADO") + "</span>" +
								"</div>" +
							"</td>" +
						"</tr>" +
						"<tr>";				
				// Header labels come from the first record only, e.g. "fecha_hdr_alta" becomes
				// "FECHA ALTA", and any key with "ADJUNTO__" is labelled "ADJUNTOS".
				for ( String objeto : obj.keySet() )
				{
					if(!objeto.contains("_HDT_")){
						if(objeto.contains("_HDR_")){
							objeto = objeto.toUpperCase().replaceAll("_HDR_", " ");	
						}
						cabecera += "<th>" +	(objeto!=null? (objeto.toString().contains("ADJUNTO__")?"ADJUNTOS":objeto.toString().trim().toUpperCase().replaceAll("_", " ")):"") + "</th>";
					}
						
				}
				
				cabecera+=		"</tr>" +
					"</thead>";


				// Parsed once per table, since every row uses the same column-to-URL rules.
				LinkedHashMap<String, Object> links = this.getLinksParam(accion);

				//Creamos todas las filas de la tabla
				for (LinkedHashMap<String, Object> objectRecord : list2){

						String row = "<tr class='simple_row'>";
						// Las filas del servicio se escapan aqui; las del SVN ya se arman como HTML (enlace, autor escapado)
						boolean escapar = list != null && list.contains(objectRecord);

						// Cells follow each record's own key order, so a row lines up with the
						// header when its visible keys match those of the first record.
						for (Map.Entry<String, Object> objectColumn : objectRecord.entrySet()) {

							if(!objectColumn.getKey().toString().contains("_HDT_")){

								// A column named in the ACCION link rules becomes an anchor whose
								// query string is built from this row's values.
								if (links.get(objectColumn.getKey()) != null) {
									String params_link = getLinkParam(bean2, objectRecord);
									
									// A value containing "ICO_" in any case is drawn as an image
									// whose CSS class is the value itself, instead of as text.
									boolean isIcon = objectColumn.getValue() != null && objectColumn.getValue().toString().toUpperCase().contains("ICO_");
									
									row += "<td><a " +
											" href='" + links.get(objectColumn.getKey()) + HtmlUtils.htmlEscape(params_link) + "'>" +
											(isIcon? 
												"<img  class='" + (isIcon?HtmlUtils.htmlEscape(objectColumn.getValue().toString()):"") + "'>" +
												"</img>" 
										  	: 
										  		objectColumn.getValue()==null ? "" : escapar ? HtmlUtils.htmlEscape(objectColumn.getValue().toString()) : objectColumn.getValue().toString()
										  	) +
											"</a></td>";
								}else{
									
									// A key such as "X__12__34" splits into the schema "12" and
									// the component "34" of a nested attachment component, with
									// this cell's value passed as PARAM_VALUE.
									if(objectColumn.getKey().toString().contains("ADJUNTO__")){
										
										String[] adjunto = objectColumn.getKey().toString().split("__");
										
										// Removing before putting moves both keys to the end of
										// parametro's insertion order; the changed entries remain
										// in parametro for later cells and after load returns.
										parametro.remove("ID_ESQUEMA");
										parametro.remove("ID_COMPONENTE");
										
										parametro.put("PARAM_VALUE",
												objectColumn.getValue() == null ? "" : objectColumn.getValue().toString());
										parametro.put("ID_ESQUEMA", adjunto[1]);
										parametro.put("ID_COMPONENTE", adjunto[2]);
										
										row += "<td>" + loadAdjunto(restTemplate, model, parametro) + "</td>";
									}else{
										row += 	"<td>" + 
												(objectColumn.getValue()==null ? "" : escapar ? HtmlUtils.htmlEscape(objectColumn.getValue().toString()) : objectColumn.getValue().toString()) + 
												"</td>";	
									}
								}
							}
						} 

						row += "</tr>";
						tabla_body += row;
				}

				grilla = "<tbody>" + 
							tabla_body + 
							"</tbody>";

				component+= cabecera + grilla;
			} else {
				component+= "<tr><td><p class='texto_gris12b'>No se encontraron resultados</p></td></tr>";
			}

			component += "</table>";

			// The same HTML is stored both as a model attribute and as a session attribute, each
			// named by the component id.
			model.addAttribute(idcomponente, component);
			
			System.out.println("================================================================");
			System.out.println(component);
			System.out.println("================================================================");
			
			request.getSession().setAttribute(idcomponente, component);

			// La tabla se entrega por el modelo y la sesion, no como retorno
			component = null;
		}else{
			// Without a model, parametro is passed as URI variables and the response must contain
			// a MESSAGE map with a CODE entry.
			LinkedHashMap bean3  = restTemplate.getForObject(Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENT, LinkedHashMap.class, parametro);
			LinkedHashMap<String, String>  message = (LinkedHashMap<String, String>) bean3.get("MESSAGE");
			component = message.get("CODE").toString().compareTo("0") == 0 ? JSONValue.toJSONString((ArrayList)bean3.get("DATA")) : "";
		}
		
		return component;
	}
	
	/**
	 * Merges service rows with revision entries by matching C_HDT_OBJETO to the entry path. E.g.
	 * rows A r5 and C r2 with entries A r7 and B r3 give A from the revisions (7 beats 5), then B
	 * added as new, then C kept as it is. Only when the first row's state is "ASI" is the merge
	 * done; otherwise, or with no entries, the service list itself is returned. With no rows,
	 * every entry becomes a row. Rows built from entries hold HTML in OBJETO and an escaped
	 * author.
	 */
	@SuppressWarnings("unchecked")
	private List<LinkedHashMap<String, Object>> getUniqueListRevisions(List<LinkedHashMap<String, Object>> listBD, List<ControllerSvn.Entry> listSVN, String ambiente) {
		
		String objetoBD;
		String objetoSVN;
		
		Long revisionBD;
		Long revisionSVN;

		boolean encontrado;
		
		// Entry dates are shown as day/month/year, e.g. 05/03/2021.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		
		List<LinkedHashMap<String, Object>> lRevisiones = new ArrayList<>() ;
		
		if(listBD != null && listBD.size()>0){
			
			LinkedHashMap<String, Object> firstObject = listBD.get(0);
			
			//Solo se comparan con el SVN los objetos en estado ASI
			if(firstObject.get("C_HDT_ESTADO").toString().equals("ASI")){
				
				if(listSVN != null && listSVN.size()>0){

					for(ControllerSvn.Entry entry : listSVN){
						
						objetoSVN = entry.getPath();
						revisionSVN = entry.getRevision();
						encontrado = false;
						
						System.out.println("------------SVN Object :"+objetoSVN + " : R" + revisionSVN );
						
						// Every service row is checked, so two rows with the same object each add
						// a result for one entry.
						for(LinkedHashMap<String, Object> objet : listBD){
							
							objetoBD = objet.get("C_HDT_OBJETO").toString();
							revisionBD = Long.parseLong(objet.get("REVISION").toString());
							
							System.out.println("-------------------------BD Object :"+objetoBD + " : R" + revisionBD );
							
							if(objetoBD.equals(objetoSVN)){
								
								encontrado=true;
								
								System.out.println("------------------------- comparando versiones SVN y BD:"+revisionSVN.compareTo(revisionBD) );
								// Long.compareTo returns exactly 1 here only when the revision
								// number is higher; an equal or lower one keeps the service row.
								if(revisionSVN.compareTo(revisionBD) == 1){
									
									System.out.println("------------------------- obteniendo version del SVN");
									
									LinkedHashMap<String, Object> newObjetBD = new LinkedHashMap<>();
									String link = getSvnLink(entry, ambiente);
									
									newObjetBD.put("C_HDT_OBJETO", entry.getPath());	
									newObjetBD.put("OBJETO", link);
									newObjetBD.put("REVISION", entry.getRevision());
									newObjetBD.put("AUTOR", entry.getAutor() == null ? null : HtmlUtils.htmlEscape(entry.getAutor().toString()));
									newObjetBD.put("C_HDT_AMBIENTE", "DESARROLLO");
									newObjetBD.put("FECHA", sdf.format(entry.getFecha()));
									newObjetBD.put("C_HDT_ESTADO", "ASI");
									lRevisiones.add(newObjetBD);
								}else{
									
									System.out.println("------------------------- obteniendo version de BD");
									
									lRevisiones.add(objet);
								} 
								
							}
						}
						
						// An entry with no matching row still appears, built with the same fields
						// as a newer revision.
						if(!encontrado){
							
							System.out.println("------------SVN Object Agregado");
							
							LinkedHashMap<String, Object> newObjetBD = new LinkedHashMap<>();
							String link = getSvnLink(entry, ambiente);
							
							newObjetBD.put("C_HDT_OBJETO", entry.getPath());	
							newObjetBD.put("OBJETO", link);
							newObjetBD.put("REVISION", entry.getRevision());
							newObjetBD.put("AUTOR", entry.getAutor() == null ? null : HtmlUtils.htmlEscape(entry.getAutor().toString()));
							newObjetBD.put("C_HDT_AMBIENTE", "DESARROLLO");
							newObjetBD.put("FECHA", sdf.format(entry.getFecha()));
							newObjetBD.put("C_HDT_ESTADO", "ASI");
							lRevisiones.add(newObjetBD);
						}
						
					}
					
					// Los objetos de BD que el SVN no lista se muestran como estan
					for(LinkedHashMap<String, Object> objet : listBD){
						// The flag ORs over all entries, so a row is appended only if no entry
						// path equals its object.
						encontrado = false;
						for(ControllerSvn.Entry entry : listSVN){
							encontrado |= objet.get("C_HDT_OBJETO").toString().equals(entry.getPath());
						}
						if(!encontrado){
							lRevisiones.add(objet);
						}
					}
					
				}else{
					lRevisiones = listBD;
				}
			}else{
				lRevisiones = listBD;
			}
		}else if(listSVN != null){

			// Reached only when there are no service rows at all.
			for(ControllerSvn.Entry entry : listSVN){	
				
				LinkedHashMap<String, Object> newObjetBD = new LinkedHashMap<>();
				String link = getSvnLink(entry, ambiente);
				
				newObjetBD.put("C_HDT_OBJETO", entry.getPath());	
				newObjetBD.put("OBJETO", link);
				newObjetBD.put("REVISION", entry.getRevision());
				newObjetBD.put("AUTOR", entry.getAutor() == null ? null : HtmlUtils.htmlEscape(entry.getAutor().toString()));
				newObjetBD.put("C_HDT_AMBIENTE", "DESARROLLO");
				newObjetBD.put("FECHA", sdf.format(entry.getFecha()));
				newObjetBD.put("C_HDT_ESTADO", "ASI");
				lRevisiones.add(newObjetBD);
				
			}
		}
		
		return lRevisiones;
	}
	 
	/**
	 * Builds an anchor to the SVNVIEW page carrying path, revision, date, environment and author,
	 * each HTML-escaped; a null part becomes the text "null". The link opens a popup window of
	 * 1100 by 700, and its visible text is the escaped path.
	 */
	private String getSvnLink(ControllerSvn.Entry entry, String ambiente) {
		String path = HtmlUtils.htmlEscape(String.valueOf(entry.getPath()));
		return "<a href=\"../SVN/SVNVIEW?path=" + path
				+ "&revision=" + HtmlUtils.htmlEscape(String.valueOf(entry.getRevision()))
				+ "&fecha=" + HtmlUtils.htmlEscape(String.valueOf(entry.getFecha()))
				+ "&ambiente=" + HtmlUtils.htmlEscape(String.valueOf(ambiente))
				+ "&autor=" + HtmlUtils.htmlEscape(String.valueOf(entry.getAutor()))
				+ "\" target=\"_blank\" onClick=\"window.open(this.href, this.target,'width=1100,height=700'); return false;\">"
				+ path + "</a>";
	}

	/**
	 * Reads rules like "LINK:[OBJETO]:[detalle.htm]" from the ";"-separated ACCION text into
	 * OBJETO -> detalle.htm; entries not starting with "LINK:" are ignored.
	 */
	private LinkedHashMap<String, Object> getLinksParam(String accion) {
		LinkedHashMap<String, Object> links;
		links = new LinkedHashMap<String, Object>();

		//Obtenemos la lista de acciones (por si hay mas de una)
		String [] acciones = accion.split(";");

		// For "LINK:[ID]:[javascript]:[ver()]" the third part is rejoined, giving ID ->
		// "javascript:ver()".
		for (int i=0; i<acciones.length; i++){
			//si la acción es un Link
			if (acciones[i].indexOf("LINK:")==0){
				//obtenemos el nombre del campo  y su link
				String[] param_link = acciones[i].replaceAll("LINK:", "").replaceAll("\\[", "").replaceAll("\\]", "").split(":");
				//obtenemos el link separado por el/los parámetros
				links.put(param_link[0], (param_link[1].equals("javascript"))?param_link[1]+":"+param_link[2]:param_link[1]);
			}
		}
		return links;
	}

	/**
	 * Joins one pair per parameter definition whose CAMPO has a non-null value in the record, e.g.
	 * CAMPO ID with PARAMETRO id and ID=12 gives "?id=12"; returns "" when none match.
	 */
	private String getLinkParam(List<LinkedHashMap<String,Object>> params, LinkedHashMap<String,Object> objectRecord) throws Exception {
		String link = "";

		boolean firstParam = true;
		//Obtenemos cada parametro con sus valores
		//Pasando por cada parametro
		for (LinkedHashMap<String,Object> param : params){

			//si el campo no es nulo
			if (objectRecord.get(param.get("CAMPO")) != null ){
				// Values are URL-encoded as UTF-8, and load then HTML-escapes the whole string for
				// the href attribute.
				String params_link = param.get("PARAMETRO").toString() + "=" + URLEncoder.encode(objectRecord.get(param.get("CAMPO").toString()).toString(), "UTF-8");

				//si es el primer parametro concatenamos el ?
				if (firstParam) {
					link= "?" +  params_link; 
					firstParam = false;
				}else{
					link += "&" + params_link;
				}

			}
		}

		return link;
	}
	
	/**
	 * Fetches the attachments for the schema, component and PARAM_VALUE in parametro and lists
	 * each as a delete link plus a link that opens the file from base64 content.
	 */
	public String loadAdjunto(
			RestTemplate restTemplate, ModelMap model, LinkedHashMap<String, Object> parametro) throws Exception {
		
		String component;

		List<LinkedHashMap<String, Object>> list = new Lanzador(restTemplate).sendReturnData(Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENT, parametro, model);

		component = "<TABLE id='dataTable'>";

		// A null list still returns the empty "<TABLE id='dataTable'></TABLE>" wrapper.
		if (list != null) {

			String fileExtension;
			String fileName;
			String value;
			String nameComponent;
			
			// Recorremos la lista de adjuntos
			for (LinkedHashMap<String, Object> params : list) {
				
				fileExtension = params.get("EXTENSION").toString().toUpperCase();
				fileName = params.get("NOMBRE").toString();
				value = params.get("ADJUNTO").toString();
				// Anchor name and id join the attachment component id and the row's SECUENCIA,
				// e.g. "34_2".
				nameComponent = parametro.get("ID_COMPONENTE") + "_" + params.get("SECUENCIA").toString();
				
				System.out.println("fileExtension" + fileExtension + "" + "content:" + Constants.CONTENT_TYPE.get(fileExtension));
				
				// The data URI's content type is looked up by the upper-cased extension, and the
				// visible text is the escaped "name.extension".
				component += "<TR class='simple_row'>" +
								 "<TD><a href='#' onclick='remover()'>Eliminar</a></TD>"+
								 "<TD>" +
									 "<a " + " href='data: "+ Constants.CONTENT_TYPE.get(fileExtension)+";base64," + value + "' " + "name='" + nameComponent + "' " + "id='" + nameComponent + "' " + "target='_blank' >" + 
										HtmlUtils.htmlEscape(fileName + "." + fileExtension) + 
									 "</a>" +
								 "</TD>"+
							 "</TR>";
			}
		}

		component += "</TABLE>";

		return component;
	}
}
