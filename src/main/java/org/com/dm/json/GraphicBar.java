/*
 * Generates a script block that draws a Morris bar chart from the "DATA" rows of a response map.
 * The first value of each row becomes the x label, and the remaining values become series valor1,
 * valor2 and so on. Series legend labels come from the column keys. A null response, empty rows or
 * any exception gives an empty string.
 */
package org.com.dm.json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.springframework.web.util.JavaScriptUtils;

public class GraphicBar {
	public String load(LinkedHashMap beanResponse, String nameComponentVisual, String variant){
		String control = "";
		String etiquetas = "";
		String variante = "";
		// Only a variant equal to "stacked", in any case, adds the stacked option. Any other
		// value, or null, leaves the option out.
		if(variant!=null&&variant.equalsIgnoreCase("stacked")){
			variante = "stacked: true,\n";
		}
		try{
		control = "<script>\n" + 
				 "new Morris.Bar({\n" + 
				 "  element: '"+nameComponentVisual+"',\n" + 
				 "  barColors: [ \n" + 
				 "              '#95bbd7', \n" +
				 "              '#009bdb', \n" +
				 "              '#7a92a3', \n" +				         		
				 "              '#4da74d', \n" +
				 "              '#edc240', \n" +
				 "              '#cb4b4b', \n" +
				 "              '#9440ed' \n" +				         		
				 "            ], \n" +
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
					// The labels are rebuilt for every row, so the legend uses the column keys of
					// the last row only.
					etiquetas = "";
					i++;
					// Column position matters: the first map value is the x label, escaped for a
					// single-quoted JavaScript string. With row {MES:"Ene", A:3, B:5} this gives
					// label 'Ene', valor1: 3 and valor2: 5.
					control += "    {label: '"+JavaScriptUtils.javaScriptEscape(String.valueOf(object.values().toArray()[0]))+"'";
					cantidad = object.values().toArray().length;
					for(int j=0;j<cantidad-1;j++){
						control += ", valor" + (j+1) + ": "+object.values().toArray()[j+1]+"";
						etiquetas += "'"+JavaScriptUtils.javaScriptEscape(String.valueOf(object.keySet().toArray()[j+1]))+"',";						
					}						
					// Every row except the last is followed by a comma.
					if(i < data.size()){
						control += "},\n"	;											
					}else{
						control += "}\n";
					}
				}
			}				
		}
		String valores = "";
		// The count of columns comes from the last row, so the row {MES, A, B} yields
		// ['valor1','valor2'].
		for(int k=1;k<cantidad;k++){
			valores += "'valor"+k+"',";
		}
		// Each substring drops the trailing comma. If the last row has only its label column, both
		// lists are empty and substring throws. The catch then returns an empty string.
		control += "  ],\n"+
				   "  xkey: 'label',\n"+
				   "  ykeys: ["+valores.substring(0,valores.length()-1)+"],\n"+
				   "  labels: ["+etiquetas.substring(0,etiquetas.length()-1)+"],\n"+
				   variante+
				   "  xLabelAngle: 60"+
				   "}).on('click', function(i, row){buscarBar(row.label,row.value,i,row);});\n" +
				   "</script>\n";		
		}catch(Exception ex){
			ex.printStackTrace();
			control = "";
		}			
		return control;
	}
}
