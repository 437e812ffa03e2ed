/*
 * Shows one coupon as a description, an expiry text and a coupon image. The constructor finds the
 * three views once and registers the holder for row clicks, with onClick supplied by a supertype.
 * bindItem then fills the views for each item, keeps the item as the row's tag and logs a
 * slot-view event. Unlike the inbox holder it has no clip control and holds no click listener of
 * its own.
 */
package com.yahoo.apps.yahooapp.view.coupon.single;

import com.yahoo.apps.yahooapp.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.CouponUtils;
import com.yahoo.apps.yahooapp.view.coupon.CouponViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class SingleCouponViewHolder extends CouponViewHolder implements View.OnClickListener {
    private TextView descriptionView;
    private TextView expiryView;
    private ImageView imageView;

    public SingleCouponViewHolder(final View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        AppCompatTextView ref = itemView.findViewById(R.id.tv_coupon_description);
        Intrinsics.checkExpressionValueIsNotNull(ref, "itemView.tv_coupon_description");
        descriptionView = (TextView) ref;
        ref = itemView.findViewById(R.id.tv_coupon_expiry);
        Intrinsics.checkExpressionValueIsNotNull(ref, "itemView.tv_coupon_expiry");
        expiryView = (TextView) ref;
        AppCompatImageView ref2 = itemView.findViewById(R.id.iv_coupon_image);
        Intrinsics.checkExpressionValueIsNotNull(ref2, "itemView.iv_coupon_image");
        imageView = (ImageView) ref2;
        // The holder implements View.OnClickListener but defines no onClick here, so the row-click
        // behaviour comes from CouponViewHolder.
        itemView.setOnClickListener(this);
    }

    @Override
    public final void bindItem(final CouponItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        // A recycled row gets its tag replaced, so the tag always matches the coupon on screen.
        itemView.setTag(item);
        descriptionView.setText((CharSequence) item.getDescription());
        expiryView.setText((CharSequence) item.getExpiresText());
        CouponUtils.Companion ref = CouponUtils.companion;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        Context context = itemView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
        // Loads the coupon's own image from imageUrl, whereas the inbox holder loads
        // providerImageUrl.
        CouponUtils.Companion.loadImage(context, imageView, item.imageUrl, item.getType(), true);
        // Runs on every bind, including rebinding of recycled rows, so one coupon can log several
        // views.
        trackEvent("stream_slot_view", AnalyticsTypes.EventTrigger.UNCATEGORIZED, item.getDescription(), item.getType());
    }
}
