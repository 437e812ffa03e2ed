/*
 * Builds the notification settings screen. After dependency injection it titles the substream and
 * sets up its recycler with a vertical list layout, a NotificationSettingsAdapter and a divider
 * decoration, then hides the loading text. Views are found through findCachedViewById, which keeps
 * findViewById results in a lazily created map, so the repeated recycler lookups in onCreate reuse
 * one stored view.
 */
package com.yahoo.apps.yahooapp.view.profile.notificationsettings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dagger.android.AndroidInjection;

import com.yahoo.apps.yahooapp.R.id;
import com.yahoo.apps.yahooapp.R.string;
import com.yahoo.apps.yahooapp.util.ViewUtils;
import com.yahoo.apps.yahooapp.view.base.BaseSubstreamActivity;
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView;
import com.yahoo.apps.yahooapp.view.util.PaddedDividerDecoration;

import java.util.HashMap;

public final class NotificationSettingsActivity extends BaseSubstreamActivity {
  public static final Companion companion = new Companion();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate, the order AndroidInjection expects, so injected fields
    // are set before the base activity's setup runs.
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);

    String string = getResources().getString(com.yahoo.apps.yahooapp.R.string.profile_notification_settings);
    setSubstreamTitle(string);

    PaddedDividerDecoration itemDecoration =
        new PaddedDividerDecoration((Context) this, 0, true, false, 10);
    EmptyRecyclerView subStreamRecyclerView = ((EmptyRecyclerView) findCachedViewById(id.subStreamRecyclerView));
    subStreamRecyclerView.setLayoutManager(
        new LinearLayoutManager((Context) this, LinearLayoutManager.VERTICAL, false));
    // This lookup hits the cache and returns the same view object as the previous one.
    subStreamRecyclerView = ((EmptyRecyclerView) findCachedViewById(id.subStreamRecyclerView));
    subStreamRecyclerView.setAdapter(new NotificationSettingsAdapter(this));
    ((EmptyRecyclerView) findCachedViewById(id.subStreamRecyclerView))
        .addItemDecoration((RecyclerView.ItemDecoration) itemDecoration);

    AppCompatTextView tv_loading = (AppCompatTextView) findCachedViewById(id.tv_loading);
    // onCreate starts no load step, so the loading label is hidden at once.
    ViewUtils.setVisible((View) tv_loading, false);
  }

  @Override
  public final void onRetry() {
  }

  public static final class Companion {
    private Companion() {}
  }

  /**
   * Maps a boxed view id to its View; it stays null until the first lookup creates it.
   */
  private HashMap viewCache33;

  @Override
  public final View findCachedViewById(int i) {
    if (this.viewCache33 == null) {
      this.viewCache33 = new HashMap();
    }
    View view = (View) this.viewCache33.get(i);

    // A stored null counts as a miss, so an id absent from the layout is looked up again on every
    // call.
    if (view == null) {
      view = findViewById(i);
      this.viewCache33.put(i, view);
    }

    return view;
  }
}
