/*
 * Creates a TutorialStep on the given looper, with the manager's application as context and the
 * manager itself as listener, stores it in manager.authProvider, then starts it.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.Looper;

final class AuthInitRunnable implements Runnable {
  final AuthThreadManager authThreadManager;
  final Looper looper;

  /**
   * Creates the auth provider on the given looper and starts it.
   */
  @Override
  public final void run() {
    AuthThreadManager manager = this.authThreadManager;
    manager.authProvider = new TutorialStep((Context) manager.application, (TutorialStep.Listener) manager, this.looper);
    TutorialStep provider = authThreadManager.authProvider;
    provider.start();
  }

  AuthInitRunnable(AuthThreadManager manager, Looper looper) {
    this.authThreadManager = manager;
    this.looper = looper;
  }
}
