/*
 * Fills a RecyclerView with For You items using two kinds of rows. getItemViewType returns a
 * layout resource id as the view type: the add-more layout for ForYouAddMoreTopic items and the
 * topic layout for all other items. onCreateViewHolder inflates that layout and wraps it in the
 * matching holder. onBindViewHolder hands the item and its position to the holder's bind. The same
 * activity is passed to every holder it creates.
 */
package com.yahoo.apps.yahooapp.view.extracrunch.foryou;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.view.foryou.ForYouAddMoreTopic;
import com.yahoo.apps.yahooapp.model.local.view.foryou.ForYouItem;

import java.util.List;

/**
 * Adapter represent content in for you topic list.
 *
 * @constructor Constructor of ForYouTopicsAdapter
 *
 * @property activity Activity context of the app.
 * @property topics ForYou Items that need to display.
 */
public final class ForYouTopicsAdapter
  extends RecyclerView.Adapter
{
  private final Activity activity;
  /**
   * Read by getItemCount, getItemViewType and onBindViewHolder, which index it directly; assigning
   * it or calling setTopics does not notify the RecyclerView, so a redraw depends on a separate
   * notify call.
   */
  public List<? extends ForYouItem> topics;

  /**
   * Constructor of ForYouTopicsAdapter
   *
   * @param activity: Activity context of the app.
   * @param topicsList: ForYou Items that need to display.
   */
  public ForYouTopicsAdapter(Activity activity, List<? extends ForYouItem> topicsList)
  {
    this.activity = activity;
    topics = topicsList;
  }

  public final void setTopics(List<? extends ForYouItem> topics)
  {
    this.topics = topics;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder vh;

    // The view type is the layout id itself, so it is compared with R.layout values; an add-more
    // item gives R.layout.item_for_you_add_more and is handled by the second branch.
    if (viewType == R.layout.item_for_you_topic)
    {
      vh = new ForYouTopicViewHolder(activity,
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_you_topic, parent, false));
    } else if (viewType == R.layout.item_for_you_add_more)
    {
      vh = new AddMoreViewHolder(activity,
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_you_add_more, parent, false));
    } else {
      // Any other view type, for example one from a different adapter sharing the pool, fails here
      // instead of producing a blank row.
      throw new IllegalArgumentException("Creating unknown view type " + viewType);
    }
    return vh;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    int viewType = getItemViewType(position);
    if ((viewType != R.layout.item_for_you_topic) && (viewType != R.layout.item_for_you_add_more)) {
      throw new IllegalArgumentException("Binding unknown view type");
    }
    // The cast below works because both holder classes extend TopicViewHolder.
    ForYouItem forYouItem = topics.get(position);
    ((TopicViewHolder)holder).bind(forYouItem, position);
  }

  @Override
  public final int getItemCount()
  {
    return topics.size();
  }

  @Override
  public final int getItemViewType(int position)
  {
    // Only ForYouAddMoreTopic instances get the add-more row; every other ForYouItem falls through
    // to the topic layout.
    if ((topics.get(position) instanceof ForYouAddMoreTopic)) {
      return R.layout.item_for_you_add_more;
    }
    return R.layout.item_for_you_topic;
  }

}
