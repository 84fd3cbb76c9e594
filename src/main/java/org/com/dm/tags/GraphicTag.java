package org.com.dm.tags;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;
import org.com.dm.bean.VistaComponente;
import org.com.dm.bean.VistaComponenteList;
import org.com.dm.json.Combo;
import org.com.dm.json.GraphicBar;
import org.com.dm.json.GraphicDonut;
import org.com.dm.json.GraphicLine;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.com.dm.util.Util;
import org.com.dm.web.controller.ControllerSessionComponent;
import org.springframework.web.client.RestTemplate;

public class GraphicTag extends TagSupport{
	/** Logger de la clase. */
	private static final Logger	logger	= Logger.getLogger(Combo.class);
	private String nameComponentVisual;
	private String componente;
	private String type;
	private String variant;
	
	private String dataIntro;
	private String dataStep;
	private String dataToolTipClass;
	private String dataHighLightClass;
	private String dataPosition;
	
	/**
	 * Renders one chart for the component id in componente, reusing the session's active component
	 * list. The parameter values sent to the REST service come from other components in that list.
	 */
	public int doStartTag() throws JspException {
		RestTemplate restTemplate = new RestTemplate();
		String control  = "";
		try {
			HttpServletRequest request   = (HttpServletRequest)pageContext.getRequest();
			VistaComponenteList vistaComponenteList = new ControllerSessionComponent().getActiveComponentsViewList (request);
			
			// The tag attributes for the guided intro are written onto the shared session
			// component, so they persist for later readers of that list.
			VistaComponente vistaComponente	= vistaComponenteList.getComponentByIdComponente(componente);
			vistaComponente.setDataIntro(dataIntro);
			vistaComponente.setDataStep(dataStep);
			vistaComponente.setDataPosition(dataPosition);
			vistaComponente.setDataToolTipClass(dataToolTipClass);
			vistaComponente.setDataHighLightClass(dataHighLightClass);
			logger.info("load component"+vistaComponente.getId_tipo_componente()+"/"+vistaComponente.getId_vista()+"/"+vistaComponente.getId_componente());
			//Se obtiene los parametros de entrada para realizar la actualizacion del componente
			LinkedHashMap<Integer,String> parametro = new LinkedHashMap<Integer,String>();	
			String nombre_parametro = vistaComponente.getNombre_parametro();
			// A null or empty parameter name means no input parameters are gathered; only the
			// schema and component ids are sent.
			if(nombre_parametro != null && nombre_parametro.compareTo("") != 0){
				// Any component whose id contains the parameter name counts as a parameter. It is
				// keyed by its numeric orden, so two with the same orden leave only the last one
				// visited. A non-numeric orden fails parseInt, which ends in a JspException.
				for(Map.Entry<String, VistaComponente> temp : vistaComponenteList.getMapComponents().entrySet()){
					//De esta manera obtenemos todos los componentes que sean parametros de un id de componente específico
					if(temp.getValue().getId_componente().contains(nombre_parametro)){
						if(temp.getValue().getOrden() != null && !temp.getValue().getOrden().equals("")){
							// A null value is sent as an empty string so the position is still
							// filled.
							parametro.put(Integer.parseInt(temp.getValue().getOrden()),(temp.getValue().getValue()==null?"":temp.getValue().getValue().toString()));
						}
					}
				}
			}			
			//Se ordenan los parametros de entrada
			LinkedHashMap<String,Object> parametrosAll= new Util().ordenar(parametro);
			// The two id entries are added after ordering, so they follow the ordered parameters
			// in the map.
			parametrosAll.put("ID_ESQUEMA", vistaComponente.getId_esquema()); 
			parametrosAll.put("ID_COMPONENTE", vistaComponente.getId_componente()); 
			//Se obtiene el JSON de cada uno de los componentes invocados mediante REST
			LinkedHashMap<String,Object> beanResponse = new Lanzador(restTemplate).sendReturnMessage(Constants.RUTA_SERVICES+Constants.REST_SERVICE_COMPONENT, parametrosAll , null);

			// Only LINE, BAR and DONUT produce markup. Any other type prints an empty line. A null
			// type throws here, and that also surfaces as a JspException.
			if(type.compareTo("LINE") == 0){
				control = new GraphicLine().load(beanResponse,nameComponentVisual);
			}else if(type.compareTo("BAR") == 0){
				control = new GraphicBar().load(beanResponse,nameComponentVisual,variant);
			}else if(type.compareTo("DONUT") == 0){
				control = new GraphicDonut().load(beanResponse,nameComponentVisual,variant);
			}		
			
			JspWriter out = pageContext.getOut();
			out.println(control);
		}catch (IOException e) {
			e.printStackTrace();
			throw new JspException("Error: IOException" + e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
			throw new JspException("Error: IOException" + e.getMessage());
		}
		return SKIP_BODY;
	}
	
	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}
	/**
	 * @param nameComponentVisual the nameComponentVisual to set
	 */
	public void setNameComponentVisual(String nameComponentVisual) {
		this.nameComponentVisual = nameComponentVisual;
	}
	/**
	 * Funcion para asignar componente
	 * */
	public void setComponente(String componente) {
		this.componente = componente;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the variant
	 */
	public String getVariant() {
		return variant;
	}
	/**
	 * @param variant the variant to set
	 */
	public void setVariant(String variant) {
		this.variant = variant;
	}
	public String getType() {
		return type;
	}
	/**
	 * @return the dataIntro
	 */
	public String getDataIntro() {
		return dataIntro;
	}
	/**
	 * @param dataIntro the dataIntro to set
	 */
	public void setDataIntro(String dataIntro) {
		this.dataIntro = dataIntro;
	}
	/**
	 * @return the dataStep
	 */
	public String getDataStep() {
		return dataStep;
	}
	/**
	 * @param dataStep the dataStep to set
	 */
	public void setDataStep(String dataStep) {
		this.dataStep = dataStep;
	}
	/**
	 * @return the dataToolTipClass
	 */
	public String getDataToolTipClass() {
		return dataToolTipClass;
	}
	/**
	 * @param dataToolTipClass the dataToolTipClass to set
	 */
	public void setDataToolTipClass(String dataToolTipClass) {
		this.dataToolTipClass = dataToolTipClass;
	}
	/**
	 * @return the dataHighLightClass
	 */
	public String getDataHighLightClass() {
		return dataHighLightClass;
	}
	/**
	 * @param dataHighLightClass the dataHighLightClass to set
	 */
	public void setDataHighLightClass(String dataHighLightClass) {
		this.dataHighLightClass = dataHighLightClass;
	}
	/**
	 * @return the dataPosition
	 */
	public String getDataPosition() {
		return dataPosition;
	}
	/**
	 * @param dataPosition the dataPosition to set
	 */
	public void setDataPosition(String dataPosition) {
		this.dataPosition = dataPosition;
	}
}
