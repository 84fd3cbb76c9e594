/*
 * The constructor turns one row map into typed fields through text, which gives a column's
 * toString or, when the column is absent or null, a fallback; the four flag columns become
 * booleans. value and the five data-* fields are never read from the row and only change through
 * their setters, which ControllerSessionComponent and the intro tags use after the component is
 * built. Being Serializable lets the whole component ride in the session inside a
 * VistaComponenteList.
 */
package org.com.dm.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A component of a view, built from the services' component row, with the value the page and the
 * events give it. The defaults keep the renderers from printing "null".
 */
public class VistaComponente implements Serializable {

  private static final long serialVersionUID = 1L;

  private String id_componente;
  private String id_tipo_componente;
  private String id_vista;
  private String id_esquema;
  private String orden;
  private String nombre_parametro;
  private String descripcion;
  /**
   * These initializers run before the constructor body, so passing the field itself as the
   * fallback in text keeps the value set here when the row lacks the column or holds null there.
   */
  private String accion = "";
  private String requerido = "0";
  private String readonly = "0";
  private String longitud = "-1";
  private String style = "";
  private String initial = "";
  private String placeholder = "";
  private String title;
  private String tabIndex;
  private String multipleLabel;
  private String defaultDate;
  private String maxDate;
  private String minDate;
  private String datePickerBeginTo;
  private boolean multipleSelect;
  private boolean showPreview;
  private boolean linkEliminar;
  private boolean onlyAlpha;
  /**
   * Starts null and changes only through setValue; it is an Object because it may hold a
   * CustomBeanFactory, as the DATA component read by TemplateFileReport does, and
   * controlComponents carries it over when a VISTA 3 view is stored again.
   */
  private Object value;

  /**
   * Filled only by the setters below; Util.buildIntro writes an attribute for each one that is not
   * null.
   */
  private String dataIntro;
  private String dataStep;
  private String dataPosition;
  private String dataToolTipClass;
  private String dataHighLightClass;

  /** Builds the component from its row; a column left out keeps the default. */
  @SuppressWarnings("rawtypes")
  public VistaComponente(Map row) {
    id_componente = text(row, "ID_COMPONENTE", null);
    id_tipo_componente = text(row, "ID_TIPO_COMPONENTE", null);
    id_vista = text(row, "ID_VISTA", null);
    id_esquema = text(row, "ID_ESQUEMA", null);
    orden = text(row, "ORDEN", null);
    nombre_parametro = text(row, "NOMBRE_PARAMETRO", null);
    descripcion = text(row, "DESCRIPCION", null);
    accion = text(row, "ACCION", accion);
    requerido = text(row, "REQUERIDO", requerido);
    readonly = text(row, "READONLY", readonly);
    longitud = text(row, "LONGITUD", longitud);
    style = text(row, "STYLE", style);
    initial = text(row, "INITIAL", initial);
    placeholder = text(row, "PLACEHOLDER", placeholder);
    title = text(row, "TITLE", null);
    tabIndex = text(row, "TAB_INDEX", null);
    multipleLabel = text(row, "MULTIPLE_LABEL", null);
    defaultDate = text(row, "DEFAULT_DATE", null);
    maxDate = text(row, "MAX_DATE", null);
    minDate = text(row, "MIN_DATE", null);
    datePickerBeginTo = text(row, "DATE_PICKER_BEGIN_TO", null);
    // Only a value whose text is exactly 1 sets a flag: 0, true, 1 with spaces around it or a
    // missing column all give false.
    multipleSelect = "1".equals(text(row, "MULTIPLE_SELECT", "0"));
    showPreview = "1".equals(text(row, "SHOW_PREVIEW", "0"));
    linkEliminar = "1".equals(text(row, "LINK_ELIMINAR", "0"));
    onlyAlpha = "1".equals(text(row, "ONLY_ALPHA", "0"));
  }

  @SuppressWarnings("rawtypes")
  private static String text(Map row, String column, String otherwise) {
    // Any non-null value is turned into text, so a numeric column arrives as its toString; the
    // fallback is returned unchanged, null included.
    return row.get(column) == null ? otherwise : row.get(column).toString();
  }

  /** The form field name, ORDEN__ID_COMPONENTE, that GeneralConsumer reads back. */
  public String getNameComponent() {
    // For orden 3 and id_componente 17 this gives 3__17; a row without ORDEN gives null__17, since
    // string concatenation prints a null as null.
    return orden + "__" + id_componente;
  }

  public String getId_componente() {
    return id_componente;
  }

  public String getId_tipo_componente() {
    return id_tipo_componente;
  }

  public String getId_vista() {
    return id_vista;
  }

  public String getId_esquema() {
    return id_esquema;
  }

  public String getOrden() {
    return orden;
  }

  public String getNombre_parametro() {
    return nombre_parametro;
  }

  public String getDescripcion() {
    return descripcion;
  }

  public String getAccion() {
    return accion;
  }

  public String getRequerido() {
    return requerido;
  }

  public String getReadonly() {
    return readonly;
  }

  public String getLongitud() {
    return longitud;
  }

  public String getStyle() {
    return style;
  }

  public String getInitial() {
    return initial;
  }

  public String getPlaceholder() {
    return placeholder;
  }

  public String getTitle() {
    return title;
  }

  public String getTabIndex() {
    return tabIndex;
  }

  public String getMultipleLabel() {
    return multipleLabel;
  }

  public String getDefaultDate() {
    return defaultDate;
  }

  public String getMaxDate() {
    return maxDate;
  }

  public String getMinDate() {
    return minDate;
  }

  public String getDatePickerBeginTo() {
    return datePickerBeginTo;
  }

  public boolean isMultipleSelect() {
    return multipleSelect;
  }

  public boolean isShowPreview() {
    return showPreview;
  }

  public boolean isLinkEliminar() {
    return linkEliminar;
  }

  public boolean isOnlyAlpha() {
    return onlyAlpha;
  }

  public Object getValue() {
    return value;
  }

  /**
   * ControllerSessionComponent.controlParam calls this on the component kept in the session's
   * VistaComponenteList, so the value lands there and not on a new copy.
   */
  public void setValue(Object value) {
    this.value = value;
  }

  public String getDataIntro() {
    return dataIntro;
  }

  public void setDataIntro(String dataIntro) {
    this.dataIntro = dataIntro;
  }

  public String getDataStep() {
    return dataStep;
  }

  public void setDataStep(String dataStep) {
    this.dataStep = dataStep;
  }

  public String getDataPosition() {
    return dataPosition;
  }

  public void setDataPosition(String dataPosition) {
    this.dataPosition = dataPosition;
  }

  public String getDataToolTipClass() {
    return dataToolTipClass;
  }

  public void setDataToolTipClass(String dataToolTipClass) {
    this.dataToolTipClass = dataToolTipClass;
  }

  public String getDataHighLightClass() {
    return dataHighLightClass;
  }

  public void setDataHighLightClass(String dataHighLightClass) {
    this.dataHighLightClass = dataHighLightClass;
  }
}
