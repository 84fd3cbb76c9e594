package org.com.dm.util;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.com.dm.bean.UploadedFile;
import org.com.dm.bean.VistaComponente;
import org.springframework.web.util.HtmlUtils;

public class Util {

  /** The parameters in the order of their position, keyed by the position as text. */
  public LinkedHashMap<String, Object> ordenar(LinkedHashMap<Integer, String> parametros) {
    LinkedHashMap<String, Object> ordenados = new LinkedHashMap<String, Object>();
    // The TreeMap sorts by number, giving 2, 10, 28 where text order would give 10, 2, 28.
    for (Map.Entry<Integer, String> parametro : new TreeMap<Integer, String>(parametros).entrySet()) {
      ordenados.put(parametro.getKey().toString(), parametro.getValue());
    }
    return ordenados;
  }

  /** The guided-intro attributes (intro.js) a tag set on the component, each followed by a space. */
  public static String buildIntro(VistaComponente vistaComponente) {
    return attribute("data-intro", vistaComponente.getDataIntro())
        + attribute("data-step", vistaComponente.getDataStep())
        + attribute("data-position", vistaComponente.getDataPosition())
        + attribute("data-tooltipClass", vistaComponente.getDataToolTipClass())
        + attribute("data-highlightClass", vistaComponente.getDataHighLightClass());
  }

  private static String attribute(String name, String value) {
    // The value is HTML-escaped because it sits inside single quotes. A null value leaves the
    // attribute out.
    return value == null ? "" : name + "='" + HtmlUtils.htmlEscape(value) + "' ";
  }

  /** Whether one of the values, spaces aside, is the given one. */
  public static boolean isContainIntoArray(String value, String[] values) {
    for (String item : values) {
      // Only the items are trimmed, not the value sought: an item " a" matches "a", but " a" is
      // never found.
      if (item.trim().equals(value)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Adds the uploaded files to the parameters of a save: NOMBRE_i, EXTENSION_i and ADJUNTO_i (the
   * bytes in base64) for the i-th file.
   */
  @SuppressWarnings("unchecked")
  public void prepareAttachment(LinkedHashMap<String, Object> parametros, Object adjuntos) {
    // Anything but a list, null included, adds nothing.
    if (!(adjuntos instanceof List)) {
      return;
    }
    // Numbered from 0, in list order.
    int i = 0;
    for (UploadedFile adjunto : (List<UploadedFile>) adjuntos) {
      String nombre = adjunto.getName();
      // The name is split at its last dot. "acta.final.pdf" gives NOMBRE "acta.final" and
      // EXTENSION "pdf"; with no dot the extension is "".
      int punto = nombre.lastIndexOf('.');
      parametros.put("NOMBRE_" + i, punto < 0 ? nombre : nombre.substring(0, punto));
      parametros.put("EXTENSION_" + i, punto < 0 ? "" : nombre.substring(punto + 1));
      parametros.put("ADJUNTO_" + i, Base64.getEncoder().encodeToString(adjunto.getBytes()));
      i++;
    }
  }
}
