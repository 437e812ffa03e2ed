/*
 * Error consumer for PoliticsTopicsViewModel loads: it sends false and then completion to the view
 * model's loadingStatus, so observers end in the not-loaded state. It also logs the throwable as
 * handled.
 */
package com.yahoo.apps.yahooapp.politics;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;


public final class LoadingErrorObserver<T> implements Consumer {
    final PoliticsTopicsViewModel viewModel;

    public LoadingErrorObserver(PoliticsTopicsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object o) {
        Throwable throwable = (Throwable) o;
        viewModel.loadingStatus.onNext(false);
        viewModel.loadingStatus.onComplete();
        YCrashManager.logHandledException(throwable);
    }
}
