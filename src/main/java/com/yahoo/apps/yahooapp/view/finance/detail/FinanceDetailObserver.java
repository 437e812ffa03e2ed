/*
 * Copies successful article results from the news LiveData into the owning FinanceDetailActivity's
 * adapter. A null resource, null status or null data changes nothing, and neither do LOADING or
 * ERROR.
 */
package com.yahoo.apps.yahooapp.view.finance.detail;

import androidx.lifecycle.Observer;

import com.yahoo.apps.yahooapp.model.remote.Resource;

import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.List;

final class FinanceDetailObserver<T> implements Observer<Resource> {
    final FinanceDetailActivity activity;

    FinanceDetailObserver(FinanceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Resource resource) {
        if (resource == null) {
            return;
        }
        Resource.Status status = resource.status;
        if (status == null) {
            return;
        }
        if (status == Resource.Status.SUCCESS) {
            List articles = (List) resource.data;
            if (articles == null) {
                return;
            }
            // Reaches the adapter through the static getAdapter accessor and passes it a new
            // mutable copy of the list.
            FinanceDetailActivity.getAdapter(this.activity).setArticles(CollectionsKt.toMutableList((Collection) articles));
        }
    }
}
