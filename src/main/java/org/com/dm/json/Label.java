/*
 * Renders a span with name, id, style and the extra attributes from Util.buildIntro. Its body is
 * the HTML-escaped value, or nothing when the value is null.
 */
package org.com.dm.json;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.bean.VistaComponente;
import org.com.dm.util.Util;
import org.springframework.web.util.HtmlUtils;

public class Label {
	public String load(VistaComponente vistaComponente, HttpServletRequest request){
		String component = "<span "+
				"name='"+vistaComponente.getNameComponent()+"' "+
				"id='"+vistaComponente.getId_componente()+"' "+
				"style='"+vistaComponente.getStyle()+"' "+				
				Util.buildIntro(vistaComponente)+
				">"+(vistaComponente.getValue()==null?"":HtmlUtils.htmlEscape(vistaComponente.getValue().toString()))+"</span>";	
		return component;
	}
}
