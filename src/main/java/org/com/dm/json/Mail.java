/*
 * Sends a mail through Lanzador.sendMail. The schema and component ids from the configuration map
 * are first added to the caller's parameter map. Nothing is returned.
 */
package org.com.dm.json;

import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.json.simple.JSONValue;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;

public class Mail {
	private static final Logger logger = Logger.getLogger(Mail.class);

	public void send(HttpServletRequest request, LinkedHashMap<String, Object> parametro, ModelMap model, RestTemplate restTemplate, LinkedHashMap linkedHashMap)
			throws Exception {
		logger.info("Enviando Mensaje....");
		// A missing ID_COMPONENTE or ID_ESQUEMA throws on toString. The exception propagates,
		// since the method declares Exception.
		String id_componente = linkedHashMap.get("ID_COMPONENTE").toString();
		String id_esquema = linkedHashMap.get("ID_ESQUEMA").toString();

		parametro.put("ID_ESQUEMA", id_esquema);
		parametro.put("ID_COMPONENTE", id_componente);

		LinkedHashMap<String, Object> beanResponse = new Lanzador(restTemplate)
				.sendMail(Constants.RUTA_SERVICES + Constants.REST_SERVICE_MAIL, parametro, model);
		JSONValue.toJSONString(beanResponse);
	}
}
