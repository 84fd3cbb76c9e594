/*
 * Callers set params first, since setTypeReport writes into that map, then the template path, then
 * call executeReport and read getJasperPrint, which stays null until a run completes.
 * executeReport loads the template, takes the DATA component's rows from that same map, adds
 * generated columns when needed, compiles the design and fills it with params and a
 * bean-collection source over the rows.
 */
package org.com.dm.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.com.dm.bean.VistaComponente;
import org.com.dm.table.CustomBeanFactory;

/**
 * Fills a .jrxml template with the rows of the DATA component; a template without fields (BLANK)
 * gets one column per field of the rows, headed by the field's name.
 */
public class TemplateFileReport {

  private Map<String, Object> params;
  private String rutaFull;
  private JasperPrint jasperPrint;

  public void setParams(Map<String, Object> params) {
    this.params = params;
  }

  public void setRutaFull(String rutaFull) {
    this.rutaFull = rutaFull;
  }

  /** Only PDF and DOC keep pages; the other formats get the rows in one run. */
  public void setTypeReport(String typeReport) {
    // For XLS, CSV or a null type the flag is true; for PDF or DOC it is false.
    params.put(JRParameter.IS_IGNORE_PAGINATION, !"PDF".equals(typeReport) && !"DOC".equals(typeReport));
  }

  public void executeReport() throws Exception {
    JasperDesign design = JRXmlLoader.load(rutaFull);
    VistaComponente data = (VistaComponente) params.get("DATA");
    // Without a DATA entry, or when its value is not a CustomBeanFactory, the report is filled
    // from an empty list and no columns are generated.
    Collection<?> rows = data != null && data.getValue() instanceof CustomBeanFactory
        ? ((CustomBeanFactory) data.getValue()).getBeanCollectionArray() : new ArrayList<Object>();
    // a template with fields of its own lays them out itself
    if (!rows.isEmpty() && design.getFields().length == 0) {
      // Only the first row's keys, in their map order, define the columns; keys that appear only
      // in later rows get none.
      Map<?, ?> first = (Map<?, ?>) rows.iterator().next();
      // Columns share the template's column width by integer division: 555 across 4 keys gives 138
      // each at x 0, 138, 276 and 414, leaving 3 unused; a first row with no keys divides by zero
      // and throws.
      int width = design.getColumnWidth() / first.size();
      int x = 0;
      for (Object name : first.keySet()) {
        JRDesignField field = new JRDesignField();
        field.setName(name.toString());
        field.setValueClass(Object.class);
        design.addField(field);
        JRDesignStaticText header = new JRDesignStaticText();
        // A key FECHA_ALTA is headed FECHA ALTA.
        header.setText(name.toString().replaceAll("_", " "));
        place(header, (JRDesignBand) design.getColumnHeader(), x, width);
        JRDesignTextField cell = new JRDesignTextField();
        cell.setExpression(new JRDesignExpression("$F{" + name + "}"));
        cell.setBlankWhenNull(true);
        place(cell, (JRDesignBand) design.getDetailSection().getBands()[0], x, width);
        x += width;
      }
    }
    jasperPrint = JasperFillManager.fillReport(JasperCompileManager.compileReport(design), params,
        new JRBeanCollectionDataSource(rows));
  }

  private static void place(JRDesignTextElement element,
      JRDesignBand band, int x, int width) {
    element.setX(x);
    element.setWidth(width);
    element.setHeight(band.getHeight());
    band.addElement(element);
  }

  public JasperPrint getJasperPrint() {
    return jasperPrint;
  }
}
