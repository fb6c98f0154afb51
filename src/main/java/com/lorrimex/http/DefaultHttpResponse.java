/*
 * Adds a status code, kept as a short, and a status message to the base message. They start as 0
 * and null.
 */
package com.lorrimex.http;

public class DefaultHttpResponse extends BaseHttpMessage implements HttpResponse {
  private short httpStatus;
  private String httpStatusMessage;

  public String getHttpStatusMessage() {
    return this.httpStatusMessage;
  }

  public void setHttpStatusMessage(String message) {
    this.httpStatusMessage = message;
  }

  public void setHttpStatus(short status) {
    this.httpStatus = status;
  }
}
