/*
 * Base class for the debug preference screens. It points the preference manager at the
 * "qa_preferences" file, the same file DebugPreferences opens, and clears the view cache when the
 * view is destroyed.
 */
package com.yahoo.apps.yahooapp.view.debug;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.util.HashMap;

public abstract class BaseDebugPreferenceFragment
  extends PreferenceFragmentCompat
{
  private HashMap _$_findViewCache;
  
  public void _$_clearFindViewByIdCache()
  {
    if (_$_findViewCache != null) {
      _$_findViewCache.clear();
    }
  }
  
  @Override
  public void onCreatePreferences(Bundle paramBundle, String paramString)
  {
    PreferenceManager preferenceManager = getPreferenceManager();
    // Subclasses call this before loading their preferences, so values are read from and written
    // to this file and not the default one.
    preferenceManager.setSharedPreferencesName("qa_preferences");
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    _$_clearFindViewByIdCache();
  }
}
