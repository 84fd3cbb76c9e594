package org.com.dm.json;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;

import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.com.dm.web.controller.ControllerSvn;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;

/**
 * Handles a COMMIT component: records each SVN path of the requirement (position 28) in the
 * environment (position 29) through the component's statement, with its revision, author and date
 * and the state "COM"; a revert records them with "ASI" again, so the revisions table compares them
 * with SVN once more.
 */
public class Commit {

  private final boolean isRevert;

  public Commit() {
    this(false);
  }

  public Commit(boolean isRevert) {
    this.isRevert = isRevert;
  }

  @SuppressWarnings("rawtypes")
  public void load(HttpServletRequest request, LinkedHashMap map, ModelMap model,
      RestTemplate restTemplate, LinkedHashMap linkedHashMap,
      LinkedHashMap<Integer, String> parametrosAll) throws Exception {
    // Positions 28 and 29 of the form's parameters hold the requirement code and the environment.
    String codigoRequerimiento = map.get("28").toString();
    String ambiente = map.get("29").toString();
    // One call to the component's statement per path, each carrying the latest revision that names
    // the requirement.
    for (ControllerSvn.Entry entry : new ControllerSvn().listadoRevisiones(codigoRequerimiento, ambiente)) {
      LinkedHashMap<String, Object> parametro = new LinkedHashMap<String, Object>();
      parametro.put("1", codigoRequerimiento);
      parametro.put("2", ambiente);
      parametro.put("3", entry.getPath());
      parametro.put("4", entry.getRevision().toString());
      parametro.put("5", entry.getAutor());
      // The date is sent as day/month/year text with a four-digit year.
      parametro.put("6", new SimpleDateFormat("dd/MM/yyyy").format(entry.getFecha()));
      // "COM" marks the path as committed; a revert sends "ASI" instead.
      parametro.put("7", isRevert ? "ASI" : "COM");
      // These two keys tell the services which component's statement to run.
      parametro.put("ID_ESQUEMA", linkedHashMap.get("ID_ESQUEMA").toString());
      parametro.put("ID_COMPONENTE", linkedHashMap.get("ID_COMPONENTE").toString());
      // A failing call throws DmException and stops the loop. The paths already sent stay
      // recorded.
      new Lanzador(restTemplate).sendReturnMessage(
          Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENT, parametro, model);
    }
  }

  @SuppressWarnings("rawtypes")
  public void revert(HttpServletRequest request, LinkedHashMap map, ModelMap model,
      RestTemplate restTemplate, LinkedHashMap linkedHashMap,
      LinkedHashMap<Integer, String> parametrosAll) throws Exception {
    // This uses a fresh instance, so revert behaves the same whichever flag this one holds.
    new Commit(true).load(request, map, model, restTemplate, linkedHashMap, parametrosAll);
  }
}
