/*
 * Builds the HTML markup for a file input from a VistaComponente, followed by a script that
 * applies alphanum to it on document ready.
 */
package org.com.dm.json;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.bean.VistaComponente;
import org.com.dm.util.Util;

public class File{

  public String load(VistaComponente vistaComponente, HttpServletRequest request) {
    // getReadonly must not be null; only the value 1 adds the readonly attribute.
    String readonly =  (vistaComponente.getReadonly());

    String nameComponent = vistaComponente.getNameComponent();
    // The name is always file and the id is the component name; a blank title and a null tab index
    // are left out, and the request is not read.
    String component = new StringBuilder(
        "<input type='file' name='file' ")
        .append(vistaComponente.getTitle() != null && !vistaComponente.getTitle().trim().equals("") ? "title = '"
            + vistaComponente.getTitle() + "'" : "").append("id='").append(nameComponent)
        .append("' ")
        .append(Util.buildIntro(vistaComponente))
        .append(vistaComponente.getTabIndex() != null ? "tabindex='"
            + vistaComponente.getTabIndex() + "' " : "")       
        .append("class='multi-pt' ")          
        .append(readonly.compareTo("1") == 0 ? "readonly " : "")         
        .append("/>")
        .append("<script>$(document).ready(function(){$('#")
        .append(nameComponent).append("').alphanum();});")
        .append("</script>")
        
        .toString();

    return component;
  }
}
