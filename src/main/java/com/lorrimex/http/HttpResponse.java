/*
 * A mutable message with a settable status code and status message.
 */
package com.lorrimex.http;

public interface HttpResponse extends MutableHttpMessage, HttpStatusLine {
  void setHttpStatus(short status);
  void setHttpStatusMessage(String message);
}
