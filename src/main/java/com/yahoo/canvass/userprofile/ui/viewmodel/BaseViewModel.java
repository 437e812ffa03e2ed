/*
 * Base view model that owns one composite disposable for subclass subscriptions and disposes of it
 * when the view model is cleared. It also provides static helpers that read values from the
 * session's stream config.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.utils.CanvassSession;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseViewModel extends ViewModel {
  public final CompositeDisposable compositeDisposable = new CompositeDisposable();


  /**
   * Returns the config's region, or null when the session has no stream config.
   */
  protected static String getStreamId() {
    CanvassParams config = CanvassSession.getStreamConfig();
    if (config != null) {
      return config.region;
    }
    return null;
  }

  /**
   * Returns the config's locale, or null when no stream config is set.
   */
  protected static String getStreamToken() {
    CanvassParams config = CanvassSession.getStreamConfig();
    if (config != null) {
      return config.locale;
    }
    return null;
  }
  @Override
  public void onCleared() {
    // After dispose, any subscription later added to this container is disposed at once instead of
    // being kept.
    compositeDisposable.dispose();
    super.onCleared();
  }
}
