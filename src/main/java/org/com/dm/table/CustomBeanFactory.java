package org.com.dm.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The rows of a table or report component, kept as its value and handed to JasperReports as the
 * report's bean collection.
 */
public class CustomBeanFactory implements Serializable {

  private static final long serialVersionUID = 1L;

  private List<LinkedHashMap<String, Object>> list = new ArrayList<LinkedHashMap<String, Object>>();

  public void setList(List<LinkedHashMap<String, Object>> list) {
    // A null list becomes an empty one, so getBeanCollectionArray never returns null.
    this.list = list == null ? new ArrayList<LinkedHashMap<String, Object>>() : list;
  }

  /**
   * Returns the list itself, so the rows the report reads are the component's current ones.
   */
  public Collection<LinkedHashMap<String, Object>> getBeanCollectionArray() {
    return list;
  }
}
