package com.yahoo.apps.yahooapp.viewmodel;

import androidx.lifecycle.ViewModel;

import com.yahoo.apps.yahooapp.util.Category;

import io.reactivex.processors.ReplayProcessor;

/**
 * Subclasses must supply getCategory(). loadingStatus replays all earlier values to each new
 * subscriber.
 */
public abstract class ViewModelBase extends ViewModel {
    public final d.a.b.b_2 disposables = new d.a.b.b_2();
    d.a.b.c_2 subscription;

    public ReplayProcessor<Boolean> loadingStatus = ReplayProcessor.create();

    @Override
    public void onCleared() {
        disposables.c();
    }

    public abstract Category getCategory();
}
