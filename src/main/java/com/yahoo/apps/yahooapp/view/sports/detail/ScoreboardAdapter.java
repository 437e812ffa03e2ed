/*
 * Backs the all-games RecyclerView with an in-memory list of scoreboard entities that
 * AllGamesObserver fills. Each row inflates item_sports_score and binds one entity through
 * ScoreViewHolder, which also receives the card position given at construction.
 */
package com.yahoo.apps.yahooapp.view.sports.detail;

import com.yahoo.apps.yahooapp.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.model.local.entity.SportsScoreboardEntity;
import com.yahoo.apps.yahooapp.view.sports.BaseViewHolder;
import com.yahoo.apps.yahooapp.view.sports.ScoreViewHolder;

import java.util.ArrayList;

public final class ScoreboardAdapter extends RecyclerView.Adapter {
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sports_score, parent, false);
    return (BaseViewHolder)(new ScoreViewHolder(view, cardPosition));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((ScoreViewHolder)holder).bind(scoreboardItems.get(position));
  }

  @Override
  public int getItemCount() {
    return scoreboardItems.size();
  }

  public ScoreboardAdapter(int cardPosition) {
    this.cardPosition = cardPosition;
    this.scoreboardItems = new ArrayList();
  }

  /**
   * -1 when the launching intent had no SPORTS_CARD_POS extra.
   */
  private final int cardPosition;
  /**
   * Package-visible so AllGamesObserver can change it directly; callers must call
   * notifyDataSetChanged afterwards.
   */
  final ArrayList<SportsScoreboardEntity> scoreboardItems;
}
