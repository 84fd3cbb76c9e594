/*
 * Renders a text input for numeric entry and attaches .numeric() to it when the document is ready.
 * For required fields it also adds a script that removes the custom-error class on blur. Title,
 * placeholder and value are HTML-escaped. The action text and the Util.buildIntro output are
 * inserted into the tag as they are.
 */
package org.com.dm.json;

import java.math.BigDecimal;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.bean.VistaComponente;
import org.com.dm.util.Constants;
import org.com.dm.util.Util;
import org.springframework.web.util.HtmlUtils;

public class Numeric {
	public String load(VistaComponente vistaComponente, HttpServletRequest request){
		String idComponent = vistaComponente.getId_componente();
		// A title attribute is added only for a non-blank title, and tabindex only when it is set.
		// maxlength is added unless getLongitud parses to Constants.ONE_NEGATIVE_BIGDECIMAL. A
		// length that is not numeric makes the BigDecimal constructor throw, and nothing here
		// catches it.
		String component = "<input type='text' "+
				"name='"+vistaComponente.getNameComponent()+"' "+
				"id='"+vistaComponente.getId_componente()+"' "+
				(vistaComponente.getTitle()!=null&&!vistaComponente.getTitle().trim().equals("")?"title = '"+ HtmlUtils.htmlEscape(vistaComponente.getTitle()) + "'":"") +				
				"placeholder='"+ HtmlUtils.htmlEscape(String.valueOf(vistaComponente.getPlaceholder()))+"' "+
				"style='"+vistaComponente.getStyle()+"' "+
				"value='"+(vistaComponente.getValue()==null?"":HtmlUtils.htmlEscape(vistaComponente.getValue().toString()))+"' "+
				(vistaComponente.getTabIndex()!=null?"tabindex='"+vistaComponente.getTabIndex()+"' ":"")+ 
				(new BigDecimal(vistaComponente.getLongitud()).compareTo(Constants.ONE_NEGATIVE_BIGDECIMAL)!=0?"maxlength='"+vistaComponente.getLongitud()+"' ":"")+				
				(vistaComponente.getRequerido().compareTo("1")==0?"class='required error' ":"")+
				vistaComponente.getAccion()+" "+
				(vistaComponente.getReadonly().compareTo("1")==0?"readonly ":"")+			
				Util.buildIntro(vistaComponente)+		
				"/>"+
				"<script>"+
				"$(document).ready(function(){"+
				"$('#"+vistaComponente.getId_componente()+"').numeric();"+
				"});"+
				"</script>";
		
		String onblur_requerido = "";
		// Required fields get a blur handler that clears custom-error once the user leaves the
		// input.
		if(vistaComponente.getRequerido().compareTo("1")==0){
			onblur_requerido = "<script> \n" + 
					"$(document).ready(function(){ \n" + 
					"$('#"+idComponent+"').blur(function(){\n" + 
					"$('#"+idComponent+"').removeClass('custom-error');\n" + 
					"});\n" + 
					"});\n" + 
					"</script> \n" ; 			
		}
		
		return component+onblur_requerido;
	}
}
