/*
 * RxJava error callback for suggestion lookups that posts an error Resource to the view model's
 * suggestions LiveData and then logs the throwable as handled.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.List;
import io.reactivex.functions.Consumer;
import kotlin.collections.EmptyList;

public final class ErrorValueConsumer<T> implements Consumer {
    final SearchViewModel viewModel;

    public ErrorValueConsumer(SearchViewModel searchViewModel) {
        this.viewModel = searchViewModel;
    }

    @Override
    public final void accept(Object th) {
        Throwable th2 = (Throwable) th;
        // Observers get an empty list rather than null data, with the throwable wrapped in an
        // Error as the Resource's cause.
        this.viewModel.suggestions.postValue(Resource.factory.error((List) EmptyList.INSTANCE, new Error(th2)));
        YCrashManager.logHandledException(th2);
    }
}
