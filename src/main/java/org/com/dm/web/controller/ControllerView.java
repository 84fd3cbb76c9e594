package org.com.dm.web.controller;

import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.com.dm.json.GeneralConsumer;
import org.com.dm.report.ReportController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.client.RestTemplate;

/**
 * Opens a view of the DM services by name and shows the page it leads to; serves the reports.
 */
@Controller
public class ControllerView {

  @Autowired
  private RestTemplate restTemplate;

  @RequestMapping("/view")
  public String view(@RequestParam("view") String view, ModelMap model, HttpServletRequest request) {
    // A LinkedHashMap keeps the variables in the order they are put, and "view" goes in first.
    LinkedHashMap<String, Object> variablesMap = new LinkedHashMap<String, Object>();
    variablesMap.put("view", view);
    try {
      new GeneralConsumer().load(model, restTemplate, request, variablesMap);
      // load leaves the page to show, or a redirect, under "redirect". If it leaves none, toString
      // throws, and the catch below answers with errorview.
      return model.get("redirect").toString();
    } catch (Exception ex) {
      // putIfAbsent keeps any error that load already put in the model instead of overwriting it
      // with the exception's text.
      model.putIfAbsent("error", String.valueOf(ex));
      return "errorview";
    }
  }

  /** A report of a table component of the active view (table), in format. */
  @RequestMapping("/report")
  public void report(@RequestParam("path") String path, ModelMap model, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    new ReportController().load(path, model, request, response);
  }

  /** A report of a report component (report) filled with its param__N values, in format. */
  @RequestMapping("/reportCom")
  public void reportCom(@RequestParam("path") String path, ModelMap model, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    new ReportController().loadCom(path, model, request, response);
  }
}
