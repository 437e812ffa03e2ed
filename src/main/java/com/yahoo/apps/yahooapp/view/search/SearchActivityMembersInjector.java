package com.yahoo.apps.yahooapp.view.search;

import androidx.lifecycle.ViewModelProvider;

import com.yahoo.apps.yahooapp.util.AppConfig;

public final class SearchActivityMembersInjector implements c.b_2<SearchActivity> {
  /**
   * These methods write straight into SearchActivity fields with no checks. They must run before
   * the activity reads those fields.
   */
  public static void injectViewModelFactory(SearchActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectTrackingHelper(SearchActivity instance, AppConfig appHelper) {
    instance.appHelper = appHelper;
  }
}
