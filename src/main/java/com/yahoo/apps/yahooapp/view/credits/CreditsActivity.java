/*
 * Shows the credits screen: a toolbar with an empty title, a header from the profile_credits
 * string, the credits text with web addresses made tappable, and a back button that acts like the
 * system back key. Views are found once through a per-activity id cache.
 */
package com.yahoo.apps.yahooapp.view.credits;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.yahoo.apps.yahooapp.R;

import java.util.HashMap;

public final class CreditsActivity
  extends AppCompatActivity
{
  private HashMap _$_findViewCache;
  
  // Looks up a view by id once and caches it for later calls.
  private View _$_findCachedViewById(int paramInt)
  {
    // A missing id is stored as null, and the null check below then calls findViewById again on
    // the next lookup.
    if (_$_findViewCache == null) {
      _$_findViewCache = new HashMap();
    }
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
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_credits);
    Toolbar localToolbar = (Toolbar)_$_findCachedViewById(R.id.toolbar);
    // The title is cleared before setSupportActionBar so the action bar shows no title over the
    // custom substreamTitle header.
    localToolbar.setTitle("");
    TextView localTextView = (TextView)_$_findCachedViewById(R.id.substreamTitle);
    localTextView.setText(getResources().getString(R.string.profile_credits));
    setSupportActionBar((Toolbar)_$_findCachedViewById(R.id.toolbar));
    ((AppCompatTextView)_$_findCachedViewById(R.id.tv_credits)).setText(getString(R.string.credits));
    // Flag 1 is Linkify.WEB_URLS, so only web addresses become links, and this runs after setText
    // because addLinks scans the text already present.
    Linkify.addLinks((AppCompatTextView)_$_findCachedViewById(R.id.tv_credits), 1);
    ((ImageView)_$_findCachedViewById(R.id.substreamBackButton)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // Reusing onBackPressed makes the button behave exactly like the system back key.
        CreditsActivity.this.onBackPressed();
      }
    });
  }
}
