/*
 * Turns a view component into a Jasper report that is written directly to the HTTP response as a
 * download. load and loadCom choose the VistaComponente that feeds the report. load reads it from
 * the session list picked by the active view; loadCom finds it in the session lists and first
 * reloads its rows through a REST call. Both then call fill when formatTable is "S" and
 * createReport otherwise. fill uses a .jasper file filled with request parameters and the
 * component's beans, while createReport hands a .jrxml template to TemplateFileReport. Both
 * confine the template to resources/reports through isInsideFolder, export by the format
 * parameter, and keep the response stream in the field oS.
 */
package org.com.dm.report;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.ooxml.JRDocxExporter;

import org.com.dm.bean.Vista;
import org.com.dm.bean.VistaComponente;
import org.com.dm.bean.VistaComponenteList;
import org.com.dm.table.CustomBeanFactory;
import org.com.dm.util.Constants;
import org.com.dm.util.Lanzador;
import org.com.dm.util.Util;
import org.com.dm.web.controller.ControllerSessionComponent;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;

/**
 * Controlador encargado de retornar los datos de un reporte Jaspers según la
 * vista y los parametros de entrada.
 *
 */
public class ReportController {

    private final static String REPORT_EXPORT_PATH = "D:\\test.pdf";
    /**
     * Output stream of the response being written, assigned by both createReport and fill; only
     * fill's finally block flushes and closes it.
     */
    OutputStream oS = null;

    /**
     * Builds the report for the component named by the table parameter within the active view's
     * session list, then marks the model to redirect to print.
     */
    public void load(String path, ModelMap model,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        if (request != null) {
            String formatTable = "";
            // A missing formatTable defaults to "N"; a given value is upper-cased, so "s" and "S"
            // both select fill below.
            if (request.getParameter("formatTable") == null) {
                formatTable = "N";
            } else {
                formatTable = request.getParameter("formatTable").toString().toUpperCase();
            }
            VistaComponente data = null;
            // Without a table parameter, data stays null and the report is produced with no
            // component data.
            if (request.getParameter("table") != null && !request.getParameter("table").equals("")) {
                Vista vista = new ControllerSessionComponent().getActiveView(request);
                String clave = "";
                // View "1" maps to VIEWCOMPONENTS, "2" to VIEWCOMPONENTS2 and "3" to
                // VIEWCOMPONENTS3; any other value leaves clave empty, and that empty key is still
                // passed to the lookup.
                if (vista.getVista().compareTo("1") == 0) {
                    clave = "VIEWCOMPONENTS";
                }

                if (vista.getVista().compareTo("2") == 0) {
                    clave = "VIEWCOMPONENTS2";
                }

                if (vista.getVista().compareTo("3") == 0) {
                    clave = "VIEWCOMPONENTS3";
                }
                // The table parameter is the component id searched for inside the chosen list.
                data = new ControllerSessionComponent().getComponentsViewListById(request, clave).
                        getComponentByIdComponente(request.getParameter("table").toString());
            }

            if (formatTable.equals("S")) {
                fill(path, model, request, response, data);
            } else {
                createReport(path, request, response, data);
            }
            // Set after the body has been written to the response, and also when the export
            // failed, because both report methods catch their own exceptions.
            model.addAttribute("redirect", "print");
        }
    }

