/*
 * Holds the sponsored moments slot. The item view must itself be a FrameLayout, which is exposed
 * as container. unbind does nothing because this holder attaches no listeners.
 */
package com.yahoo.apps.yahooapp.view.sponsoredmoments;

import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.apps.yahooapp.view.base.ModuleViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class SponsoredMomentsViewHolder extends ModuleViewHolder
{

    public SponsoredMomentsViewHolder(View view)
    {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "itemView");
        // The cast throws ClassCastException if the item view is any type other than FrameLayout.
        Object obj = (FrameLayout)view;
        container = ((FrameLayout) (obj));
    }

    @Override
    public final void unbind()
    {
    }

    public final FrameLayout container;
}
