/*
 * Renders a jQuery UI progress bar for one component of the session's active view list: doStartTag
 * finds the component by its id, then prints a div, a label and a script that sets the bar's
 * maximum to valorMaximo (or 100) and its value to the component's value, coloring it by which
 * quarter band that value falls in. setValorMaximo sets the band width, so band colors only work
 * when that attribute is given.
 */
package org.com.dm.tags;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.com.dm.bean.VistaComponente;
import org.com.dm.bean.VistaComponenteList;
import org.com.dm.web.controller.ControllerSessionComponent;

/**
 * Control progress bar.
 */
public class ReclamoProgressBar extends TagSupport {
	/**
	 * Used both to look up the component and to build the element ids in the emitted markup.
	 */
	private String componente;
	private String valorMaximo;
	/**
	 * Band width, a quarter of valorMaximo; while it is 0 no value is below any threshold, since
	 * dias is never negative, so the bar is always purple.
	 */
	private Integer progresion = 0;

	@Override
	public int doStartTag() throws JspException {
		try {
			HttpServletRequest request   = (HttpServletRequest)pageContext.getRequest();
			VistaComponenteList vistaComponenteList = new ControllerSessionComponent().getActiveComponentsViewList(request);
			
			VistaComponente vistaComponente	= vistaComponenteList.getComponentByIdComponente(componente);
			String control  = "";
			// When no component matches, control stays empty and only an empty line is printed.
			if(vistaComponente != null){
				// With valorMaximo "100", progresion is 25, so a value of 30 is not below 25 but
				// is below 50 and is painted yellow.
				control  = "<div id='progressbar_"+componente+"'></div> \n"
				          	+"<span name='label_progressbar_"+componente+"' id='label_progressbar_"+componente+"'></span> \n"
				          	+"<script> \n"
				          	+"$(function() { \n"
				          	+"var dias  = parseInt('"+escapeJs(vistaComponente.getValue())+"'); \n"
				          	+"var total = parseInt('"+(valorMaximo==null?"100":valorMaximo.trim())+"'); \n"
				          	+"if(isNaN(dias) || dias < 1){ \n"
				          	+"	  dias = 0; \n"
				          	+"} \n"
	 		          		+"$('#progressbar_"+componente+"').progressbar(); \n"
	 		          		+"$('#progressbar_"+componente+"').progressbar('option', 'max', total); \n"
	 		          		+"$('#progressbar_"+componente+"').progressbar('option', 'value', dias); \n"
	 		          		+"$('#progressbar_"+componente+"').css({  }); \n"
				          	+"if(dias < "+(1*progresion)+"){ \n"
				          	+"	  $('#progressbar_"+componente+" > div').css({ 'background-color': 'Green' }); \n"
				          	+"}else if(dias < "+(2*progresion)+"){ \n"
				          	+"	  $('#progressbar_"+componente+" > div').css({ 'background-color': 'Yellow' }); \n"
				          	+"}else if(dias < "+(3*progresion)+"){ \n"
				          	+"	  $('#progressbar_"+componente+" > div').css({ 'background-color': 'Orange' }); \n"
				          	+"}else if(dias < "+(4*progresion)+"){ \n"
				          	+"	  $('#progressbar_"+componente+" > div').css({ 'background-color': 'Red' }); \n"
				          	+"}else{ \n"
				          	+"	  $('#progressbar_"+componente+" > div').css({ 'background-color': 'Purple' }); \n"
				          	+"} \n"
	 		          		+"$('#label_progressbar_"+componente+"').html('<strong><b>'+dias+' / '+total+'</b></strong>'); \n"
	 		          		+"}); \n"
				          	+"</script>";
			}

			JspWriter out = pageContext.getOut();
			out.println(control);
		}catch (IOException e) {
			throw new JspException("Error: IOException" + e.getMessage());

		}
		return SKIP_BODY;
	}

	/**
	 * Escapa un valor para insertarlo dentro de una cadena JavaScript entre comillas simples.
	 * */
	private static String escapeJs(Object value) {
		// Backslashes are escaped first so the ones added later are not doubled; '<' becomes \x3C
		// so a value cannot close the script block.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\x3C");
	}

	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}
	/**
	 * Funcion para asignar componente
	 * */
	public void setComponente(String componente) {
		this.componente = componente;
	}
	/**
	 * Funcion para asignar el valor maximo y calcular el tramo de progresion
	 * */
	public void setValorMaximo(String valorMaximo) {
		this.valorMaximo = valorMaximo;
		
		try{
			// Integer division truncates, so "10" gives 2. A null or non-numeric value throws and
			// leaves progresion as it was, yet valorMaximo is still stored and used as the bar's
			// maximum.
			progresion  = Integer.parseInt(valorMaximo.toString());
			progresion  = progresion/4;
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
