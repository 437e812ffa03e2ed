/*
 * Each Boolean from the activity's connectivity LiveData goes to NetworkUtils2.toggleRetryView,
 * together with the activity, its cached retry view and a new TechCrunchRetryAction. That action
 * reaches back through this observer's activity field to call TechCrunchTopicActivity.onRetry.
 */
package com.yahoo.apps.yahooapp.view.topic.techcrunch;

import com.yahoo.apps.yahooapp.R;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;

import com.yahoo.apps.yahooapp.util.NetworkUtils2;
import com.yahoo.apps.yahooapp.view.util.retry.ConnectionRetryView;

import kotlin.jvm.internal.Intrinsics;

// Passes connectivity changes of the activity on to its retry view
final class TechCrunchConnectionObserver<T>
  implements Observer
{
  final TechCrunchTopicActivity activity;
  
  @Override
  public final void onChanged(Object value)
  {
    Boolean connected = (Boolean)value;
    // A null value is skipped, so the retry view is left as it was.
    if (connected != null)
    {
      boolean isConnected = connected;
      NetworkUtils2 networkUtils = NetworkUtils2.INSTANCE;
      ConnectionRetryView retryView = (ConnectionRetryView)activity.findCachedView(R.id.connectionRetryView);
      Intrinsics.checkExpressionValueIsNotNull(retryView, "connectionRetryView");
      // A new retry action is built on every change rather than kept in a field.
      networkUtils.toggleRetryView((Context)activity, (View)retryView, isConnected, (kotlin.jvm.functions.Function0)new TechCrunchRetryAction(this));
    }
  }
  
  TechCrunchConnectionObserver(TechCrunchTopicActivity activity)
  {
    this.activity = activity;
  }
}
