/*
 * Renders a textarea from a VistaComponente, with its HTML-escaped value as the body and its text
 * forced to upper case on each key release and on blur. When a length is set, it adds a
 * remaining-characters counter and a script that cuts input to that length and refreshes the
 * counter on each key release.
 */
package org.com.dm.json;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.com.dm.bean.VistaComponente;
import org.com.dm.util.Util;
import org.springframework.web.util.HtmlUtils;

public class TextArea {
	private static final Logger logger = Logger.getLogger(TextArea.class);
	
	public TextArea() {
		
	}

	public String load(VistaComponente vistaComponente, HttpServletRequest request){
		
		logger.info("load component"+vistaComponente.getId_tipo_componente()+
	   			"/"+vistaComponente.getId_vista()+"/"+
	   			vistaComponente.getId_componente());
		
		// Size is fixed at 5 rows by 20 columns, and there is no maxlength attribute; the limit is
		// applied only by the script below.
		String component = "<textarea rows='5' cols='20' " +
			 	   (vistaComponente.getTitle() != null && !vistaComponente.getTitle().trim().equals("") ? "title = '" + vistaComponente.getTitle() + "'":"") +
			 	  "style='" + vistaComponente.getStyle()+ "' "+
			 	  "id='" + vistaComponente.getId_componente() + "' " + 		
			 	  "placeholder='" + vistaComponente.getPlaceholder() + "' "+
			 	  "onkeyup='javascript:this.value=this.value.toUpperCase();' " +
			 	  "onblur='javascript:this.value=this.value.toUpperCase();' " +
			 	  "name='" + vistaComponente.getNameComponent() +"'" +
			 	  (vistaComponente.getTabIndex() != null? 
							"tabindex='"+ vistaComponente.getTabIndex() +"' ":""
				  ) +
				  (vistaComponente.getRequerido().compareTo("1")== 0?"class='required error' ":"") + 
				  (vistaComponente.getReadonly().compareTo("1")== 0?"readonly ":"") +
				  Util.buildIntro(vistaComponente) +
				  ">"+
				   (vistaComponente.getValue()==null?"":HtmlUtils.htmlEscape(vistaComponente.getValue().toString())) +
				   "</textarea> "+
				   "\n";
		
		// Only the integer part is compared with "-1", so "-1.0" also turns off the counter. This
		// is a string comparison, unlike the BigDecimal check in the other inputs.
		if(vistaComponente.getLongitud().split("\\.")[0].compareTo("-1") != 0){
			Integer inicial = 0;
			String longitud = vistaComponente.getLongitud();
			if(vistaComponente.getLongitud().contains(".")){
				// Drops any decimal part so the length can be parsed and written into the script
				// as an integer; for example, "200.00" becomes "200".
				longitud = vistaComponente.getLongitud().substring(0, vistaComponente.getLongitud().indexOf("."));
			}
			// The starting count is the limit minus the current value's length. For example, a
			// limit of 200 with a 45-character value shows 155/200, and the count goes negative if
			// the stored value is longer. parseInt throws NumberFormatException on non-integer
			// text.
			inicial = Integer.parseInt(longitud) - (vistaComponente.getValue() == null ? 0 : vistaComponente.getValue().toString().length());
			// Calling keyup once on ready cuts any over-long stored value and shows the true
			// remaining count right away.
			component+="<span id='counter_"+ vistaComponente.getId_componente() +"' class='texto_gris12b'></br>Contador caracteres permitidos <strong>"+ inicial +"/"+longitud+"</strong></span>\n" +
				"<script>$(document).ready(function(){\n" +
				"$('#"+ vistaComponente.getId_componente() +"').keyup(function(){\n"+
				"if($(this).val().length > "+ longitud +"){\n"+
				"$(this).val($(this).val().substr(0, "+ longitud +"));\n"+
				"}\n"+
				"var quedan = "+ longitud +" - $(this).val().length;\n"+
				"$('#counter_"+ vistaComponente.getId_componente() +"').html('Contador caracteres permitidos <strong>'+quedan+'/"+ longitud +"</strong>');\n"+
				"})\n"+
				"$('#"+ vistaComponente.getId_componente() +"').keyup(); \n"+
				"}); \n"+
				"</script>";
		}
		
		return component;
	}

}
