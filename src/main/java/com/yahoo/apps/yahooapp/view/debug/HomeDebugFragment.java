/*
 * Root debug screen. After the base class selects the "qa_preferences" file, it inflates
 * root_preference, rooted at the key passed in paramString when that is not null.
 */
package com.yahoo.apps.yahooapp.view.debug;

import android.os.Bundle;

import com.yahoo.apps.yahooapp.R;

import java.util.HashMap;

public final class HomeDebugFragment
  extends BaseDebugPreferenceFragment
{
  private HashMap _$_findViewCache;
  
  @Override
  public final void _$_clearFindViewByIdCache()
  {
    if (_$_findViewCache != null) {
      _$_findViewCache.clear();
    }
  }
  
  @Override
  public final void onCreatePreferences(Bundle paramBundle, String paramString)
  {
    super.onCreatePreferences(paramBundle, paramString);
    setPreferencesFromResource(R.xml.root_preference, paramString);
  }
  
  @Override
  public final void onDestroyView()
  {
    super.onDestroyView();
    // The base onDestroyView already calls the clear method, which dispatches to this override, so
    // this cache is also cleared there.
    _$_clearFindViewByIdCache();
  }
}
