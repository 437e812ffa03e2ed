package com.yahoo.apps.yahooapp.view.extracrunch.foryou;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.model.local.view.foryou.ForYouItem;

/**
 * Abstract ViewHolder represent content in for you topic list.
 *
 * @constructor Constructor of TopicViewHolder
 */
public abstract class TopicViewHolder
  extends RecyclerView.ViewHolder
{
  public TopicViewHolder(View itemView)
  {
    super(itemView);
  }

  /**
   * Receives the item at position and that same position, which AddMoreViewHolder reports as
   * "cpos".
   */
  public abstract void bind(ForYouItem topic, int position);
}
