/*
 * Renders a text input as HTML and adds a script that attaches a jQuery UI datepicker to it by
 * element id. The picker offers month and year dropdowns, years from 1930 to ten years ahead and
 * the dd/mm/yy format, plus optional default, minimum and maximum dates taken from the
 * VistaComponente.
 */
package org.com.dm.json;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.bean.VistaComponente;
import org.com.dm.util.Util;
import org.springframework.web.util.HtmlUtils;

public class DateText {
	
	public String load(
			VistaComponente vistaComponente, HttpServletRequest request) {
		String component;
		
		// A longitud of "-1" omits maxlength, and requerido or readonly equal to "1" adds the
		// matching attribute. When getDatePickerBeginTo is set, closing this picker sets that
		// other picker's minDate to the chosen date, so the second date of a range cannot come
		// before the first.
		component = "<input type='text' " + 

				(vistaComponente.getTitle()!=null && !vistaComponente.getTitle().trim().equals("")?"title = '"+vistaComponente.getTitle()+"'":"") + 
				
				"style='display: inline;'" + 
				"name='" + vistaComponente.getNameComponent() + "' " +
				"id='" + vistaComponente.getId_componente() + "' " + 
				"value='" + (vistaComponente.getValue() == null ? "" : HtmlUtils.htmlEscape(vistaComponente.getValue().toString())) + "' " + 
				"placeholder='" + vistaComponente.getPlaceholder() + "' " + 

				(vistaComponente.getTabIndex()!=null? "tabindex='" + vistaComponente.getTabIndex() + "' ":"") + 

				(vistaComponente.getLongitud().compareTo("-1") != 0 ? "maxlength='" + vistaComponente.getLongitud() + "' " : "") + 

				( vistaComponente.getRequerido().compareTo("1") == 0 ? "class='required error' " : "" ) + 

				vistaComponente.getAccion() + " " + 

				( vistaComponente.getReadonly().compareTo("1") == 0 ? "readonly " : "") + 

				Util.buildIntro(vistaComponente) + 
				
				"/> " + "\n" + 
				
				"<script> " + "\n" +
				
				  "$(function() { " + "\n" + 
				  
					  "   $( '#" + vistaComponente.getId_componente() + "' ).datepicker({ " + "\n" +

							  "      changeMonth: true, " + "\n" +

							  "      changeYear: true, " + "\n" +

							  "      yearRange: '1930:+10', " + "\n" +

							  ( vistaComponente.getDefaultDate()!=null ? "defaultDate:'" + (vistaComponente.getDefaultDate()) +   "', " : "" )+
							  ( vistaComponente.getMaxDate()!=null 	   ? "maxDate:'"     + (vistaComponente.getMaxDate())	    +   "', " : "" )+
							  ( vistaComponente.getMinDate()!=null 	   ? "minDate:'"     + (vistaComponente.getMinDate())	    +   "', " : "" )+

							  "      dateFormat: 'dd/mm/yy' " + "\n" + 

							  (vistaComponente.getDatePickerBeginTo()!= null? ",onClose:function(selectedDate) {$('#" + vistaComponente.getDatePickerBeginTo() + "').datepicker('option','minDate', selectedDate);} ":"\n") + 

					  "   }); " + "\n" + 

				  "}); " + "\n" + 

				"</script> " + "\n";

		return component;
	}
}
