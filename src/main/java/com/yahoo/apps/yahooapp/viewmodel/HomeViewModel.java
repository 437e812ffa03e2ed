/*
 * Holds a LiveData flag that the home screen observes. updateUI logs, sets the flag to false and
 * reports a content refresh time.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quatador.mobile.analytics.performance.PerformanceUtil;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.mobile.client.share.logging.Log;

public final class HomeViewModel extends ViewModel {
  /**
   * DEFAULT is a companion created through the byte-taking constructor, which only delegates to
   * the private one.
   */
  public static final HomeViewModel.HomeViewModelCompanion DEFAULT = new HomeViewModel.HomeViewModelCompanion((byte) 0);
  public final MutableLiveData<Boolean> updateStatus = new MutableLiveData();
  public AppConfig config;

  public static final class HomeViewModelCompanion {
    private HomeViewModelCompanion() {
    }

    public HomeViewModelCompanion(byte marker){
      this();
    }
  }

  public static final void updateUI(HomeViewModel homeViewModel) {
    Log.info("HomeViewModel", "updateUI");
    // setValue, unlike postValue, must be called on the main thread, which limits where updateUI
    // may run.
    homeViewModel.updateStatus.setValue(false);
    // The reported time is milliseconds since boot, not wall-clock time.
    PerformanceUtil.reportContentRefresh(SystemClock.elapsedRealtime());
  }
}
