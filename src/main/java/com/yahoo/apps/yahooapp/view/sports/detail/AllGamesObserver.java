/*
 * Drives the all-games screen from the view model's games LiveData. On SUCCESS with data, it swaps
 * the activity's scoreboard adapter contents and refreshes the list. ERROR is logged with the
 * error's message, and LOADING is ignored.
 */
package com.yahoo.apps.yahooapp.view.sports.detail;

import androidx.lifecycle.Observer;

import com.yahoo.apps.yahooapp.model.local.entity.SportsScoreboardEntity;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;

final class AllGamesObserver<T> implements Observer<Resource<? extends List<SportsScoreboardEntity>>> {
  final SportsAllGamesActivity activity;

  @Override
  public final void onChanged(Resource<? extends List<SportsScoreboardEntity>> resource) {
    // A null resource or a null status is ignored silently, so the list keeps whatever it last
    // showed.
    if (resource == null) {
      return;
    }
    Resource.Status status = resource.status;
    if (status == null) {
      return;
    }
    switch (status) {
    case SUCCESS:
      if (resource.data != null) {
        ScoreboardAdapter adapter = SportsAllGamesActivity.getAdapter(activity);
        List<SportsScoreboardEntity> items = resource.data;
        // Clearing before adding makes each successful emission a full replacement, so games from
        // an earlier emission never remain.
        adapter.scoreboardItems.clear();
        adapter.scoreboardItems.addAll(items);
        adapter.notifyDataSetChanged();
        return;
      }
      break;
    case LOADING:
      break;
    case ERROR: {
      Error error = resource.error;
      Log.error("SportsAllGamesActivity", "Sports detail news load error: " + (error != null ? error.getMessage() : null));
      break;
    }
    }
  }

  AllGamesObserver(SportsAllGamesActivity activity) {
    this.activity = activity;
  }
}
