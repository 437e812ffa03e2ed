/*
 * Counts how often the trending-tag tooltip has been shown, in private SharedPreferences named
 * after this class, and reports whether that count is exactly one.
 */
package com.yahoo.canvass.stream.store;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class SharedPrefsTooltipStore implements TooltipStore {
  public static final Companion Companion = new Companion((byte) 0);
  private static final String TAG;
  private final SharedPreferences prefs;

  public SharedPrefsTooltipStore(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    // The file name is TAG, the class's simple name, so renaming the class starts a new empty
    // file; mode 0 is Context.MODE_PRIVATE.
    SharedPreferences prefs = context.getSharedPreferences(TAG, 0);
    Intrinsics.checkExpressionValueIsNotNull(prefs, "context.getSharedPrefere\u2026AG, Context.MODE_PRIVATE)");
    this.prefs = prefs;
  }

  @Override
  public final void recordTooltipShown() {
    int count = prefs.getInt("KEY_TRENDING_TAG_TOOLTIP_COUNT", 0);
    // Reads the stored count, defaulting to 0, and writes it back plus one; apply updates the
    // in-memory value at once and saves to disk in the background.
    prefs.edit().putInt("KEY_TRENDING_TAG_TOOLTIP_COUNT", ++count).apply();
  }

  @Override
  public final boolean isTooltipShownOnce() {
    // True only at exactly one: never shown gives 0 and false, and after two records the count is
    // 2 and the result is false.
    return prefs.getInt("KEY_TRENDING_TAG_TOOLTIP_COUNT", 0) == 1;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte unused) {
      this();
    }
  }

  static {
    // Runs at class load, before any constructor, so TAG is already set when the constructor opens
    // the preferences.
    String simpleName = SharedPrefsTooltipStore.class.getSimpleName();
    Intrinsics.checkExpressionValueIsNotNull(simpleName, "CanvassSharedStoreImpl::class.java.simpleName");
    TAG = simpleName;
  }
}
