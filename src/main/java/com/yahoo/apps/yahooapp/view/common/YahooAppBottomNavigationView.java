/*
 * Bottom navigation bar that exposes the menu item ids hosts use to build it and resets its menu
 * and styling in init. On every draw it reports the current elapsed realtime to trackColdStart
 * under the name "main".
 */
package com.yahoo.apps.yahooapp.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.yahoo.apps.yahooapp.R;

/**
 * A BottomNavigationView that reports the time it is drawn to analytics.
 */
public final class YahooAppBottomNavigationView extends BottomNavigationView {

  public static final Companion Companion = new Companion((byte)0);
  /**
   * Resource ids for the menu group and the five items, read through the static getters so that
   * all callers share one set of ids.
   */
  private static final int groupId = R.id.bottom_nav_group_id;
  private static final int homeId = R.id.bottom_nav_home_id;
  private static final int forYouId = R.id.bottom_nav_for_you_id;
  private static final int extraCrunchId = R.id.bottom_nav_extracrunch_id;
  private static final int videoId = R.id.bottom_nav_video_id;
  private static final int mailId = R.id.bottom_nav_mail_id;

  public static final int getGroupId() {
    return groupId;
  }

  public static final int getHomeId() {
    return homeId;
  }

  public static final int getForYouId() {
    return forYouId;
  }

  public static final int getExtraCrunchId() {
    return extraCrunchId;
  }

  public static final int getVideoId() {
    return videoId;
  }

  public static final int getMailId() {
    return mailId;
  }

  /**
   * Three constructors mirror the View constructors, so the bar can be created in code or inflated
   * from XML, with or without a default style attribute.
   */
  public YahooAppBottomNavigationView(Context paramContext) {
    super(paramContext);
  }
  public YahooAppBottomNavigationView(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
  }
  public YahooAppBottomNavigationView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
  }

  /**
   * Readies the bar for the host's items: items left from an earlier set-up are dropped, every
   * item shows its label, and each icon its own colours (no tint over them).
   */
  public final void init() {
    getMenu().clear();
    setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    setItemIconTintList(null);
  }

  @Override
  public final void draw(Canvas paramCanvas) {
    super.draw(paramCanvas);
    // Runs after each full draw, not only the first, so trackColdStart is called repeatedly, each
    // time with a fresh SystemClock.elapsedRealtime value.
    com.quatador.mobile.analytics.performance.PerformanceUtil.INSTANCE.trackColdStart(SystemClock.elapsedRealtime(), "main");
  }

  public static final class Companion
  {
    private Companion() {
    }

    public Companion(byte paramByte) {
      this();
    }
  }
}
