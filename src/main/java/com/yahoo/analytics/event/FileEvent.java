package com.yahoo.analytics.event;

/**
 * A file observer event: the path relative to the watched directory and the event mask.
 */
public final class FileEvent extends EventData {
  public final String path;
  public final int event;

  public FileEvent(String path, int event) {
    this.path = path;
    this.event = event;
  }
}
