/*
 * Binds a coupon row: the title is parsed as HTML, and up to three non-empty logo URLs are loaded
 * with Glide as circle-cropped images. The base class tags the view with the item and sends a view
 * event in bind. It sends a click event in onClick before this holder opens the coupon screen.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.coupon.morescreen.CouponMoreActivity;

import java.util.ArrayList;
import java.util.List;

public final class CouponViewHolder extends NotificationViewHolder {

    private final TextView titleView;
    private final ImageView logoOneView;
    private final ImageView logoTwoView;
    private final ImageView logoThreeView;
    private final RequestOptions circleOptions;

    public CouponViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.tv_notification_title);
        logoOneView = view.findViewById(R.id.iv_deal_logo_one);
        logoTwoView = view.findViewById(R.id.iv_deal_logo_two);
        logoThreeView = view.findViewById(R.id.iv_deal_logo_three);
        circleOptions = RequestOptions.circleCropTransform();
        view.setOnClickListener(this);
    }

    @Override
    public final void bind(final int position, final NotificationItem itemRaw) {
        // Items of another type are ignored, leaving the row's previous content and tag in place.
        if (!(itemRaw instanceof CouponItem)) {
            return;
        }
        super.bind(position, itemRaw);

        CouponItem item = (CouponItem) itemRaw;
        // The flags overload of Html.fromHtml exists only from API 24 (N), so older releases use
        // the single-argument form.
        titleView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(item.couponTitle, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(item.couponTitle));

        // Skip empty image URLs
        List<String> imageUrls = new ArrayList<>();
        for (String url : item.imageUrls) {
            if (url.length() > 0) {
                imageUrls.add(url);
            }
        }
        // Slots fill in order from the non-empty URLs. With two URLs, slot three is cleared and
        // left empty.
        Glide.with(itemView).clear(logoOneView);
        Glide.with(itemView).clear(logoTwoView);
        Glide.with(itemView).clear(logoThreeView);
        if (!imageUrls.isEmpty()) {
            Glide.with(itemView)
                    .load(imageUrls.get(0))
                    .apply(circleOptions)
                    .into(logoOneView);
            // Each deeper slot needs the one before it; with four URLs only the first three load
            // and the fourth is ignored.
            if (imageUrls.size() > 1) {
                Glide.with(itemView)
                        .load(imageUrls.get(1))
                        .apply(circleOptions)
                        .into(logoTwoView);
                if (imageUrls.size() > 2) {
                    Glide.with(itemView)
                            .load(imageUrls.get(2))
                            .apply(circleOptions)
                            .into(logoThreeView);
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        // No extras are passed, so every coupon row opens the same screen whatever item was bound.
        Intent intent = new Intent(v.getContext(), CouponMoreActivity.class);
        v.getContext().startActivity(intent);
    }
}
