package com.yahoo.analytics.event;

/**
 * Outcome of one file upload: the file, the HTTP status (-1 for an unreadable file, 0 for no
 * response) and the response text.
 */
public final class UploadResult extends EventData {
  public final String fileName;
  public final int statusCode;
  public final String response;

  public UploadResult(String fileName, int statusCode, String response) {
    this.fileName = fileName;
    this.statusCode = statusCode;
    this.response = response;
  }
}
