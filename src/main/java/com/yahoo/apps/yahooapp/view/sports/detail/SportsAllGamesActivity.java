package com.yahoo.apps.yahooapp.view.sports.detail;

import com.yahoo.apps.yahooapp.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.view.base.BaseNavActivity;
import com.yahoo.apps.yahooapp.view.util.PaddedDividerDecoration;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsViewModel;

import dagger.android.AndroidInjection;

import java.util.HashMap;

public final class SportsAllGamesActivity extends BaseNavActivity {

  public static final Companion companion = new Companion((byte) 0);
  private ScoreboardAdapter adapter;
  protected AppConfig activityHelper;
  protected ViewModelProvider.Factory viewModelFactory;
  private SportsViewModel sportsAllGamesViewModel;

  /**
   * Static accessor so AllGamesObserver can reach the private adapter.
   */
  public static final ScoreboardAdapter getAdapter(SportsAllGamesActivity activity) {
    return activity.adapter;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Injection fills viewModelFactory, which the ViewModel lookup below needs, so it must run
    // before that lookup.
    AndroidInjection.inject(this);
    // The theme is set before super.onCreate and setContentView so inflated views pick it up.
    setTheme(R.style.YahooAppTheme_BaseActivity);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sports_all_games);

    ((Toolbar) findCachedViewById(R.id.toolbar)).setTitle("");
    setSupportActionBar((Toolbar)findCachedViewById(R.id.toolbar));

    int titleResId = R.string.yahoo_sports_module_title;
    ((TextView)findCachedViewById(R.id.substreamTitle)).setText(titleResId);
    // Stays -1 when there is no intent, no extras or no "SPORTS_CARD_POS" key. The value goes to
    // the adapter and on to every score row.
    int cardPosition = -1;
    Intent intent = getIntent();
    if (intent != null) {
      Bundle args = intent.getExtras();
      if (args != null) {
        cardPosition = args.getInt("SPORTS_CARD_POS", -1);
      }
    }

    // The adapter is created before the observer is registered, because AllGamesObserver reads it
    // through getAdapter.
    adapter = new ScoreboardAdapter(cardPosition);
    ((RecyclerView)findCachedViewById(R.id.sportsAllGamesRecyclerView)).setLayoutManager(new LinearLayoutManager((Context)this, LinearLayoutManager.VERTICAL, false));

    ((RecyclerView)findCachedViewById(R.id.sportsAllGamesRecyclerView)).setAdapter(adapter);
    ((RecyclerView)findCachedViewById(R.id.sportsAllGamesRecyclerView)).addItemDecoration(new PaddedDividerDecoration((Context)this, 0, false, false, 14));

    ((ImageView)findCachedViewById(R.id.substreamBackButton)).setOnClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(View it) {
        finish();
      }
    });
    // Lookups within the same activity return the same SportsViewModel instance.
    sportsAllGamesViewModel = ViewModelProviders.of((FragmentActivity)this, viewModelFactory).get(SportsViewModel.class);

    // refresh games feed
    sportsAllGamesViewModel.refreshGames();

    // observe games linked live data
    sportsAllGamesViewModel.getGames().observe(this, new AllGamesObserver(this));
  }

  @Override
  public final void onSetupComplete() {
  }

  /**
   * Caches view lookups by id. A null result is stored but still counts as a miss, so a missing id
   * is searched again on every call.
   */
  @Override
  public final View findCachedViewById(int i) {
    // The map is created lazily on the first lookup.
    if (this.viewCache39 == null) {
      this.viewCache39 = new HashMap();
    }
    View view = (View)this.viewCache39.get(Integer.valueOf(i));
    if (view == null) {
      view = findViewById(i);
      this.viewCache39.put(Integer.valueOf(i), view);
    }
    return view;
  }

  /**
   * Holds no state; the byte constructor only delegates to the private one.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }
  }

  private HashMap viewCache39;
}
