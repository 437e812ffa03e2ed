/*
 * Error handler for a MorningBriefViewModel flow: it pushes false to the view model's
 * loadingStatus, completes that stream, and reports the throwable to the crash manager as a
 * handled exception.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;


public final class MorningBriefErrorObserver<T> implements Consumer {
    final MorningBriefViewModel viewModel;

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        this.viewModel.loadingStatus.onNext(Boolean.FALSE);
        this.viewModel.loadingStatus.onComplete();
        YCrashManager.logHandledException(it);
    }

    public MorningBriefErrorObserver(MorningBriefViewModel morningBriefViewModel) {
        this.viewModel = morningBriefViewModel;
    }
}
