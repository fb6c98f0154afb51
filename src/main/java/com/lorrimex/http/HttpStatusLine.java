/*
 * An HTTP message that also exposes its status message text.
 */
package com.lorrimex.http;

public interface HttpStatusLine extends HttpMessage {
  String getHttpStatusMessage();
}
