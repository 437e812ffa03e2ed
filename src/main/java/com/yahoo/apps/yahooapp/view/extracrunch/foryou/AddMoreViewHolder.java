package com.yahoo.apps.yahooapp.view.extracrunch.foryou;

import android.app.Activity;
import android.view.View;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.local.view.foryou.ForYouItem;
import com.yahoo.apps.yahooapp.util.ViewUtils2;
import com.yahoo.apps.yahooapp.view.topic.techcrunch.TechCrunchTopicActivity;

import io.reactivex.functions.Consumer;

/**
 * ViewHolder represent the add more cell in For You Topic stream
 *
 * @constructor Constructor of AddMoreViewHolder
 *
 * @property activity Activity context of the app.
 */
public final class AddMoreViewHolder
  extends TopicViewHolder
{
  /**
   * Used as the context for starting the topic screen when the cell is tapped.
   */
  final Activity activity;

  /**
   * Constructor of AddMoreViewHolder
   *
   * @param activity:  Activity context of the app.
   * @param itemView: Corresponding View of TopicViewHolder
   */
  public AddMoreViewHolder(Activity activity, View itemView)
  {
    super(itemView);
    this.activity = activity;
  }

  /**
   * Binding for AddMoreViewHolder
   *
   * @param topic for You Items
   * @param position Position of Topic
   */
  @Override
  public final void bind(ForYouItem topic, int position)
  {
    // The click handler captures the position given to this bind, so a tap reports that position,
    // not a later adapter position.
    ViewUtils2.clicks(itemView.findViewById(
      R.id.cl_add_more_container))
      .subscribe(new Consumer<Object>()
      {
        @Override
        public final void accept(Object it)
        {
          // The tap event is recorded before the topic screen is started.
          sendTapAnalytics(position);
          TechCrunchTopicActivity.Companion companion = TechCrunchTopicActivity.Companion;
          companion.start(activity);
        }
      });
    // Send view analytics on add more cell in For You Topic list.
    new Analytics.EventBuilder("for_you_topic_view", AnalyticsTypes.EventType.SCREEN_VIEW, AnalyticsTypes.EventTrigger.SCREEN_VIEW)
        .param("pt", "for_you")
        .param("cpos", Integer.valueOf(position))
        .param("slk", "add_more")
        .send();
  }

  /**
   * Send tap analytics on add more cell in For You Topic list.
   *
   * @param position Position of Add More
   */
  public static final void sendTapAnalytics(int position)
  {
    // Static, so it depends only on the position. "slk" is always "add_more" for this cell,
    // matching the view event in bind.
    new Analytics.EventBuilder("for_you_topic_tap", AnalyticsTypes.EventType.STANDARD, AnalyticsTypes.EventTrigger.TAP)
        .param("pt", "for_you")
        .param("cpos", Integer.valueOf(position))
        .param("slk", "add_more")
        .send();
  }
}
