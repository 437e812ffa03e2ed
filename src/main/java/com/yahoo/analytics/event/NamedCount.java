/*
 * Immutable name and count pair, delivered to listeners as EventData.
 */
package com.yahoo.analytics.event;

public final class NamedCount extends EventData {
  public final String name;
  public final int count;

  public NamedCount(String name, int count) {
    this.name = name;
    this.count = count;
      }
  }
