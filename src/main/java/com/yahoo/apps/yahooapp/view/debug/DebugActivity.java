/*
 * Hosts the debug menu. After Dagger injection it sets the layout, header title and back button,
 * and makes the toolbar the action bar with an empty title. On first creation it places a
 * HomeDebugFragment into the debugFragment container. Views other than the toolbar are found
 * through an id cache.
 */
package com.yahoo.apps.yahooapp.view.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.yahoo.apps.yahooapp.R;

import dagger.android.AndroidInjection;

import java.util.HashMap;

public final class DebugActivity
  extends AppCompatActivity
{
  public static final DebugActivity.Companion Companion = new DebugActivity.Companion((byte) 0);
  private HashMap _$_findViewCache;
  
  // Looks up a view by id once and caches it for later calls.
  private View _$_findCachedViewById(int paramInt)
  {
    if (_$_findViewCache == null) {
      _$_findViewCache = new HashMap();
    }
    // Lookups are keyed by the boxed id, and a cached null is looked up again on the next call.
    View cachedView = (View)_$_findViewCache.get(Integer.valueOf(paramInt));
    if (cachedView == null)
    {
      cachedView = findViewById(paramInt);
      _$_findViewCache.put(Integer.valueOf(paramInt), cachedView);
    }
    return cachedView;
  }
  
  @Override
  public final void onCreate(Bundle paramBundle)
  {
    // Injection runs before super.onCreate, so injected members are set before any fragments
    // restored by the superclass can reach the activity.
    AndroidInjection.inject(this);
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_debug);
    ((TextView)_$_findCachedViewById(R.id.substreamTitle)).setText(R.string.debug_menu_title);
    ((ImageView)_$_findCachedViewById(R.id.substreamBackButton)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        DebugActivity.this.onBackPressed();
      }
    });
    // The toolbar is found directly here, not through the cache.
    setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
    ActionBar supportActionBar = getSupportActionBar();
    // getSupportActionBar can return null, hence the check.
    if (supportActionBar != null) {
      supportActionBar.setTitle("");
    }
    // Runs only on first creation; on recreation the restored fragment is kept.
    if (paramBundle == null) {
      getSupportFragmentManager().beginTransaction().replace(R.id.debugFragment, new HomeDebugFragment()).commit();
    }
  }
  
  /**
   * Has no members, and the byte constructor only forwards to the private one.
   */
  public static final class Companion
  {
    private Companion() {}
    
    public Companion(byte marker)
    {
      this();
    }
  }
}
