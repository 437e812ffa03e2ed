/*
 * RxJava success consumer that pairs with NewsSummaryErrorObserver and posts each emitted
 * TopicNewsData to the view model's summary as a success Resource.
 */
package com.yahoo.apps.yahooapp.news;

import com.yahoo.apps.yahooapp.model.local.view.TopicNewsData;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import io.reactivex.functions.Consumer;


public final class NewsSummaryObserver<T> implements Consumer {
    final NewsViewModel2 viewModel;

    public NewsSummaryObserver(NewsViewModel2 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object o) {
        // If the source emits anything but TopicNewsData, this cast throws ClassCastException.
        TopicNewsData topicNewsData = (TopicNewsData) o;
        viewModel.summary.postValue(Resource.factory.success(topicNewsData));
    }
}
