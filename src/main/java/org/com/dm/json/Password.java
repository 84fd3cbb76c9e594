/*
 * Builds the HTML for one password input from a VistaComponente and returns it as a string; the
 * request argument is not read.
 */
package org.com.dm.json;

import java.math.BigDecimal;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.bean.VistaComponente;
import org.com.dm.util.Constants;
import org.com.dm.util.Util;

public class Password {
	

	public Password() {
		
	}
	
	public String load(VistaComponente vistaComponente, HttpServletRequest request){
		
		// Length is compared as a BigDecimal, so "20.0" and "20" count as equal, and maxlength is
		// left out only when it equals Constants.ONE_NEGATIVE_BIGDECIMAL. Required and readonly
		// attributes apply only when their flag is exactly "1".
		String component = "<input type='password' " +
			(vistaComponente.getTitle() != null && !vistaComponente.getTitle().trim().equals("") ? "title = '" + vistaComponente.getTitle() + "'":"") +
			"name='" + vistaComponente.getNameComponent() + "' " +
			"style='" + vistaComponente.getStyle() + "' " +
			"id='" + vistaComponente.getId_componente() + "' " +
		
			(
				vistaComponente.getTabIndex() != null? 
				"tabindex='"+ vistaComponente.getTabIndex() +"' ":""
			)	+
			(
				new BigDecimal(
				vistaComponente.getLongitud()).compareTo(Constants.ONE_NEGATIVE_BIGDECIMAL) != 0? 
				"maxlength='"+ vistaComponente.getLongitud() +"' ":""
			) + (vistaComponente.getRequerido().compareTo("1")== 0?"class='required error' ":"") + 
			(vistaComponente.getReadonly().compareTo("1")== 0?"readonly ":"") +
			Util.buildIntro(vistaComponente) + "/>";
		

		return component;
	}
	
	
}
