/*
 * RxJava error consumer for a NewsViewModel2 summary load: it posts an error Resource with null
 * data to the view model's summary.
 */
package com.yahoo.apps.yahooapp.news;

import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;


public final class NewsSummaryErrorObserver<T> implements Consumer {
    final NewsViewModel2 viewModel;

    public NewsSummaryErrorObserver(NewsViewModel2 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object o) {
        Throwable throwable = (Throwable) o;
        // The throwable is wrapped in a new Error for the Resource and also reported as a handled
        // crash.
        viewModel.summary.postValue(Resource.factory.error(null, new Error(throwable)));
        YCrashManager.logHandledException(throwable);
    }
}
