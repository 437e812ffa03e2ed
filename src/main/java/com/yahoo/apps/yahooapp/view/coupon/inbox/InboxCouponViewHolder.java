/*
 * Holds one inbox coupon row. The constructor looks up the text and image views once, registers
 * the holder for row clicks and wires the clip icon to toggle the coupon's saved flag. bindItem
 * stores the CouponItem as the row's tag, fills provider name, description and expiry, loads the
 * provider image and logs a slot-view event. The clip handler reads the item back from the tag,
 * flips saved in place, reports the item and its adapter position to the shared listener and logs
 * a clip or unclip event through trackClip. Until bindItem has set a CouponItem tag, a tap on the
 * clip icon does nothing.
 */
package com.yahoo.apps.yahooapp.view.coupon.inbox;

import com.yahoo.apps.yahooapp.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.CouponItemClickListener;
import com.yahoo.apps.yahooapp.view.coupon.CouponUtils;
import com.yahoo.apps.yahooapp.view.coupon.CouponViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class InboxCouponViewHolder extends CouponViewHolder implements View.OnClickListener {
    /**
     * Supplied by the adapter; the clip handler reaches it through getClickListener.
     */
    private final CouponItemClickListener clickListener;
    private TextView descriptionView;
    private TextView expiryView;
    private TextView providerNameView;
    private ImageView clipImageView;
    private ImageView providerImageView;

    public InboxCouponViewHolder(final View itemView, final CouponItemClickListener listener) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        clickListener = listener;
        AppCompatTextView ref = itemView.findViewById(R.id.tv_coupon_description);
        Intrinsics.checkExpressionValueIsNotNull(ref, "itemView.tv_coupon_description");
        descriptionView = (TextView) ref;
        ref = itemView.findViewById(R.id.tv_coupon_expiry);
        Intrinsics.checkExpressionValueIsNotNull(ref, "itemView.tv_coupon_expiry");
        expiryView = (TextView) ref;
        ref = itemView.findViewById(R.id.tv_provider_name);
        Intrinsics.checkExpressionValueIsNotNull(ref, "itemView.tv_provider_name");
        providerNameView = (TextView) ref;
        ImageView ref2 = itemView.findViewById(R.id.iv_clip_image);
        Intrinsics.checkExpressionValueIsNotNull(ref2, "itemView.iv_clip_image");
        clipImageView = ref2;
        ref2 = itemView.findViewById(R.id.iv_provider_image);
        Intrinsics.checkExpressionValueIsNotNull(ref2, "itemView.iv_provider_image");
        providerImageView = ref2;
        // The row-level onClick is supplied by a supertype; this holder only registers itself for
        // it.
        itemView.setOnClickListener(this);
        // Toggles the clipped state of the bound coupon
        clipImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The tag is refreshed on every bindItem, so a recycled row acts on its currently
                // bound coupon rather than the first one it showed.
                Object value = itemView.getTag();
                if (value instanceof CouponItem) {
                    CouponItem coupon = (CouponItem) value;
                    // XOR with true flips the flag, true to false and false to true, on the bound
                    // item object itself.
                    coupon.saved = coupon.saved ^ true;
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or laid out.
                    InboxCouponViewHolder.getClickListener(InboxCouponViewHolder.this).onItemClick(coupon, InboxCouponViewHolder.this.getAdapterPosition());
                    // Called after the flip, so it logs the new state: a coupon now saved sends
                    // "clip".
                    InboxCouponViewHolder.trackClip(coupon.getDescription(), coupon.saved);
                }
            }
        });
    }

    /**
     * Returns the holder's listener; the anonymous clip handler calls it to reach the listener.
     */
    public static final CouponItemClickListener getClickListener(InboxCouponViewHolder ref) {
        return ref.clickListener;
    }

    @Override
    public final void bindItem(final CouponItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        itemView.setTag(item);
        TextView textView = providerNameView;
        CouponUtils.Companion ref = CouponUtils.companion;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        Context context = itemView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
        // The provider line is built by CouponUtils from both the provider name and the expiry
        // text.
        textView.setText((CharSequence) CouponUtils.Companion.getProviderName(context, item.providerName, item.getExpiresText()));
        descriptionView.setText((CharSequence) item.getDescription());
        expiryView.setText((CharSequence) item.getExpiresText());
        CouponUtils.Companion ref2 = CouponUtils.companion;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        context = itemView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
        CouponUtils.Companion.loadImage(context, providerImageView, item.providerImageUrl, item.getType(), true);
        // Runs on every bind, so a row that scrolls back into view logs another slot view.
        trackEvent("stream_slot_view", AnalyticsTypes.EventTrigger.UNCATEGORIZED, item.getDescription(), item.getType());
    }

    /**
     * Sends one tap event with fixed page, section values and the coupon description as "slk";
     * clipped false sends "unclip" as the element.
     */
    public static final void trackClip(String section, boolean clipped) {
        Analytics analytics = Analytics.INSTANCE;
        Analytics.event("coupon_clip_tap").param("pt", "utility").param("p_sec", "mail").param("sec", "coupon")
                .param("slk", section).param("elm", clipped ? "clip" : "unclip").send();
    }
}
