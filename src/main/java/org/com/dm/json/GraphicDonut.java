/*
 * Generates a script block that draws a Morris donut chart, where each slice is a label and a
 * value. By default each "DATA" row becomes one slice. With the "direct" variant, the columns of
 * the first row become the slices. A null response or empty rows still yields a chart with an
 * empty data array. Any exception yields an empty string.
 */
package org.com.dm.json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import org.springframework.web.util.JavaScriptUtils;

public class GraphicDonut {
	public String load(LinkedHashMap beanResponse, String nameComponentVisual, String variant){
		String control="";		
		try{
		control = "<script>\n" + 
				 " new Morris.Donut({\n" + 
				 "  element: '"+nameComponentVisual+"',\n" + 
				 "  colors: [\n" + 
				 "           '#009bdb',\n" +
				 "           '#95bbd7',\n" +
				 "           '#DFEAFA',\n" +
				 "           '#7a92a3'\n" +				         		
				 "         ],\n" + 
				 "  data: [\n" ;
		if(beanResponse != null){
			ArrayList<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>)beanResponse.get("DATA");		
			if(!data.isEmpty()){
				// A null variant falls through to the row-per-slice layout.
				if(variant==null) variant="";
				if(!variant.equalsIgnoreCase("direct")){					
					int i=0;
					for(LinkedTreeMap object:data){
						i++;
						if(i<data.size()){
							// Only the first two values of a row are read: the label (escaped) and
							// the raw number. Any further columns are ignored.
							control += "    {label: '"+JavaScriptUtils.javaScriptEscape(String.valueOf(object.values().toArray()[0]))+"', value: "+object.values().toArray()[1]+"},\n"						
							;							
						}else{
							control += "    {label: '"+JavaScriptUtils.javaScriptEscape(String.valueOf(object.values().toArray()[0]))+"', value: "+object.values().toArray()[1]+"}\n";
						}
					}	
				}else if(variant.equalsIgnoreCase("direct")){
					int i=0;
					// Only the first row is used here. Its keys are labels and its values are read
					// at the same position, so {A:4, B:6} gives the slices A=4 and B=6.
					Set<String> columnas = data.get(0).keySet();
					for(Object key:columnas){
						i++;
						// A comma follows every slice except the last key's.
						if(i<data.get(0).keySet().size()){
							control += "    {label: '"+JavaScriptUtils.javaScriptEscape(String.valueOf(key))+"', value: "+data.get(0).values().toArray()[i-1]+"},\n"						
							;							
						}else{
							control += "    {label: '"+JavaScriptUtils.javaScriptEscape(String.valueOf(key))+"', value: "+data.get(0).values().toArray()[i-1]+"}\n";
						}
					}	
				}					
			}
		}
		control += "  ]\n"+
				   "}).on('click', function(i, row){buscarDonut(row.label,row.value);});\n" +
				   "</script>\n"
				   ;		
		}catch(Exception ex){
			ex.printStackTrace();
			control = "";
		}			
		return control;
	}
}
