/*
 * Declares a single callback, getToolbar, which takes no arguments and returns nothing.
 */
package com.yahoo.apps.yahooapp.view.common;

public abstract interface ActionCallback
{
  public abstract void getToolbar();
}
