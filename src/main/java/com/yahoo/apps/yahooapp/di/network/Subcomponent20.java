package com.yahoo.apps.yahooapp.di.network;

/**
 * Declares no members; only its Builder type is exposed.
 */
public interface Subcomponent20 extends c.a.b_2 {
  public interface Builder extends c.a.b_2.a_2 {
  }
}
