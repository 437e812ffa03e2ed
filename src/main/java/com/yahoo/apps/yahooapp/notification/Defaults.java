/*
 * Holds a single static tag object; the byte passed to the public constructor is ignored.
 */
package com.yahoo.apps.yahooapp.notification;

public final class Defaults {
  public static final DefaultsTag defaultTag = new DefaultsTag((byte) 0);

  public static final class DefaultsTag {
    private DefaultsTag() {}

    public DefaultsTag(byte b) {
      this();
    }
  }
}
