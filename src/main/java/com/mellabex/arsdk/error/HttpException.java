/*
 * Defines an abstract HTTP error base with two concrete subclasses. One formats the status code,
 * its HttpStatus reason phrase and the URL. The other reports an empty response for a path.
 */
package com.mellabex.arsdk.error;

import com.mellabex.arsdk.core.ArSdkException;

import kotlin.jvm.internal.Intrinsics;

public abstract class HttpException extends ArSdkException {
  private HttpException(String message) { super(message); }

  /**
   * The byte marker is ignored; this overload exposes the private constructor to the nested
   * subclasses.
   */
  public HttpException(String message, byte marker) { this(message); }

  public static final class HttpErrorException extends HttpException {
    public HttpErrorException(String url, int httpResult) {
      super("HTTP Error " + httpResult + ": " + HttpStatus.getReasonPhrase(httpResult) + " at " + url, (byte) 0);
      // The null check runs after the message is built, so a null url has already been
      // concatenated as "null".
      Intrinsics.checkParameterIsNotNull(url, "url");
    }

    public HttpErrorException(String url, int httpResult, String responseText) {
      // Unlike the two-argument form, this separates code and phrase with a space rather than a
      // colon, and appends the response body on a new line.
      super("HTTP Error " + httpResult + ' ' + HttpStatus.getReasonPhrase(httpResult) + " at " + url + '\n' + responseText, (byte) 0);
      Intrinsics.checkParameterIsNotNull(url, "url");
      Intrinsics.checkParameterIsNotNull(responseText, "responseText");
    }
  }

  public static final class EmptyResponseException extends HttpException {
    public EmptyResponseException(String path, int httpResult) {
      super("The server returned an empty response for path: " + path + ", httpCode: " + httpResult, (byte) 0);
      Intrinsics.checkParameterIsNotNull(path, "path");
    }
  }
}
