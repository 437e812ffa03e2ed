/*
 * RxJava success callback that posts each received list of suggestions to the view model's
 * suggestions LiveData as a success Resource.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.model.remote.Resource;

import java.util.List;
import io.reactivex.functions.Consumer;

public final class ListValueConsumer<T> implements Consumer {
    final SearchViewModel viewModel;

    public ListValueConsumer(SearchViewModel searchViewModel) {
        this.viewModel = searchViewModel;
    }

    @Override
    public final void accept(Object value) {
        // A value that is not a List fails this cast with ClassCastException.
        List list2 = (List) value;
        this.viewModel.suggestions.postValue(Resource.factory.success(list2));
    }
}
