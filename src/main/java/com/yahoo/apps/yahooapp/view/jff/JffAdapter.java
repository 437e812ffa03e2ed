/*
 * Adapter for a horizontal list that binds each article to a card with a fact text, a cover area
 * that plays a video or loads an image, and a share button. Items start as an empty list, so the
 * count is zero until the owning view holder replaces the list wholesale and calls
 * notifyDataSetChanged. Every created holder gets the same autoplay manager, so video playback in
 * all cards goes through it. Each bind logs a slot-view analytics event, and recycling clears the
 * holder's share handler.
 */
package com.yahoo.apps.yahooapp.view.jff;

import com.yahoo.apps.yahooapp.R;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.common.ImageRequestOptions;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class JffAdapter extends RecyclerView.Adapter {
    private final DealOfTheDayAutoPlayManager autoPlayManager;
    /**
     * The view holder writes this field directly; any replacement must be followed by a change
     * notification, or the count and the bound rows will disagree.
     */
    List<? extends NewsArticle> items = (List) EmptyList.INSTANCE;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public JffAdapter(DealOfTheDayAutoPlayManager dealOfTheDayAutoPlayManager) {
        Intrinsics.checkParameterIsNotNull(dealOfTheDayAutoPlayManager, "autoPlayManager");
        this.autoPlayManager = dealOfTheDayAutoPlayManager;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NewsArticleViewHolder newsArticleViewHolder = (NewsArticleViewHolder) viewHolder;
        Intrinsics.checkParameterIsNotNull(newsArticleViewHolder, "holder");
        NewsArticle newsArticle = (NewsArticle) this.items.get(position);
        Intrinsics.checkParameterIsNotNull(newsArticle, "article");
        AnalyticsTypes.EventTrigger eventTrigger = AnalyticsTypes.EventTrigger.UNCATEGORIZED;
        Analytics analytics2 = Analytics.INSTANCE;
        // Fires on every bind, including rebinds after scrolling back; mpos and cpos both carry
        // the same adapter position.
        Analytics.event("stream_slot_view", eventTrigger).param("pt", "home").param("mpos", Integer.valueOf(newsArticleViewHolder.getAdapterPosition())).param("p_sec", "justForFun").param("sec", "justForFun").param("cpos", Integer.valueOf(newsArticleViewHolder.getAdapterPosition())).send();
        // Both branches set text and visibility because holders are reused; a recycled card would
        // otherwise keep the previous article's fact.
        if (TextUtils.isEmpty(newsArticle.body)) {
            newsArticleViewHolder.factText.setText("");
            newsArticleViewHolder.factText.setVisibility(View.GONE);
        } else {
            newsArticleViewHolder.factText.setText(newsArticle.body);
            newsArticleViewHolder.factText.setVisibility(View.VISIBLE);
        }
        boolean hasVideoUuid = newsArticle.videoUuid.length() > 0;
        boolean hasVideoUrl = newsArticle.videoUrl.length() > 0;
        // Video wins over image: an article with a video id or URL takes this branch even when it
        // also has an image URL, which is then passed along as the video's cover.
        if (hasVideoUuid || hasVideoUrl) {
            newsArticleViewHolder.coverVideoContainer.setVisibility(View.VISIBLE);
            newsArticleViewHolder.videoContainer.setVisibility(View.VISIBLE);
            newsArticleViewHolder.coverImage.setVisibility(View.GONE);
            ImageRequestOptions.VideoPlayerHelper videoPlayerHelper = ImageRequestOptions.Companion;
            // The trailing arguments are left to their defaults (mask 896)
            ImageRequestOptions.VideoPlayerHelper.playVideo(newsArticle.videoUuid, newsArticle.videoUrl, newsArticleViewHolder.videoContainer, newsArticleViewHolder.coverImage, (AutoPlayManager) newsArticleViewHolder.autoPlayManager, newsArticle.imageUrl, "feed-content-hometab", 0.0F, 0, 896);
        } else if (newsArticle.imageUrl.length() > 0) {
            newsArticleViewHolder.coverVideoContainer.setVisibility(View.VISIBLE);
            newsArticleViewHolder.videoContainer.setVisibility(View.GONE);
            newsArticleViewHolder.coverImage.setVisibility(View.VISIBLE);
            NewsArticleViewHolder.ImageLoadListener imageLoadListener = new NewsArticleViewHolder.ImageLoadListener(newsArticleViewHolder, newsArticle);
            ImageRequestOptions.VideoPlayerHelper videoPlayerHelper2 = ImageRequestOptions.Companion;
            FrameLayout frameLayout = newsArticleViewHolder.videoContainer;
            ImageView imageView = newsArticleViewHolder.coverImage;
            String imageUrl = newsArticle.imageUrl;
            Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
            Intrinsics.checkParameterIsNotNull(imageLoadListener, "listener");
            // These null checks belong to the inlined image-loading steps; the video container is
            // hidden again before the image is shown.
            if (imageView != null) {
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.GONE);
                }
                imageView.setVisibility(View.VISIBLE);
                RequestManager requestManager = Glide.with((View) imageView);
                // The URL is forced to HTTPS before loading, placeholder options apply while it
                // loads, and the listener, built with this holder and article, receives the load
                // result.
                requestManager.load(AppUtils.Helpers.ensureHttps(imageUrl)).apply(ImageRequestOptions.getPlaceholderOptions()).listener(imageLoadListener).into(imageView);
            }
        } else {
            // With neither video nor image, the whole cover area is collapsed.
            newsArticleViewHolder.coverVideoContainer.setVisibility(View.GONE);
        }
        boolean hasImage = newsArticle.imageUrl.length() > 0;
        // Share is offered only for text-only facts: a body with no image URL. This runs after the
        // cover step, so for an article with a body and a video but no image, it hides the video
        // container the cover step just showed.
        if (!TextUtils.isEmpty(newsArticle.body) && !hasImage) {
            String string;
            // Without a URL the share text is just the body; with one, body and URL fill the share
            // string resource's two format arguments in that order.
            if (TextUtils.isEmpty(newsArticle.url)) {
                string = newsArticle.body;
            } else {
                View view = newsArticleViewHolder.itemView;
                Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView");
                Context context = view.getContext();
                Intrinsics.checkExpressionValueIsNotNull((Object) context, "itemView.context");
                Resources resources = context.getResources();
                int shareTextRes = R.string.jff_share_text;
                Object[] formatArgs = {newsArticle.body, newsArticle.url};
                string = resources.getString(shareTextRes, formatArgs);
                Intrinsics.checkExpressionValueIsNotNull((Object) string, "itemView.context.resourc…rticle.body, article.url)");
            }
            newsArticleViewHolder.shareIcon.setVisibility(View.VISIBLE);
            newsArticleViewHolder.videoContainer.setVisibility(View.GONE);
            newsArticleViewHolder.coverImage.setVisibility(View.GONE);
            // A new listener is set on each bind so a click shares the current article's text, not
            // text from an earlier bind of this recycled holder.
            newsArticleViewHolder.shareIcon.setOnClickListener(new NewsArticleViewHolder.ShareClickListener(newsArticleViewHolder, string));
        } else {
            newsArticleViewHolder.shareIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout parameters.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_jff, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "LayoutInflater.from(pare….item_jff, parent, false)");
        return new NewsArticleViewHolder(inflate, this.autoPlayManager);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        NewsArticleViewHolder newsArticleViewHolder = (NewsArticleViewHolder) viewHolder;
        Intrinsics.checkParameterIsNotNull(newsArticleViewHolder, "holder");
        super.onViewRecycled(newsArticleViewHolder);
        // Clears the holder's share handler when the row is recycled, before the holder can be
        // bound to another article.
        newsArticleViewHolder.shareHandler.clear();
    }
}
