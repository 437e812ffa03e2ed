/*
 * Sends the action shown on a promoter card to the listener when the move-to-top text is tapped.
 * The holder subscribes to the button's click stream once, when it is created. On each tap it
 * reads the action from the root view's tag, which binding sets, so one subscription serves
 * whatever action the recycled card currently shows.
 */
package com.yahoo.apps.yahooapp.view.search;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.ViewUtils2;
import com.yahoo.apps.yahooapp.util.tooltip.QuickActions;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * View holder for a promoter selection card
 */
public final class PromoterViewHolder extends RecyclerView.ViewHolder
{
    final SearchActivityListener listener;

    public PromoterViewHolder(final View itemView, final SearchActivityListener searchActivityListener)
    {
        super(itemView);
        listener = searchActivityListener;

        final AppCompatTextView moveToTopButton = itemView.findViewById(R.id.tv_move_module_to_top);

        // throttleFirst lets the first tap through and drops any further taps within 500 ms, so a
        // double tap calls onProfileSelected once; stream errors go to the no-op consumer.
        ViewUtils2.clicks(moveToTopButton)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>()
                {
                    @Override
                    public void accept(Object o)
                    {
                        final Object tag = itemView.getTag();
                        if (tag instanceof QuickActions.Action) {
                            listener.onProfileSelected((QuickActions.Action) tag);
                        }
                    }
                }, NoOpConsumer.INSTANCE);
    }
}
