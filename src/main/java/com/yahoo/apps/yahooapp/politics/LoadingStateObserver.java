/*
 * Success consumer that pairs with LoadingErrorObserver: it forwards the emitted Boolean to the
 * view model's loadingStatus and then completes it.
 */
package com.yahoo.apps.yahooapp.politics;
import io.reactivex.functions.Consumer;


public final class LoadingStateObserver<T> implements Consumer {
    final PoliticsTopicsViewModel viewModel;

    public LoadingStateObserver(PoliticsTopicsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object o) {
        // A value that is not a Boolean fails this cast with ClassCastException.
        boolean it = (Boolean) o;
        viewModel.loadingStatus.onNext(it);
        viewModel.loadingStatus.onComplete();
    }
}
