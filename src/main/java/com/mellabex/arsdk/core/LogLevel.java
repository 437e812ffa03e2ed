package com.mellabex.arsdk.core;

/** Severity of a log message, with a label padded to the same width for printing. */
public enum LogLevel {
  WARNING("Warning"),
  /**
   * Each label is padded with spaces to seven characters, the length of "Warning", so printed
   * levels line up.
   */
  ERROR("Error  "),
  INFO("Info   ");

  public final String label;

  LogLevel(String label) {
    this.label = label;
  }
}
