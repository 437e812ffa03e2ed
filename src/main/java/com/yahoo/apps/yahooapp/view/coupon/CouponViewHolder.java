/*
 * Base holder for coupon rows: subclasses bind a CouponItem, and a tap opens the coupon's details
 * screen and logs a click event. The click path reads the coupon back from the item view's tag, so
 * it acts only when the CouponItem has been stored there. trackEvent tags each event with the home
 * page, the mail section and a subsection chosen from the coupon type.
 */
package com.yahoo.apps.yahooapp.view.coupon;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.view.coupon.coupondetails.CouponDetailsActivity;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import kotlin.NoWhenBranchMatchedException;

public abstract class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    public CouponViewHolder(@NonNull final View itemView)
    {
        super(itemView);
    }

    /**
     * Implementations fill the row from the coupon; onClick reads the item view's tag.
     */
    public abstract void bindItem(final CouponItem coupon);

    @Override
    public void onClick(final View view)
    {
        final Object object = itemView.getTag();
        // A tag of any other type, or no tag, makes the tap do nothing.
        if (object instanceof CouponItem) {
            final CouponItem coupon = (CouponItem) object;
            // A coupon with no URL is neither opened nor logged.
            if (!TextUtils.isEmpty(coupon.getUrl2())) {
                itemView.getContext().startActivity(CouponDetailsActivity.Companion.newIntent(itemView.getContext(), coupon));
                // Logged after the activity starts, with the coupon description as the link text.
                trackEvent("stream_slot_click", AnalyticsTypes.EventTrigger.TAP, coupon.getDescription(), coupon.getType());
            }
        }
    }

    public final void trackEvent(
            @NonNull final String eventName,
            @NonNull final AnalyticsTypes.EventTrigger trigger,
            @NonNull final String linkText,
            @NonNull final CouponType couponType)
    {
        String subsection;
        // Example: GROUPON gives subsec "groupon" and INBOX gives "coupon", while sec is "coupon"
        // for both.
        switch (couponType) {
            case GROUPON:
                subsection = "groupon";
                break;
            case INBOX:
                subsection = "coupon";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        Analytics.event(eventName, trigger)
                  .param("pt", "home")
                  .param("mpos", ModuleManager.ModuleType.COUPON.ordinal())
                  .param("p_sec", "mail")
                  .param("sec", "coupon")
                  .param("subsec", subsection)
                  .param("pos", getAdapterPosition())
                  .param("slk", linkText)
                  .send();
    }
}
