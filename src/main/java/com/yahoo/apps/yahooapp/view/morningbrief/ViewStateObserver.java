/*
 * Turns each Resource emitted by the morning brief view model into adapter contents. An error
 * clears the article list, and a success with data hands over a mutable copy of that data. A null
 * resource or a null status is ignored.
 */
package com.yahoo.apps.yahooapp.view.morningbrief;

import androidx.lifecycle.Observer;

import com.yahoo.apps.yahooapp.model.remote.Resource;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class ViewStateObserver<T> implements Observer
{
    ViewStateObserver(MorningBriefActivity morningbriefactivity)
    {
        activity = morningbriefactivity;
    }

    @Override
    public final void onChanged(Object obj)
    {
        Resource resource = (Resource)obj;
        Resource.Status status;
        if (resource != null)
            status = resource.status;
        else
            status = null;
        // A null resource, or one without a status, leaves the adapter untouched.
        if (status == null)
            return;
        switch (status)
        {
        case LOADING:
            // Nothing changes while loading
            break;
        case ERROR:
            // A fresh empty list is passed so that the adapter shows no articles after a failure.
            MorningBriefActivity.getAdapter(activity).setArticles((List)new ArrayList());
            break;
        case SUCCESS:
            {
                List data = (List)resource.data;
                // Success with null data keeps the current articles. Otherwise toMutableList makes
                // a new list, so changes the adapter makes do not touch the emitted data.
                if (data != null)
                    MorningBriefActivity.getAdapter(activity).setArticles(CollectionsKt.toMutableList((Collection) data));
            }
        default:
            return;
        }
    }

    final MorningBriefActivity activity;
}
