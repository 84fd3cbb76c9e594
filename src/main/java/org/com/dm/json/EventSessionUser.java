/*
 * Fetches a component's data from the component service, passing the schema and component ids, and
 * stores the reply in the session under the component's id.
 */
package org.com.dm.json;

import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.com.dm.exception.DmException;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;

public class EventSessionUser {

  private static final Logger logger = Logger.getLogger(EventSessionUser.class);

  public void session(HttpServletRequest request, LinkedHashMap<String, Object> parametro,
      ModelMap model, RestTemplate restTemplate, LinkedHashMap linkedHashMap) throws Exception {

    try {
      parametro.put("ID_ESQUEMA", linkedHashMap.get("ID_ESQUEMA").toString());
      parametro.put("ID_COMPONENTE", linkedHashMap.get("ID_COMPONENTE").toString());
      Lanzador lanzador = new Lanzador(restTemplate);
      LinkedHashMap<String, Object> beanResponse =
          lanzador.sendReturnMessage(
              new StringBuilder(Constants.RUTA_SERVICES).append(Constants.REST_SERVICE_COMPONENT)
                  .toString(), parametro, null);
      request.getSession().setAttribute(linkedHashMap.get("ID_COMPONENTE").toString(),
          beanResponse);
    } catch (DmException ex) {
      ex.printStackTrace();

    }

  }
}
