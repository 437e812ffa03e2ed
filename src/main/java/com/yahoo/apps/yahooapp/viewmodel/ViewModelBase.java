/*
 * Base for the app's view models. It provides a shared CompositeDisposable cleared in onCleared, a
 * replaying loading-status processor, and an abstract category that each subclass reports.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import androidx.lifecycle.ViewModel;

import com.yahoo.apps.yahooapp.util.Category;

import io.reactivex.processors.ReplayProcessor;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class ViewModelBase extends ViewModel {
    public final CompositeDisposable disposables = new CompositeDisposable();
    Disposable subscription;

    /**
     * ReplayProcessor keeps every value it receives, so a late subscriber gets the whole loading
     * history.
     */
    public ReplayProcessor<Boolean> loadingStatus = ReplayProcessor.create();

    @Override
    public void onCleared() {
        disposables.clear();
    }

    public abstract Category getCategory();
}
