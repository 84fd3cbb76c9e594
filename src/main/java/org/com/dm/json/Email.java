/*
 * Renders an email text input as HTML from a VistaComponente, adding data-rule and data-msg
 * attributes that mark it for email-format validation with the message "Email no valido".
 */
package org.com.dm.json;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.bean.VistaComponente;
import org.com.dm.util.Util;
import org.springframework.web.util.HtmlUtils;

public class Email {
	public String load(
			VistaComponente vistaComponente, HttpServletRequest request) {
		String component;
		
		// Only the value is HTML-escaped. A longitud of "-1" means no maxlength, and requerido or
		// readonly equal to "1" adds the required class or the readonly attribute.
		component = "<input type='text' " + 
				
						(vistaComponente.getTitle()!=null && !vistaComponente.getTitle().trim().equals("")?"title = '"+vistaComponente.getTitle()+"'":"") +  

						"name='" + vistaComponente.getNameComponent() + "' " + 

						"id='" + vistaComponente.getId_componente() + "' " + 

						"placeholder='" + vistaComponente.getPlaceholder() + "' " + 

						Util.buildIntro(vistaComponente) + 

						"style='" + vistaComponente.getStyle() + "' " + 

						"value='" + (vistaComponente.getValue() == null ? "" : HtmlUtils.htmlEscape(vistaComponente.getValue().toString())) + "' " + 

						(vistaComponente.getTabIndex()!=null? "tabindex='" + vistaComponente.getTabIndex() + "' ":"") + 

						(vistaComponente.getLongitud().compareTo("-1") != 0 ? "maxlength='" + vistaComponente.getLongitud() + "' " : "") + 

						"data-rule-email='true' data-msg-email='Email no valido' " + 

						( vistaComponente.getRequerido().compareTo("1") == 0 ? "class='required error' " : "" ) + 

						(vistaComponente.getReadonly().compareTo("1") == 0 ? "readonly " : "") + 

						"/>";

		return component;
	}
}
