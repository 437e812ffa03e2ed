package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.List;

/**
 * Failure counterpart of ListValueConsumer. It posts an error to suggestions, keeping the cause,
 * then logs it as a handled exception.
 */
public final class ErrorValueConsumer<T> implements d.a.d.e_2 {
    final SearchViewModel viewModel;

    public ErrorValueConsumer(SearchViewModel searchViewModel) {
        this.viewModel = searchViewModel;
    }

    @Override
    public final void accept(Object th) {
        Throwable th2 = (Throwable) th;
        this.viewModel.suggestions.postValue(Resource.factory.error((List) e.a.x.a, new Error(th2)));
        YCrashManager.logHandledException(th2);
    }
}
