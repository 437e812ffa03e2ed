package com.yahoo.apps.yahooapp;

import com.yahoo.apps.yahooapp.injection.AppComponent;
import kotlin.jvm.internal.Intrinsics;

public final class ComponentHolder {
  /**
   * The only Companion instance, since its constructor is private.
   */
  public static final Companion COMPANION = new Companion();

  public static final class Companion {
    private Companion() {}

    /**
     * @return get Component
     */
    public static AppComponent getComponent() {
      // A null component goes through the check below before anything is returned.
      AppComponent appComponent = YahooApp.getAppComponent();
      if (appComponent == null) {
        // Fails when the component has not been initialized yet
        Intrinsics.throwUninitializedPropertyAccessException("component");
      }
      return appComponent;
    }
  }
}
