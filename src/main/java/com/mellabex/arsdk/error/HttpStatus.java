/*
 * Maps an HTTP status code to a short reason phrase used in error messages.
 */
package com.mellabex.arsdk.error;

public final class HttpStatus {
  /**
   * Only 400 through 415 and 500 through 505 have phrases. Any other code, including 200 or 302,
   * takes the default. Each phrase already ends with a period.
   */
  public static final String getReasonPhrase(int httpResult) {
    switch (httpResult) {
      case 400:
        return "Bad Request.";
      case 401:
        return "Unauthorized.";
      case 402:
        return "Payment Required.";
      case 403:
        return "Forbidden.";
      case 404:
        return "Not Found.";
      case 405:
        return "Method Not Allowed.";
      case 406:
        return "Not Acceptable.";
      case 407:
        return "Proxy Authentication Required.";
      case 408:
        return "Request Time-Out.";
      case 409:
        return "Conflict.";
      case 410:
        return "Gone.";
      case 411:
        return "Length Required.";
      case 412:
        return "Precondition Failed.";
      case 413:
        return "Request Entity Too Large.";
      case 414:
        return "Request-URI Too Large.";
      case 415:
        return "Unsupported Media Type.";
      case 500:
        return "Internal Server Error.";
      case 501:
        return "Not Implemented.";
      case 502:
        return "Bad Gateway.";
      case 503:
        return "Service Unavailable.";
      case 504:
        return "Gateway Timeout.";
      case 505:
        return "HTTP Version Not Supported.";
      // The leading space is kept. For example, 302 yields " Unknown.", so the two-argument
      // HttpErrorException message reads "HTTP Error 302:  Unknown." with a double space.
      default:
        return " Unknown.";
    }
  }
}
