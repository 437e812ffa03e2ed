/*
 * Keeps the scheduled videos from the data manager and tells registered listeners when each one's
 * time arrives. A reload, started by an alert change or a refresh, announces videos already past
 * their time. scheduleNext then keeps only future videos, sorts them and posts one delayed
 * runnable on the main looper for the earliest. That runnable fires every video now due and
 * schedules the next, so at most one callback is pending at a time.
 */
package com.yahoo.android.vemodule;

import android.os.Handler;
import android.os.Looper;

import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.android.vemodule.networking.VEError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public final class ScheduledVideoManager extends ListenerRegistry<ScheduledVideoListener>
  implements DataListener, NetworkListener {

  /**
   * Bound to the main looper, so fireDueVideos and the listener calls it makes run on the main
   * thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable refreshRunnable = () -> {
    this.fireDueVideos();
  };

  /**
   * Null after a reload that returned null; after scheduleNext it holds only future videos,
   * earliest first.
   */
  private ArrayList<VEScheduledVideo> scheduledVideos;
  private final DataManager dataManager;

  public ScheduledVideoManager(DataManager dataManager) {
    super();
    this.dataManager = dataManager;
    this.dataManager.addListener(this);
    this.scheduledVideos = new ArrayList<>();
  }

  @Override
  public final void onAlertsChanged() {
    this.loadScheduledVideos();
  }

  @Override
  public final void refresh() {
    this.loadScheduledVideos();
  }

  @Override
  public final void onNetworkError(VEError error) {}

  @Override
  public final void onError(VEError error) {}

  /**
   * Videos strictly before now are announced at once, and scheduleNext then drops them, because
   * removeExpired keeps only times after now.
   */
  private final void loadScheduledVideos() {
    ArrayList<VEScheduledVideo> videos = this.dataManager.getScheduledVideos(false);

    if (videos != null) {
      Date now = new Date();

      for (VEScheduledVideo video : videos) {
        if (video.getDate().getTime() < now.getTime()) {
          this.notifyVideoDue(video);
        }
      }
    }

    this.scheduledVideos = videos;
    this.scheduleNext();
  }

  private final void cancelScheduled() {
    this.handler.removeCallbacks(this.refreshRunnable);
  }

  /**
   * Builds a new list instead of filtering in place, so sortByTime never reorders the list the
   * data manager returned.
   */
  private final void removeExpired() {
    ArrayList<VEScheduledVideo> videos = this.scheduledVideos;
    if (videos == null) {
      return;
    }

    ArrayList<VEScheduledVideo> futureVideos = new ArrayList<>();

    for (VEScheduledVideo video : videos) {
      if (video.getDate().getTime() > new Date().getTime()) {
        futureVideos.add(video);
      }
    }

    this.scheduledVideos = futureVideos;
  }

  private final void sortByTime() {
    Collections.sort(this.scheduledVideos,
      (video1, video2) -> video1.getDate().compareTo(video2.getDate())
    );
  }

  /**
   * Cancelling first leaves a single pending runnable. Example: an earliest video 5 s ahead gives
   * a delay of 5000 ms; if the clock has already passed it since removeExpired ran, the delay is
   * negative and nothing is posted.
   */
  private final void scheduleNext() {
    this.cancelScheduled();
    this.removeExpired();

    ArrayList<VEScheduledVideo> upcomingVideos = this.scheduledVideos;

    if (upcomingVideos != null && !upcomingVideos.isEmpty()) {
      this.sortByTime();
      long delay = (
        this.scheduledVideos.get(0).getDate().getTime() - (new Date()).getTime()
      );

      if (delay >= 0L) {
        this.handler.postDelayed(this.refreshRunnable, delay);
      }
    }
  }

  /**
   * Relies on the earliest-first order from scheduleNext: it pops due videos off the front of a
   * copy, stops at the first future one, then reschedules from the rest.
   */
  private final void fireDueVideos() {
    ArrayList<VEScheduledVideo> scheduledVideos = this.scheduledVideos;
    if (scheduledVideos != null) {
      ArrayList remainingVideos = new ArrayList<>(scheduledVideos);
      while (!remainingVideos.isEmpty()
        && ((VEScheduledVideo) remainingVideos.get(0)).getDate().getTime() <= new Date().getTime()) {
          VEScheduledVideo upcomingVideo = (VEScheduledVideo) remainingVideos.remove(0);
          this.notifyVideoDue(upcomingVideo);
      }

      this.scheduledVideos = remainingVideos;
      this.scheduleNext();
    }
  }

  private final void notifyVideoDue(VEScheduledVideo scheduledVideo) {
    Iterator it = this.listeners.iterator();

    while (it.hasNext()) {
      ((ScheduledVideoListener) it.next()).onScheduledVideoDue(scheduledVideo);
    }
  }
}