    /**
     * Like load, but the component id comes from any parameter whose name contains "report", and
     * numbered parameters are sent to a REST service to fetch fresh rows before the export.
     */
    public void loadCom(String path,
            ModelMap model,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        if (request != null) {
            String formatTable = "";
            if (request.getParameter("formatTable") == null) {
                formatTable = "N";
            } else {
                formatTable = request.getParameter("formatTable").toString().toUpperCase();
            }
            Enumeration enumeration = request.getParameterNames();
            String report = "";
            LinkedHashMap<Integer, String> parametros = new LinkedHashMap<>();
            while (enumeration.hasMoreElements()) {
                String param = (String) enumeration.nextElement();
                // Echoes every request parameter name and value to standard output.
                System.out.println("  param_request:" + param + ":" + request.getParameter(param));

                // A name such as "param__3" with value "x" stores 3 -> "x"; a non-numeric second
                // piece makes parseInt throw NumberFormatException, which leaves this method.
                if (param.contains("param__")) {
                    String[] componentNames = param.split("__");
                    if (componentNames.length >= 2) {
                        parametros.put(Integer.parseInt(param.split("__")[1]), request.getParameter(param));
                    }
                }
                // Each matching name overwrites report, so with several such names the last one
                // enumerated wins.
                if (param.contains("report")) {
                    report = request.getParameter(param);
                }
            }
            // VIEWCOMPONENTS is searched first and VIEWCOMPONENTS3 only when nothing was found
            // there; VIEWCOMPONENTS2 is not searched.
            VistaComponenteList viewList = (VistaComponenteList) request.getSession().getAttribute("VIEWCOMPONENTS");
            VistaComponente vistaComponente = null;
            if (viewList != null) {
                if (viewList.getComponentByIdComponente(report) != null) {
                    vistaComponente = viewList.getComponentByIdComponente(report);
                }
            }
            if (vistaComponente == null) {
                VistaComponenteList viewList3 = (VistaComponenteList) request.getSession().getAttribute("VIEWCOMPONENTS3");
                if (viewList3 != null) {
                    if (viewList3.getComponentByIdComponente(report) != null) {
                        vistaComponente = viewList3.getComponentByIdComponente(report);
                    }
                }

            }
            // The numbered values are handed to Util.ordenar, and the component's schema and id
            // are added to its result before it is sent to the service.
            LinkedHashMap<String, Object> parametrosAll = new Util().ordenar(parametros);

            // A report that is no component of the session's views is made without data
            if (vistaComponente != null) {
                parametrosAll.put("ID_ESQUEMA", vistaComponente.getId_esquema());
                parametrosAll.put("ID_COMPONENTE", vistaComponente.getId_componente());

                RestTemplate restTemplate = new RestTemplate();
                // The returned rows are wrapped in a CustomBeanFactory and stored as the
                // component's value, which fill later casts back to read the bean collection.
                List<LinkedHashMap<String, Object>> result = new Lanzador(restTemplate).
                        sendReturnData(Constants.RUTA_SERVICES + Constants.REST_SERVICE_COMPONENT,
                                parametrosAll,
                                null);
                CustomBeanFactory customBeanFactory = new CustomBeanFactory();
                customBeanFactory.setList(result);

                vistaComponente.setValue(customBeanFactory);
            }

            // Same dispatch as in load: "S" fills a .jasper file, anything else goes through a
            // .jrxml template.
            if (formatTable.equals("S")) {
                fill(path, model, request, response, vistaComponente);
            } else {
                createReport(path, request, response, vistaComponente);
            }
            model.addAttribute("redirect", "print");
        }
    }

