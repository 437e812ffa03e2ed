package com.yahoo.android.vemodule;

import com.yahoo.android.vemodule.models.VEAlert;
import com.yahoo.android.vemodule.networking.VEError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles scheduling local alerts and dispatching them to listeners when due.
 */
public final class AlertManager extends ListenerRegistry<AlertListener> implements DataListener, NetworkListener {

  ArrayList<VEAlert> alerts;
  private final DataManager dataManager;

  private Timer timer;

  /**
   * Registering here means alert changes arrive without any further setup.
   */
  public AlertManager(DataManager dataManager) {
    this.dataManager = dataManager;
    this.dataManager.addListener(this);
    this.alerts = new ArrayList<>();
  }

  /**
   * DataManager callbacks.
   */
  @Override
  public void onAlertsChanged() {
    refreshAlerts();
  }
  /**
   * Retrieves prefetched alerts and fires any which are late, then schedules the
   * next alert on the queue.
   */
  private synchronized void refreshAlerts() {
    // A null list means no response is loaded yet; it still replaces the queue, so nothing is
    // scheduled afterwards.
    ArrayList<VEAlert> alerts = dataManager.getAlerts();
    if (alerts != null) {
      Date now = new Date();
      //fire any stray alerts that may have happened to have been loaded in the list
      for (VEAlert alert : alerts) {
        // Past-due alerts are dispatched here, because the timer only handles alerts that are
        // still in the future.
        if (alert.getDate().getTime() < now.getTime()) {
          dispatchAlert(alert);
        }
      }
    }
    //and reset the internal last queue
    this.alerts = alerts;
    scheduleNextAlert();
  }

  private void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * Removes any alerts that have expired from the list.
   */
  private void removeExpiredAlerts() {
    if (alerts == null) {
      return;
    }
    ArrayList<VEAlert> validAlerts = new ArrayList<>();

    for (VEAlert alert : alerts) {
      // Only alerts strictly later than now are kept; an alert due this very millisecond counts as
      // expired.
      if (alert.getDate().getTime() > new Date().getTime()) {
        validAlerts.add(alert);
      }
    }
    alerts = validAlerts;
  }

  private static int compareByTime(VEAlert first, VEAlert second) {
    return first.getDate().compareTo(second.getDate());
  }

  private void sortAlerts() {
    Collections.sort(alerts, AlertManager::compareByTime);
  }

  /**
   * Schedules the next alert, if any.
   */
  synchronized void scheduleNextAlert() {
    // Cancelling first keeps at most one timer, and so one pending task, alive at a time.
    cancelTimer();
    removeExpiredAlerts();
    if (alerts == null || alerts.isEmpty()) {
      return;
    }
    sortAlerts();

    VEAlert nextAlert = alerts.get(0);
    TimerTask timerTask = new TimerTask() {
      @Override
      public void run() {
        // The alert list may have been cleared since this task was scheduled.
        synchronized (AlertManager.this) {
          if (alerts != null) {
            // Every alert now due is dispatched from a copy before rescheduling. With alerts due
            // at 10:00, 10:00 and 10:05, a run at 10:00 fires two and schedules 10:05.
            final ArrayList<VEAlert> copy = new ArrayList<>(alerts);
            while (!copy.isEmpty() && copy.get(0).getDate().getTime() <= new Date().getTime()) {
              dispatchAlert(copy.remove(0));
            }
            alerts = copy;
            scheduleNextAlert();
          }
        }
      }
    };
    timer = new Timer();
    // An alert due 90,000 ms from now gives a 90-second wait; a negative delay schedules nothing.
    long delay = nextAlert.getDate().getTime() - new Date().getTime();
    if (delay >= 0) {
      timer.schedule(timerTask, delay);
    }
  }

  /* Dispatch Events */

  /**
   * Notifies all our listeners that an alert needs to be shown.
   * Location requests are skipped when location is already available.
   *
   * @param alert Free floating prefetched alert
   */
  void dispatchAlert(VEAlert alert) {
    // A location-request alert is dropped while the tracker reports location permission; every
    // other alert goes to all listeners.
    if (!(alert.getActionType() != null && alert.getActionType().equals(VEAlert.ActionType.REQUEST_LOCATION) && LocationTracker.getInstance().isLocationAvailable())) {
      for (AlertListener listener : listeners) {
        listener.onAlert(alert);
      }
    }
  }

  /**
   * Network callbacks.
   */
  @Override
  public void onNetworkError(VEError error) {

  }

  @Override
  public void onNetworkWarning(VEError error) {

  }

  @Override
  public void refresh() {
    refreshAlerts();
  }
}
