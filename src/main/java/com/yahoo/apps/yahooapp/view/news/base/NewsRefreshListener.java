/*
 * Callback interface for code that reacts to a news refresh through onRefresh.
 */
package com.yahoo.apps.yahooapp.view.news.base;

public abstract interface NewsRefreshListener
{
  public abstract void onRefresh();
}
