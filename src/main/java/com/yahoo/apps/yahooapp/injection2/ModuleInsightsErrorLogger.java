/*
 * Package-private RxJava error consumer that passes each Throwable to YCrashManager, and
 * fetchModuleInsights attaches INSTANCE at the end of its chain.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

final class ModuleInsightsErrorLogger<T> implements Consumer<Throwable> {
  public static final ModuleInsightsErrorLogger INSTANCE = new ModuleInsightsErrorLogger();

  @Override
  public final void accept(Throwable it) {
    YCrashManager.logHandledException(it);
  }
}
