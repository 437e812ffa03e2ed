/*
 * Callback contract for content options: one method for a tapped option with its article and view,
 * one for opening the overflow menu with its tracking parameters.
 */
package com.yahoo.apps.yahooapp.view.contentoptions;

import android.view.View;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;

import java.util.HashMap;

public interface ContentOptionListener {
  void onOptionClicked(ContentOption option, NewsArticle article, View view);

  void onOverflowClicked(NewsArticle article, HashMap<String, Object> trackingParams);
}
