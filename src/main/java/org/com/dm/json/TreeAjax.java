/*
 * Emits an empty div and a script that, on document ready, makes the div a jQuery tree with
 * autoEscape off and calls the page function loadTree_<id>. Clicking a node with no children
 * stores its id in idParent_<id> and calls loadTree_<id> again, and every clicked node is then
 * opened. The page must define loadTree_<id> for the component's id.
 */
package org.com.dm.json;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;
import org.com.dm.bean.VistaComponente;

//TREE AJAX
public class TreeAjax extends TagSupport
{
  private static final Logger logger=Logger.getLogger(Combo.class);
  
  public TreeAjax()
  {
  }
  
  public String load(VistaComponente vistaComponente,HttpServletRequest request)
  {
    String component="<div id='" + vistaComponente.getId_componente() + "'></div> \n"; 

    component+="<script>\n"; 
            
    // A page-global variable, one per component id so several trees can sit on one page, starting
    // at 0 before any click.
    component+="var idParent_" + vistaComponente.getId_componente() + " = 0;\n";   
    component+="$(document).ready(function(){\n"  +  
              " $('#" + vistaComponente.getId_componente() + "').tree({" + 
              		"autoEscape: false});\n";
    
    component+=" loadTree_" + vistaComponente.getId_componente() + "(); \n";  
                  
    // Only leaf nodes, whose children array is empty, trigger a reload with that node as parent;
    // nodes that already have children are just opened.
    component+=" $('#" + vistaComponente.getId_componente() + "')." + 
                  "bind('tree.click',\n " +
                  "    function(event) {\n" +
                  "        var node = event.node;\n" +
                  "\t\tif(node.children.length == 0){\n"+
                  "\t\t\tidParent_"+ vistaComponente.getId_componente() +" = node.id;\n"+
                  "\t\t\tloadTree_"+ vistaComponente.getId_componente() +"();\n"+
                  "\t\t}\t       \n"+
                  "        $('#" + vistaComponente.getId_componente() + "').tree('openNode', node);\n" + 
                  "    }\n" +
                  ");\n";
                  
    component += "});\n"+"</script>";  
    return component;
  }
  
}
