package org.com.dm.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.exception.DmException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Calls the DM services: POSTs the parameters as a JSON object and reads
 * {"MESSAGE":{"CODE":..,"TEXT":..},"DATA":[rows]}. A call that fails throws DmException and leaves
 * its error in the model.
 */
public class Lanzador {

  private final RestTemplate restTemplate;

  public Lanzador(RestTemplate restTemplate) {
    this.restTemplate = restTemplate;
  }

  /** The whole answer, whatever its CODE: MESSAGE and DATA rows are gson LinkedTreeMaps. */
  @SuppressWarnings("unchecked")
  public LinkedHashMap<String, Object> sendReturnMessage(String url, Map<String, Object> parametros,
      ModelMap model) throws DmException {
    try {
      HttpHeaders headers = new HttpHeaders();
      // The body is the parameters' map written as JSON.
      headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
      String body = restTemplate.postForObject(url,
          new HttpEntity<String>(new Gson().toJson(parametros), headers), String.class);
      // Gson reads nested objects as LinkedTreeMap and numbers as Double, so a CODE of 0 comes
      // back as 0.0.
      LinkedHashMap<String, Object> answer = new Gson().fromJson(body, LinkedHashMap.class);
      // An empty body gives null. An answer without a MESSAGE object is treated as a parse
      // failure, so a returned answer always has MESSAGE.
      if (answer == null || !(answer.get("MESSAGE") instanceof Map)) {
        throw new JsonParseException("no MESSAGE in the answer of " + url);
      }
      return answer;
    } catch (RestClientException | JsonParseException ex) {
      // The model is optional; without one the error is only thrown.
      if (model != null) {
        model.addAttribute("error", ex.getMessage());
      }
      throw new DmException(ex.getMessage(), ex);
    }
  }

  /**
   * The request plays no part; the call is the same as the overload without it.
   */
  public LinkedHashMap<String, Object> sendReturnMessage(String url, Map<String, Object> parametros,
      ModelMap model, HttpServletRequest request) throws DmException {
    return sendReturnMessage(url, parametros, model);
  }

  /** The DATA rows of the answer, each as a LinkedHashMap. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public List<LinkedHashMap<String, Object>> sendReturnData(String url,
      Map<String, Object> parametros, ModelMap model) throws DmException {
    List<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();
    Object data = sendReturnMessage(url, parametros, model).get("DATA");
    // A DATA that is missing or is not a list gives an empty list, never null.
    if (data instanceof List) {
      for (Object row : (List) data) {
        // Each row is copied into a LinkedHashMap, keeping the answer's key order.
        rows.add(new LinkedHashMap<String, Object>((Map) row));
      }
    }
    return rows;
  }

  public List<LinkedHashMap<String, Object>> sendReturnData(String url,
      Map<String, Object> parametros, ModelMap model, HttpServletRequest request)
      throws DmException {
    return sendReturnData(url, parametros, model);
  }

  /** Hands a message to the services' mail endpoint; the answer as sendReturnMessage gives it. */
  public LinkedHashMap<String, Object> sendMail(String url, Map<String, Object> parametros,
      ModelMap model) throws DmException {
    return sendReturnMessage(url, parametros, model);
  }
}
