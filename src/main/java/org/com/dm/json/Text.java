/*
 * Renders a single-line text input from a VistaComponente and attaches a script. The script uses
 * the alphanum jQuery plugin to allow letters, digits and the characters -._ , with other
 * character sets allowed. For required fields, a second script removes the custom-error class when
 * the field loses focus. The value is HTML-escaped, while title, placeholder, style and action
 * text go in as given.
 */
package org.com.dm.json;

import java.math.BigDecimal;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.com.dm.bean.VistaComponente;
import org.com.dm.util.Constants;
import org.com.dm.util.Util;
import org.springframework.web.util.HtmlUtils;

public class Text {
	private static final Logger logger = Logger.getLogger(Text.class);
	
	public Text() {
		
	}
	
	public String load(VistaComponente vistaComponente, HttpServletRequest request){
		// Logs the component type, view and component id at info level on every render.
		logger.info("load component"+vistaComponente.getId_tipo_componente()+
	   			"/"+vistaComponente.getId_vista()+"/"+
	   			vistaComponente.getId_componente());
		
		// idComponent is used only by the blur script below.
		String idComponent = vistaComponente.getId_componente();
		if(vistaComponente.isOnlyAlpha()){
		
		}
		
		
		// The alphanum call is not wrapped in document ready. It works because the script directly
		// follows the input, so the element already exists when the script runs.
		String component = "<input type='text' " +
			 	   "name='" + vistaComponente.getNameComponent() +"' " +
			 	   "id='" + vistaComponente.getId_componente() + "' " + 
			 	   (vistaComponente.getTitle() != null && !vistaComponente.getTitle().trim().equals("") ? "title = '" + vistaComponente.getTitle() + "'":"") +
			 	   "placeholder='" + vistaComponente.getPlaceholder() + "' " + 
			 	   "style='" + vistaComponente.getStyle()+ "' "+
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
				   "/>"+ 
				   "<script>$('#"+vistaComponente.getId_componente()+"')" +
				   			".alphanum({" +
				   			"allow: '-._'," +
				   			"allowOtherCharSets : true});</script>";
		
		String onblur_requerido = "";
		// The blur handler is added only when the required flag is exactly "1".
		if(vistaComponente.getRequerido().compareTo("1")== 0){
		   onblur_requerido = "<script> \n"+
					"$(document).ready(function(){ \n"+
					"$('#"+ idComponent +"').blur(function(){\n"+
					"$('#"+ idComponent +"').removeClass('custom-error');\n"+
					"});\n});\n"+ 
				    "</script> \n";
		}
		
		component += onblur_requerido;
		
		vistaComponente.getDescripcion();
		return component;
	}

}
