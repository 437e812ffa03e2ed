/*
 * Hosts the TechCrunch topics screen. onCreate runs injection, inflates the layout, sets up the
 * toolbar, title and back button, places a TechCrunchTopicsFragment in the container, and starts
 * watching connectivity through NetworkLiveData. On each connectivity change,
 * TechCrunchConnectionObserver updates the retry view. Its retry action calls onRetry, which
 * reloads topics in whatever fragment holds the container. Views are found through findCachedView,
 * which remembers results by id. The activity also hands the Dagger fragment injector to hosted
 * fragments and reports a screen-view analytics event.
 */
package com.yahoo.apps.yahooapp.view.topic.techcrunch;

import com.yahoo.apps.yahooapp.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.util.ShareUtils;
import com.yahoo.apps.yahooapp.util.NetworkLiveData;
import com.yahoo.apps.yahooapp.view.base.BaseActivity;
import com.yahoo.apps.yahooapp.view.home.BaseHomeFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class TechCrunchTopicActivity
  extends BaseActivity
  implements dagger.android.support.HasSupportFragmentInjector, BaseHomeFragment.PageViewTracker,
    BaseHomeFragment.ActivityFragmentCommunicator
{
  public static final Companion Companion = new Companion((byte)0);
  /**
   * Expected to be filled by injection; supportFragmentInjector throws
   * UninitializedPropertyAccessException if it is still null.
   */
  public dagger.android.DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;
  /**
   * Maps view ids to Views; created lazily by findCachedView and never cleared in this class.
   */
  private HashMap _$_findViewCache;
  
  @Override
  public final dagger.android.AndroidInjector<Fragment> supportFragmentInjector()
  {
    dagger.android.DispatchingAndroidInjector<Fragment> injector = dispatchingAndroidInjector;
    if (injector == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dispatchingAndroidInjector");
    }
    return (dagger.android.AndroidInjector<Fragment>)injector;
  }
  
  public final View findCachedView(int id)
  {
    if (_$_findViewCache == null) {
      _$_findViewCache = new HashMap<>();
    }
    // A stored null reads back the same as a missing key, so an id that has no view is searched
    // again on every call.
    View view = (View)_$_findViewCache.get(id);
    if (view == null)
    {
      view = findViewById(id);
      _$_findViewCache.put(id, view);
    }
    return view;
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Injection runs before setContentView and before the fragment is added below, so injected
    // fields are set by the time the fragment asks for its injector.
    dagger.android.AndroidInjection.inject((Activity)this);
    setContentView(R.layout.activity_techcrunch_topics);
    Toolbar toolbar = (Toolbar)findCachedView(R.id.tc_toolbar);
    Intrinsics.checkExpressionValueIsNotNull(toolbar, "tc_toolbar");
    // Empties the toolbar's own title; the visible heading comes from substreamTitle instead.
    toolbar.setTitle((CharSequence)"");
    setSupportActionBar((Toolbar)findCachedView(R.id.tc_toolbar));
    TextView titleView = (TextView)findCachedView(R.id.substreamTitle);
    // The title view is null-checked, but the back button below is not and would throw a
    // NullPointerException if absent from the layout.
    if (titleView != null) {
      titleView.setText((CharSequence)getString(R.string.techcrunch_topics));
    }
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    int containerId = R.id.fl_fragment_container;
    TechCrunchTopicsFragment.Factory factory = TechCrunchTopicsFragment.Factory;
    // replace leaves only the new fragment in the container; onRetry later finds it there by the
    // same container id.
    transaction.replace(containerId, (Fragment)TechCrunchTopicsFragment.Factory.newInstance(false)).commit();
    Context applicationContext = getApplicationContext();
    Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
    // Connectivity changes drive the retry view
    new NetworkLiveData(applicationContext).observe((LifecycleOwner)this, (Observer)new TechCrunchConnectionObserver<>(this));
    ((ImageView)findCachedView(R.id.substreamBackButton)).setOnClickListener((View.OnClickListener)new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        TechCrunchTopicActivity.this.onBackPressed();
      }
    });
  }
  
  @Override
  public final void trackScreenView()
  {
    Analytics analytics = Analytics.INSTANCE;
    // Sends a screen-view event named topic_management_page with page type utility, section topic
    // and subsection topic_management.
    new Analytics.EventBuilder("topic_management_page", AnalyticsTypes.EventType.SCREEN_VIEW, AnalyticsTypes.EventTrigger.SCREEN_VIEW).param("pt", "utility").param("p_sec", "topic").param("p_subsec", "topic_management").send();
  }
  
  // Asks the hosted topics fragment to load again after a connection retry
  public static final void onRetry(TechCrunchTopicActivity activity)
  {
    Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    // When the container is empty or holds another fragment type, a retry does nothing.
    if (fragment instanceof TechCrunchTopicsFragment) {
      ((TechCrunchTopicsFragment)fragment).loadTopics();
    }
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    /**
     * Only delegates to the private constructor; it is how the static Companion field is built.
     */
    public Companion(byte marker)
    {
      this();
    }
    
    /**
     * Opens this screen through ShareUtils instead of calling startActivity directly.
     */
    public static void start(Activity context)
    {
      // Throws before any Intent is built if context is null.
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intent intent = new Intent((Context)context, TechCrunchTopicActivity.class);
      ShareUtils.startActivity(context, intent);
    }
  }
}
