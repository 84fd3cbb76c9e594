package org.com.dm.bean;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A file sent to /file: the answer to the page carries its url, the copy kept in the session its
 * bytes.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UploadedFile implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String name;
  private final int size;
  private String url;
  /**
   * Each constructor sets either url or bytes, never both. NON_NULL keeps the unset one out of the
   * JSON answer.
   */
  private byte[] bytes;

  public UploadedFile(String name, int size, String url) {
    this.name = name;
    this.size = size;
    this.url = url;
  }

  /**
   * This is the session's copy; Util.prepareAttachment reads these bytes.
   */
  public UploadedFile(String name, int size, byte[] bytes) {
    this.name = name;
    this.size = size;
    this.bytes = bytes;
  }

  public String getName() {
    return name;
  }

  public int getSize() {
    return size;
  }

  public String getUrl() {
    return url;
  }

  public byte[] getBytes() {
    return bytes;
  }
}
