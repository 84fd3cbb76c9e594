/*
 * Generates a script block that draws a Morris line chart, in the same way as the bar chart
 * builder but without colours, variants or a click handler. The first value of each row is the x
 * label, and the other values become series valor1..valorN. The legend labels come from the last
 * row's keys. A null response or empty rows return an empty string.
 */
package org.com.dm.json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.springframework.web.util.JavaScriptUtils;

public class GraphicLine {
	public String load(LinkedHashMap beanResponse, String nameComponentVisual){		
		String control = "";
		try{
		String etiquetas = "";
		control = "<script>\n" + 
				 "new Morris.Line({\n" + 
				 "  element: '"+nameComponentVisual+"',\n" + 
				 "  data: [\n" ;
		int cantidad = 0;
		if(beanResponse == null){
			return "";
		}else{
			ArrayList<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>)beanResponse.get("DATA");
			if(data.isEmpty()){
				return "";
			}else{
				int i=0;
				for(LinkedTreeMap object:data){
					etiquetas = "";
					i++;
					control += "    {label: '"+JavaScriptUtils.javaScriptEscape(String.valueOf(object.values().toArray()[0]))+"'";
					// The count from the last row decides how many ykeys are declared.
					cantidad = object.values().toArray().length;
					for(int j=0;j<cantidad-1;j++){
						control += ", valor" + (j+1) + ": "+object.values().toArray()[j+1]+"";
						etiquetas += "'"+JavaScriptUtils.javaScriptEscape(String.valueOf(object.keySet().toArray()[j+1]))+"',";						
					}						
					if(i < data.size()){
						control += "},\n"	;											
					}else{
						control += "}\n";
					}
				}
			}				
		}
		String valores = "";
		// The loop runs from k = 0 to cantidad-2, so three columns give 'valor1','valor2'.
		for(int k=0;k<cantidad-1;k++){
			valores += "'valor"+(k+1)+"',";
		}
		// Trailing commas are cut off. A last row with only a label column makes substring throw,
		// and the catch returns an empty string.
		control += "  ],\n"+
				   "  xkey: 'label',\n"+
				   "  ykeys: ["+valores.substring(0,valores.length()-1)+"],\n"+
				   "  labels: ["+etiquetas.substring(0,etiquetas.length()-1)+"]\n"+
				   "});\n" +
				   "</script>\n"
				   ;		
		}catch(Exception ex){
			ex.printStackTrace();
			control = "";
		}			
		return control;
	}
}
