/*
 * Forwards a boolean loading result to MorningBriefViewModel's loadingStatus and then completes
 * that stream, the success counterpart of MorningBriefErrorObserver.
 */
package com.yahoo.apps.yahooapp.viewmodel;
import io.reactivex.functions.Consumer;


public final class MorningBriefLoadingObserver<T> implements Consumer {
    final MorningBriefViewModel viewModel;

    @Override
    public final void accept(Object obj) {
        boolean it = (Boolean) obj;
        this.viewModel.loadingStatus.onNext(it);
        this.viewModel.loadingStatus.onComplete();
    }

    public MorningBriefLoadingObserver(MorningBriefViewModel morningBriefViewModel) {
        this.viewModel = morningBriefViewModel;
    }
}
