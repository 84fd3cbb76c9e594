/*
 * Builds an HTML input from a VistaComponente and appends a script that turns it into a jQuery UI
 * spinner once the document is ready; request is unused. Only the value is HTML-escaped, and the
 * other settings are inserted as given.
 */
package org.com.dm.json;

import java.math.BigDecimal;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.bean.VistaComponente;
import org.com.dm.util.Constants;
import org.com.dm.util.Util;
import org.springframework.web.util.HtmlUtils;

public class Spinner {
	
	public Spinner() {
		
	}
	
	public String load(VistaComponente vistaComponente, HttpServletRequest request) {
		
		// maxlength is skipped when the length compares equal to
		// Constants.ONE_NEGATIVE_BIGDECIMAL. Required and readonly apply only for the flag "1",
		// and getAccion is inserted verbatim.
		String component = "<input name='" + vistaComponente.getNameComponent() +"' " +
			 	   "id='" + vistaComponente.getId_componente() + "' " + 
			 	   (vistaComponente.getTitle() != null && !vistaComponente.getTitle().trim().equals("") ? "title = '" + vistaComponente.getTitle() + "'":"") +
			 	   "placeholder='" + vistaComponente.getPlaceholder() + "' " + 
				  "value='"+ (vistaComponente.getValue()==null?"":HtmlUtils.htmlEscape(vistaComponente.getValue().toString()))  +"' "+
				   (
					vistaComponente.getTabIndex() != null? 
					"tabindex='"+ vistaComponente.getTabIndex() +"' ":""
				   )	+
				   (
					new BigDecimal(
						vistaComponente.getLongitud()).compareTo(Constants.ONE_NEGATIVE_BIGDECIMAL) != 0? 
						"maxlength='"+ vistaComponente.getLongitud() +"' ":""
				   ) +  (vistaComponente.getRequerido().compareTo("1")== 0?"class='required error' ":"") + 
				   vistaComponente.getAccion() +
				   " " +
				   (vistaComponente.getReadonly().compareTo("1")== 0?"readonly ":"") +
				   Util.buildIntro(vistaComponente) +
				   "/>";
		
		// The script selects the input by its id, so that id must be unique on the page for the
		// spinner to attach to the right element.
		component += "<script>$(document).ready(function(){$('#"+vistaComponente.getId_componente()+"').spinner();});</script>";
		
		return component;
	}
}
