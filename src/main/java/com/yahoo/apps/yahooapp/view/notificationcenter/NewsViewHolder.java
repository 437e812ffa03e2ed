/*
 * Binds a news row with its title, time text, module title and a fixed logo. On tap it reads the
 * item back from the view tag set by the base bind. It then opens the article screen with that
 * item's uuid, or shows a short toast when offline. On a row that was never bound, the tag is not
 * an item, so the tap sends no click event and opens nothing.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.view.common.NewsArticleActivity;

public final class NewsViewHolder extends NotificationViewHolder {

    private final TextView titleView;
    private final TextView timestampView;
    private final TextView moduleTitleView;
    private final ImageView logoView;

    public NewsViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.tv_notification_title);
        timestampView = view.findViewById(R.id.tv_timestamp);
        moduleTitleView = view.findViewById(R.id.tv_module_title);
        logoView = view.findViewById(R.id.iv_module_logo);
        view.setOnClickListener(this);
    }

    @Override
    public final void bind(int position, final NotificationItem itemRaw) {
        // A non-news item leaves the row and its tag as they were, so a later tap still uses the
        // previously bound item.
        if (!(itemRaw instanceof NewsItem)) {
            return;
        }
        super.bind(position, itemRaw);

        TextView headerTitle = titleView;
        headerTitle.setText(((NewsItem) itemRaw).title);

        TextView timeStamp = timestampView;
        timeStamp.setText(((NewsItem) itemRaw).timeString);

        TextView moduleTitle = moduleTitleView;
        moduleTitle.setText(((NewsItem) itemRaw).moduleTitle);

        logoView.setImageResource(R.drawable.ic_notification_breaking_news);
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        Object item = v.getTag();
        if (!(item instanceof NotificationItem)) {
            return;
        }
        if (AppUtils.Companion.isNetworkConnected(v.getContext())) {
            Intent intent = new Intent(v.getContext(), NewsArticleActivity.class);
            // The article is identified only by the tagged item's uuid, passed under the
            // news_article_uuid key.
            intent.putExtra("news_article_uuid", ((NotificationItem) item).uuid);
            v.getContext().startActivity(intent);
        } else {
            Toast.makeText(
                    v.getContext(),
                    v.getContext().getResources().getString(R.string.no_network_connection),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
