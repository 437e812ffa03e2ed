/*
 * Base fragment for the NFL banner pager item. initContent gets the activity-scoped NflViewModel,
 * restores the closed-banner video id from shared preferences into the card, sets the upgrade flag
 * and click listener, then starts observing the current game. NflBannerClickListener and
 * NflBannerObserver reach back into this fragment's view model, video and preferences. A per-view
 * cache of looked-up child views is cleared when the view is destroyed.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab.nfl;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.nfl.NflViewModel;
import com.yahoo.apps.yahooapp.view.home.aoltab.AolModuleFragment;

import java.util.HashMap;

public abstract class NflBannerPagerItemFragment extends AolModuleFragment {

  public static final Companion Companion = new Companion((byte) 0);

  private static final String TAG = "NflBannerPagerItemFragment";

  /**
   * Set in initContent; observeBannerModel and the card-tap handler rely on it.
   */
  NflViewModel nflViewModel;

  /**
   * Its uuid is what a close click stores; when it is null, an empty string is stored.
   */
  VEScheduledVideo mVideo;

  private HashMap viewCache;

  @Override
  public void initContent(View view) {
    super.initContent(view);
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    // Scoped to the activity, so other fragments of the same activity share this instance.
    NflViewModel nflViewModel =
        ViewModelProviders.of(activity, getViewModelFactory()).get(NflViewModel.class);
    if (nflViewModel == null) {
      return;
    }
    this.nflViewModel = nflViewModel;
    SportPreviewCard bannerCard =
        ((SportPreviewCard) view.findViewById(R.id.news_sports_banner));
    // Restores the uuid saved by a close click, so a closed banner stays hidden across views.
    String string = getSharedPreferences().getString("NFL_BANNER_CLOSED_VIDEO_ID", "");
    if (string == null) {
      string = "";
    }
    bannerCard.setBannerClosedForGameId(string);
    ((SportPreviewCard) view.findViewById(R.id.news_sports_banner))
        .setDisplayNflUpgradeBannerEnabled(getYahooAppConfig().isNflUpgradeBannerEnabled());
    ((SportPreviewCard) view.findViewById(R.id.news_sports_banner))
        .setOnBannerClickListener(new NflBannerClickListener(this));
    // Runs last, so the observer sees the card with its closed id and listener already set.
    observeBannerModel(view);
  }

  /**
   * Requires nflViewModel to be set first. Using the fragment's view lifecycle as owner ties
   * updates to the current view.
   */
  public void observeBannerModel(View view) {
    NflViewModel nflViewModel = this.nflViewModel;
    nflViewModel.currentGameLiveData
        .observe(getViewLifecycleOwner(), new NflBannerObserver<>(view));
  }

  @Override
  public View getCachedView(int viewId) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    // Keys are boxed view ids; on a miss the lookup falls back to findViewById on the current
    // view.
    View view = (View) viewCache.get(viewId);
    if (view == null) {
      View view2 = getView();
      if (view2 == null) {
        // There is no view yet, or it has already been destroyed.
        return null;
      }
      view = view2.findViewById(viewId);
      viewCache.put(viewId, view);
    }
    return view;
  }

  @Override
  public void clearViewCache() {
    if (viewCache != null) {
      viewCache.clear();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so that cached children of the destroyed view are not returned for a new one.
    clearViewCache();
  }

  public static final class Companion {

    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }
  }
}
