/*
 * Lets code outside the debug fragments open the "qa_preferences" file that the debug screens
 * write, in private mode (0).
 */
package com.yahoo.apps.yahooapp.view.debug;

import android.content.Context;
import android.content.SharedPreferences;

public final class DebugPreferences
{
  public static final DebugPreferences INSTANCE = new DebugPreferences();
  
  private DebugPreferences() {}
  
  public static SharedPreferences getPreferences(Context paramContext)
  {
    return paramContext.getSharedPreferences("qa_preferences", 0);
  }
}