    /**
     * Se genera el reporte basado en los parametros de entrada.
     *
     * @param path
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    protected void createReport(String path,
            HttpServletRequest request,
            HttpServletResponse response,
            VistaComponente data
    ) throws ServletException,
            IOException {

        // Resolves the template, builds the JasperPrint through TemplateFileReport, and streams it
        // in the requested format.
        try {
            // Templates live in resources/reports under the web application's real path.
            String rutaFull = request.getSession().getServletContext().getRealPath("");
            rutaFull = rutaFull + File.separator + "resources" + File.separator;

            Map<String, Object> parameters = new HashMap<String, Object>();
            // PARAMETROS always comes from the VIEWCOMPONENTS list, whatever the active view is.
            parameters.put("PARAMETROS", new ControllerSessionComponent().getComponentsViewListById(request, "VIEWCOMPONENTS"));
            // The logo parameter names a PNG under img, for example logo=main gives RUTA_RECURSOS
            // + "/img/main.png"; a missing or empty value uses logodm.png.
            if (request.getParameter("logo") != null && !request.getParameter("logo").equals("")) {
                parameters.put("LOGO", (Constants.RUTA_RECURSOS + "/img/" + request.getParameter("logo") + ".png"));
            } else {
                parameters.put("LOGO", (Constants.RUTA_RECURSOS + "/img/logodm.png"));
            }
            parameters.put("DATA", data);
            File f = new File(rutaFull + "reports" + File.separator + path + ".jrxml");
            // Fall back to the blank template when the requested one does not exist
            // or lies outside the reports folder
            if (!f.exists() || !isInsideFolder(new File(rutaFull + "reports"), f)) {
                // Reassigning path also changes the download name, so the file is served as
                // BLANK.pdf, BLANK.xls and so on.
                path = "BLANK";
            }
            TemplateFileReport templateFileReport = new TemplateFileReport();
            templateFileReport.setParams(parameters);
            templateFileReport.setRutaFull(rutaFull + "reports/" + path + ".jrxml");
            templateFileReport.setTypeReport(request.getParameter("format"));
            templateFileReport.executeReport();
            JasperPrint jp = templateFileReport.getJasperPrint();

            oS = response.getOutputStream();
            // The format comparisons are exact and case-sensitive: "pdf" or an unknown value
            // matches no branch and no body is written.
            if (request.getParameter("format").equals("PDF")) {
                response.setContentType("application/pdf");
                response.setHeader("Content-Disposition", "attachment;filename=" + path + ".pdf");

                JasperExportManager.exportReportToPdfStream(jp, oS);
            } else if (request.getParameter("format").equals("XLS")) {
                response.setContentType("application/xls");
                response.setHeader("Content-Disposition", "attachment;filename=" + path + ".xls");
                JRXlsExporter exporterXLS = new JRXlsExporter();

                exporterXLS.setParameter(JRExporterParameter.JASPER_PRINT, jp);
                exporterXLS.setParameter(JRExporterParameter.OUTPUT_STREAM, oS);

                exporterXLS.exportReport();

            } else if (request.getParameter("format").equals("CSV")) {
                response.setContentType("text/csv");
                response.setHeader("Content-Disposition", "attachment;filename=" + path + ".csv");
                JRCsvExporter exporterCSV = new JRCsvExporter();

                exporterCSV.setParameter(JRExporterParameter.JASPER_PRINT, jp);
                exporterCSV.setParameter(JRExporterParameter.OUTPUT_STREAM, oS);

                exporterCSV.exportReport();

            } else if (request.getParameter("format").equals("HTML")) {
                response.setContentType("application/html");
                response.setHeader("Content-Disposition", "attachment;filename=" + path + ".html");
                JRHtmlExporter exporterHTML = new JRHtmlExporter();

                exporterHTML.setParameter(JRExporterParameter.JASPER_PRINT, jp);
                exporterHTML.setParameter(JRExporterParameter.OUTPUT_STREAM, oS);
                exporterHTML.exportReport();

            } else if (request.getParameter("format").equals("DOC")) {
                response.setContentType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                response.setHeader("Content-Disposition", "attachment;filename=" + path + ".docx");
                JRDocxExporter exporterDOCX = new JRDocxExporter();
                exporterDOCX.setParameter(JRExporterParameter.JASPER_PRINT, jp);
                exporterDOCX.setParameter(JRExporterParameter.OUTPUT_STREAM, oS);
                exporterDOCX.exportReport();
            }
        } catch (Exception ex) {
            // Failures are printed, not rethrown, so the caller carries on as if the report had
            // been sent.
            ex.printStackTrace();
        }
    }

    /**
     * Se crea el reporte utilizando plantillas existentes.
     *
     * @param path
     * @param model
     * @param request
     * @param response
     * @param data
     */
    public void fill(String path,
            ModelMap model,
            HttpServletRequest request,
            HttpServletResponse response,
            VistaComponente data) {

        // Fills the .jasper file named by path with all request parameters plus the component's
        // beans, then streams the result in the requested format.
        try {
            String rutaFull = request.getSession().getServletContext().getRealPath("");
            rutaFull = rutaFull + File.separator + "resources" + File.separator;

            // Start time for the fill duration printed below.
            long start = System.currentTimeMillis();
            // Each parameter's values are joined with commas, for example id=[4,7] becomes "4,7",
            // so the report gets one string per name.
            Map params2 = request.getParameterMap();
            Map<String, Object> parameters = new HashMap<String, Object>();
            Iterator iKey = params2.keySet().iterator();
            String key;
            while (iKey.hasNext()) {
                key = (String) iKey.next();
                String[] value = (String[]) params2.get(key);
                parameters.put(key, String.join(",", value));
            }
            // Put after the copy loop, so PARAMETROS and LOGO replace any request parameters with
            // the same names.
            parameters.put("PARAMETROS", new ControllerSessionComponent().getComponentsViewListById(request, "VIEWCOMPONENTS"));
            if (request.getParameter("logo") != null && !request.getParameter("logo").equals("")) {
                parameters.put("LOGO", (Constants.RUTA_RECURSOS + "/img/" + request.getParameter("logo") + ".png"));
            } else {
                parameters.put("LOGO", (Constants.RUTA_RECURSOS + "/img/logodm.png"));
            }

            // Only containment is checked here, not existence; a missing file makes fillReport
            // fail, and that failure is caught below.
            File reportFile = new File(rutaFull + "reports" + File.separator + path + ".jasper");
            if (!isInsideFolder(new File(rutaFull + "reports"), reportFile)) {
                throw new IOException("Report not found: " + path);
            }

            // Null data fills the report with no rows; otherwise the component's value must be a
            // CustomBeanFactory, or the cast throws.
            Collection collectionComponente = data == null ? Collections.emptyList() : ((CustomBeanFactory) data.getValue()).getBeanCollectionArray();
            JasperPrint jp = JasperFillManager.fillReport(rutaFull + "reports"
                    + File.separator + path + ".jasper", parameters, new JRBeanCollectionDataSource(collectionComponente));
            // Prints the fill time in milliseconds to standard error.
            System.err.println("Filling time : " + (System.currentTimeMillis() - start));

            oS = response.getOutputStream();
            if (request.getParameter("format").equals("PDF")) {
                response.setContentType("application/pdf");
                response.setHeader("Content-Disposition", "attachment;filename=" + path + ".pdf");

                JasperExportManager.exportReportToPdfStream(jp, oS);
            } else if (request.getParameter("format").equals("XLS")) {
                response.setContentType("application/xls");
                response.setHeader("Content-Disposition", "attachment;filename=" + path + ".xls");
                JRXlsExporter exporterXLS = new JRXlsExporter();

                exporterXLS.setParameter(JRExporterParameter.JASPER_PRINT, jp);
                exporterXLS.setParameter(JRExporterParameter.OUTPUT_STREAM, oS);
                exporterXLS.exportReport();

                JasperExportManager.exportReportToPdfFile(jp, REPORT_EXPORT_PATH);

            } else if (request.getParameter("format").equals("CSV")) {
                response.setContentType("text/csv");
                response.setHeader("Content-Disposition", "attachment;filename=" + path + ".csv");
                JRCsvExporter exporterCSV = new JRCsvExporter();

                exporterCSV.setParameter(JRExporterParameter.JASPER_PRINT, jp);
                exporterCSV.setParameter(JRExporterParameter.OUTPUT_STREAM, oS);

                exporterCSV.exportReport();

            } else if (request.getParameter("format").equals("HTML")) {
                response.setContentType("application/html");
                response.setHeader("Content-Disposition", "attachment;filename=" + path + ".html");
                JRHtmlExporter exporterHTML = new JRHtmlExporter();

                exporterHTML.setParameter(JRExporterParameter.JASPER_PRINT, jp);
                exporterHTML.setParameter(JRExporterParameter.OUTPUT_STREAM, oS);
                exporterHTML.exportReport();

            } else if (request.getParameter("format").equals("DOC")) {
                response.setContentType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                response.setHeader("Content-Disposition", "attachment;filename=" + path + ".docx");
                JRDocxExporter exporterDOCX = new JRDocxExporter();
                exporterDOCX.setParameter(JRExporterParameter.JASPER_PRINT, jp);
                exporterDOCX.setParameter(JRExporterParameter.OUTPUT_STREAM, oS);
                exporterDOCX.exportReport();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Runs on every outcome, so the response stream is flushed and closed even when
                // filling or export failed.
                oS.flush();
                oS.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first: with base
     * /app/resources/reports, path "../x" gives /app/resources/x, which does not match and returns
     * false.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        // The trailing separator stops a sibling folder such as reportsOld from passing the prefix
        // test.
        String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }
}
