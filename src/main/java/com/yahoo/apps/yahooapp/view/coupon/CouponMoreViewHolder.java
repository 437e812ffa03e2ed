/*
 * Holder for a "view more" row that shows no coupon data. A tap logs a "stream_more_tap" event and
 * then opens CouponMoreActivity.
 */
package com.yahoo.apps.yahooapp.view.coupon;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.view.coupon.morescreen.CouponMoreActivity;

public final class CouponMoreViewHolder extends CouponViewHolder
{
    public static final Companion companion = new Companion();

    public static final class Companion
    {
        private Companion() {}
    }

    @Override
    public final void onClick(final View view)
    {
        // Read before logging so mpos reports this row's position; RecyclerView returns
        // NO_POSITION (-1) when the holder is not bound.
        final int position = getAdapterPosition();
        Analytics.event("stream_more_tap", AnalyticsTypes.EventTrigger.TAP)
                  .param("pt", "home")
                  .param("p_sec", "mail")
                  .param("mpos", position)
                  .param("sec", "mail")
                  .param("slk", "view more")
                  .send();

        // Starts the activity from the row view's context, with no extras.
        final Intent intent = new Intent(itemView.getContext(), CouponMoreActivity.class);
        itemView.getContext().startActivity(intent);
    }

    @Override
    public final void bindItem(@NonNull final CouponItem coupon) {}

    public CouponMoreViewHolder(@NonNull final View itemView)
    {
        super(itemView);
        // The base CouponViewHolder constructor registers no listener, so without this line taps
        // on the row would do nothing.
        itemView.setOnClickListener(this);
    }
}
