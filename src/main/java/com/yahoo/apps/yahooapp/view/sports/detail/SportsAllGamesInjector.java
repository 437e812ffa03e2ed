package com.yahoo.apps.yahooapp.view.sports.detail;

import androidx.lifecycle.ViewModelProvider;

import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.MembersInjector;

/**
 * Writes the protected fields directly, so it must stay in the activity's package.
 */
public final class SportsAllGamesInjector implements MembersInjector<SportsAllGamesActivity> {

  public static void injectViewModelFactory(SportsAllGamesActivity target, ViewModelProvider.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }

  /**
   * Fills activityHelper, the AppConfig field, despite the method name.
   */
  public static void injectAppUtil(SportsAllGamesActivity target, AppConfig activityHelper) {
    target.activityHelper = activityHelper;
  }
}
