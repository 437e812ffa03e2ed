/*
 * Observes the entertainment view model's articles for the fallback path of the entertainment
 * substream. Only a SUCCESS result with non-null data acts, pushing a mutable copy of the list
 * into the activity's adapter. Null, loading and error results are ignored, so a failure here does
 * not start another fallback.
 */
package com.yahoo.apps.yahooapp.view.entertainment.substream;

import androidx.lifecycle.Observer;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;

import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.List;

final class SuccessObserver<T> implements Observer<Resource<? extends List<? extends NewsArticle>>> {
    final EntertainmentSubStreamActivity activity;

    @Override
    public final void onChanged(Resource<? extends List<? extends NewsArticle>> resource) {
        Resource.Status status;
        if (resource != null) {
            status = resource.status;
        } else {
            status = null;
        }
        if (status == null) {
            return;
        }
        // Statuses other than SUCCESS fall out of the switch with no effect.
        switch (status) {
            case SUCCESS:
                List<? extends NewsArticle> list = (List<? extends NewsArticle>) resource.data;
                if (list != null) {
                    EntertainmentSubStreamActivity.getStreamAdapter(activity).setArticles(CollectionsKt.toMutableList((Collection) list));
                }
                return;
        }
    }

    /**
     * Package-private, so only classes in this package, such as the activity's refreshStream, can
     * create it.
     */
    SuccessObserver(EntertainmentSubStreamActivity entertainmentSubStreamActivity) {
        this.activity = entertainmentSubStreamActivity;
    }
}
