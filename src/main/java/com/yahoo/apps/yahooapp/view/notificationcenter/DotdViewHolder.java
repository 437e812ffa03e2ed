/*
 * Binds a deal notification row. Text fields are copied from the item, and the pre-deal price is
 * drawn struck through. The deal image is loaded as a bitmap, center-cropped with rounded corners,
 * over a color placeholder. The base class tags the view and sends a view event on bind, and a
 * click event on tap, after which the holder opens the deal sub-stream screen.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.dotd.substream.DotdSubStreamActivity;

public final class DotdViewHolder extends NotificationViewHolder {

    private final View rootView;
    private final TextView titleView;
    private final TextView summaryView;
    private final TextView timestampView;
    private final TextView withDealPriceView;
    private final TextView beforeDealPriceView;
    final ImageView dealImageView;
    private final RequestOptions imageOptions;

    public DotdViewHolder(View view) {
        super(view);
        rootView = view;
        titleView = view.findViewById(R.id.tv_deal_title);
        summaryView = view.findViewById(R.id.tv_deal_summary);
        timestampView = view.findViewById(R.id.tv_timestamp);
        withDealPriceView = view.findViewById(R.id.tv_with_deal_price);
        beforeDealPriceView = view.findViewById(R.id.tv_before_deal_price);
        dealImageView = view.findViewById(R.id.iv_deal_image);
        // Built once per holder and reused on each rebind; the corner radius is a dimension
        // resource in pixels, and the transforms apply in order, cropping before rounding.
        imageOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(view.getResources()
                        .getDimensionPixelSize(R.dimen.news_substream_thumbnail_radius)))
                .placeholder(R.color.paleGreyTwo);
        view.setOnClickListener(this);
    }

    @Override
    public final void bind(final int position, final NotificationItem itemRaw) {
        if (!(itemRaw instanceof DotdItem)) {
            return;
        }
        super.bind(position, itemRaw);

        DotdItem item = (DotdItem) itemRaw;
        titleView.setText(item.title);
        timestampView.setText(item.timeString);
        withDealPriceView.setText(item.withDealPrice);
        beforeDealPriceView.setText(item.beforeDealPrice);
        // OR-ing keeps any flags already on the view, and repeating it on a rebind leaves the
        // flags unchanged because the bit is already set.
        beforeDealPriceView.setPaintFlags(beforeDealPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        summaryView.setText(item.summary);
        // Starting a new load into dealImageView replaces any earlier request on that view, so a
        // recycled row does not keep the previous deal's image.
        Glide.with(rootView.getContext())
                .asBitmap()
                .apply(imageOptions)
                .load(item.imageUrl)
                .into(dealImageView);
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        // No extras are passed, so the opened screen does not depend on which deal was tapped.
        Intent intent = new Intent(v.getContext(), DotdSubStreamActivity.class);
        v.getContext().startActivity(intent);
    }
}
