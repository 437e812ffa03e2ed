/*
 * Holds the views of one trending news row and handles its taps and analytics. The adapter stores
 * the row's item in the root view's tag, and both click paths read it back and do nothing without
 * it. A row tap logs a "trendingnews" click and opens the link: plain http links go to an
 * ACTION_VIEW intent and other links to a custom tab with a web-view fallback. A topic tap only
 * logs a "trendingtopics" click. Every event goes through logEvent, which adds fixed page and
 * module parameters and the row's current adapter position.
 */
package com.yahoo.apps.yahooapp.view.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher;
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback;

public final class TrendingNewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    final ImageView thumbnailView;

    final AppCompatTextView topicView;

    /**
     * Built once per holder from a dimension resource: images are center-cropped and then have
     * their corners rounded by that radius, and a square placeholder shows while they load.
     */
    final RequestOptions requestOptions;

    final AppCompatTextView titleView;

    final AppCompatTextView providerView;

    final AppCompatTextView timestampView;

    public TrendingNewsViewHolder(final View itemView)
    {
        super(itemView);

        thumbnailView = itemView.findViewById(R.id.iv_trending_search_news_image);
        topicView = itemView.findViewById(R.id.tv_trending_search_topic);
        titleView = itemView.findViewById(R.id.tv_trending_search_news_title);
        providerView = itemView.findViewById(R.id.tv_trending_search_news_provider);
        timestampView = itemView.findViewById(R.id.tv_trending_search_news_date);

        final int radius = itemView.getResources().getDimensionPixelSize(R.dimen.trending_search_thumbnail_radius);
        requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .placeholder(R.drawable.image_placeholder_square);

        // Row taps are handled by the holder itself, while the topic view gets its own listener
        // below, so a tap on the topic is consumed there and does not open the link.
        itemView.setOnClickListener(this);

        topicView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                final Object tag = itemView.getTag();
                if (tag instanceof TrendingSearchItem) {
                    final AppCompatTextView topic = topicView;
                    sendSlotClick(
                            "trendingtopics",
                            topic.getText().toString(),
                            ((TrendingSearchItem) tag).url);
                }
            }
        });
    }

    @Override
    public final void onClick(final View view)
    {
        final Object tag = itemView.getTag();
        if (tag instanceof TrendingSearchItem) {
            final TrendingSearchItem item = (TrendingSearchItem) tag;
            // With an empty url, nothing is logged and nothing is opened.
            if (item.url.length() > 0) {
                sendSlotClick("trendingnews", item.title, item.url);
                if (URLUtil.isHttpUrl(item.url)) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(item.url));
                    if (view != null) {
                        final Context context = view.getContext();
                        if (context != null) {
                            context.startActivity(intent);
                        }
                    }
                } else {
                    final Context context = itemView.getContext();
                    final CustomTabsIntent intent =
                            new CustomTabsIntent.Builder()
                                    .build();

                    final Uri uri = Uri.parse(item.url);
                    // The WebViewFallback is passed for the case where a custom tab cannot be
                    // launched.
                    CustomTabLauncher.Companion.launchCustomTabOrFallback(context, intent, uri, new WebViewFallback());
                }
            }
        }
    }

    /**
     * Send slot click event for logging
     *
     * @param section i.e "trendingnews" or "trendingtopics"
     * @param slk i.e Title of card or topic name
     * @param group i.e URL of the item
     */
    private void sendSlotClick(final String section, final String slk, final String group)
    {
        logEvent("stream_slot_click", EventTrigger.TAP, section, slk, group);
    }

    /**
     * mpos is the ordinal of the TRENDING_SEARCH module type, so it follows that enum's
     * declaration order. pos is read when the event is sent, and getAdapterPosition returns
     * NO_POSITION (-1) if the holder is not bound at that moment.
     */
    final void logEvent(final String eventName, final EventTrigger trigger, final String section, final String slk, final String group)
    {
        Analytics.event(eventName, trigger)
                .param("pt", "home")
                .param("mpos", Integer.valueOf(ModuleManager.ModuleType.TRENDING_SEARCH.ordinal()))
                .param("p_sec", "search")
                .param("sec", section)
                .param("pos", Integer.valueOf(getAdapterPosition()))
                .param("slk", slk)
                .param("g", group)
                .send();
    }
}
