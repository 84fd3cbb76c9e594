package org.com.dm.exception;

/**
 * A call to the DM services that failed: no answer, or an answer that is not the services' JSON.
 */
public class DmException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * The message is the cause's message; Lanzador also puts it in the model under "error".
   */
  public DmException(String message, Throwable cause) {
    super(message, cause);
  }
}
