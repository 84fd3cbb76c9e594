/*
 * Renders a hidden input for a view component, with its value HTML-escaped. The value may first be
 * replaced from data stored in the session. That happens when the component's action has the form
 * $Session.ATTR.LIST.ROW.FIELD.
 */
package org.com.dm.json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.bean.VistaComponente;
import org.springframework.web.util.HtmlUtils;

public class Hidden {
	public String load(VistaComponente vistaComponente, HttpServletRequest request){
		VistaComponente componente = validateValueSession(vistaComponente, request);
		String component = "<input type='hidden' id='"+componente.getId_componente()+"' "+
				"name='"+componente.getNameComponent()+"' "+
				"value='"+(componente.getValue()==null?"":HtmlUtils.htmlEscape(componente.getValue().toString()))+"' "+
				"/>";
		return component;
	}
	//esto sirve para preguntar si los datos enviados al componente hidden vienen almacenados en session
	public VistaComponente validateValueSession(VistaComponente vistaComponente, HttpServletRequest request){
		try{
			// The component is changed in place and the same object is returned. Any failure, such
			// as a missing attribute, a bad row number or a short path, only prints the stack
			// trace and leaves the value unchanged.
			if(vistaComponente.getAccion()!=null&&vistaComponente.getAccion().toString().compareTo("")!=0){
				if(vistaComponente.getAccion().toString().indexOf("$Session")==0){
					// The action is split on dots. For "$Session.RESP.DATA.0.NOMBRE", the parts
					// are: session attribute RESP, its list DATA, row 0, field NOMBRE.
					String[] parametros = vistaComponente.getAccion().split("\\.");					
					LinkedHashMap beanResponse = (LinkedHashMap) request.getSession().getAttribute(parametros[1]);
					Integer row = Integer.parseInt(parametros[3].toString().trim());
					LinkedTreeMap beanData = ((ArrayList<LinkedTreeMap>)beanResponse.get(parametros[2])).get(row);
					// A field that is missing or null sets the value to an empty string.
					vistaComponente.setValue((beanData.get(parametros[4])==null?"":beanData.get(parametros[4]).toString()));
				}				
			}						
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return vistaComponente;
	}
}
