/*
 * Acts as the auth provider's listener and stops the HandlerThread with quitSafely once either a
 * result or an error arrives, discarding the outcome; the null check covers a manager whose thread
 * was never assigned.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Application;
import android.os.HandlerThread;

public final class AuthThreadManager implements TutorialStep.Listener {
  Application application;

  HandlerThread handlerThread;

  TutorialStep authProvider;

  public AuthThreadManager(Application application) {
    super();
    this.application = application;
  }

  @Override
  public final void onResult(TutorialStep.Result result) {
    if ((handlerThread != null)) {
      handlerThread.quitSafely();
    }
  }

  @Override
  public final void onError(TutorialStep.Error error, Throwable throwable) {
    if ((handlerThread != null)) {
      handlerThread.quitSafely();
    }
  }
}
