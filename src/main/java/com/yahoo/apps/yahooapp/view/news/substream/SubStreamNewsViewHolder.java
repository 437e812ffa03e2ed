/*
 * Renders one news article row in a substream or search-result list and reports taps on it to
 * analytics. The constructor finds each child view once and builds a single set of Glide options
 * (center crop, rounded corners, square placeholder), which later binds reuse. The overridden
 * getters hand those views to ArticleViewHolder, onArticleBound loads the thumbnail, and every tap
 * handler ends in trackSlotClick with its own element name. In search mode a headline tap also
 * sends a search-result event before the slot-click event.
 */
package com.yahoo.apps.yahooapp.view.news.substream;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.view.base.ArticleViewHolder;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.search.BaseSearchFragment;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public class SubStreamNewsViewHolder extends ArticleViewHolder {
    @NonNull
    private final String streamName;
    @NonNull
    private final String parentSection;

    /**
     * Sent as "pt" in slot-click events, whereas buildTrackingParams always uses the fixed
     * "minihome".
     */
    @NonNull
    private final String pageType;

    /**
     * Built once in the constructor and applied to every image load, so the corner radius and
     * placeholder are resolved only once per holder.
     */
    @NonNull
    private final RequestOptions requestOptions;

    /**
     * Fixed for the holder's lifetime; when true, a headline tap sends two analytics events
     * instead of one.
     */
    private final boolean searchMode;
    @NonNull
    private AppCompatImageView articleImage;

    @NonNull
    private AppCompatTextView titleView;

    @Override
    @NonNull
    public final AppCompatImageView getImage() {
        return articleImage;
    }

    @Override
    @NonNull
    public final AppCompatTextView getArticleTitle() {
        return titleView;
    }

    @Override
    @NonNull
    public final AppCompatTextView getProvider() {
        return providerView;
    }

    @Override
    @NonNull
    public final AppCompatImageView getProviderLogo() {
        return providerLogo;
    }

    @Override
    @NonNull
    public final AppCompatTextView getTimestamp() {
        return timestampView;
    }

    /**
     * May return null, so callers must check before touching the icon; the same holds for
     * getShareIcon.
     */
    @Override
    @Nullable
    public final AppCompatImageView getBookmarkIcon() {
        return bookmarkView;
    }

    @Override
    @Nullable
    public final AppCompatImageView getShareIcon() {
        return shareView;
    }

    @Override
    @NonNull
    public final AppCompatImageView getCommentsIcon() {
        return commentView;
    }

    @Override
    @NonNull
    public final AppCompatImageView getOverflowIcon() {
        return overflowView;
    }

    @NonNull
    private AppCompatTextView providerView;
    @NonNull
    private AppCompatImageView providerLogo;

    @NonNull
    private AppCompatTextView timestampView;

    /**
     * Stays null when the inflated layout has no iv_bookmark, because findViewById returns null
     * for an id it cannot find.
     */
    @Nullable
    private AppCompatImageView bookmarkView;

    @Nullable
    private AppCompatImageView shareView;

    @NonNull
    private AppCompatImageView commentView;

    @NonNull
    private AppCompatImageView overflowView;

    @Override
    public final void onArticleBound(@NotNull NewsArticle article) {
        RequestManager image;
        image = Glide.with(itemView);
        // The URL is passed through ensureHttps before loading. Because into(articleImage)
        // replaces any earlier request on the same view, a recycled row does not later receive the
        // previous article's image.
        image.load(AppUtils.Helpers.ensureHttps(article.imageUrl)).apply(requestOptions).into(articleImage);
    }

    @Override
    public final void onItemClicked(@NonNull NewsArticle article) {
        // For a search tap both "search_result_tap" and the "stream_slot_click" below are sent, in
        // that order.
        if (searchMode) {
            Analytics.EventBuilder eventBuilder = Analytics.event("search_result_tap")
                    .param("pt", "utility")
                    .param("p_sec", "search")
                    .param("sec", "search_result")
                    .param("subsec", "news")
                    .param("slk", article.url)
                    .param("g", article.id);

            // The query is read from BaseSearchFragment when the tap happens, so it reflects the
            // term current at that moment.
            eventBuilder
                    .param("query", BaseSearchFragment.getCurrentTerm())
                    .send();
        }
        // Sent for every headline tap, whether or not the holder is in search mode.
        trackSlotClick(article.id, "hdln");
    }

    @Override
    public final void onBookmarkClicked(@NotNull NewsArticle article) {
        // The base handling runs first and tracking second; if the base call throws, no slot-click
        // event is sent.
        super.onBookmarkClicked(article);
        trackSlotClick(article.id, "bookmark");
    }

    @Override
    public final void onShareClicked(@NotNull NewsArticle article) {
        super.onShareClicked(article);
        trackSlotClick(article.id, "share");
    }

    @Override
    public final void onCommentsClicked(@NotNull NewsArticle article) {
        // Only the analytics event happens here; the base class's comments handler is not called.
        trackSlotClick(article.id, "comment");
    }

    @Override
    @NonNull
    public final HashMap<String, Object> buildTrackingParams(@NotNull NewsArticle article) {
        // Differs from trackSlotClick: "pt" is fixed to "minihome", "elm" is always "hdln" and
        // "itc" is 1 rather than 0. "cpos" is read at call time, and getAdapterPosition gives -1
        // when the holder has no current adapter position.
        return MapsKt.hashMapOf(
                TuplesKt.to("pt", "minihome"),
                TuplesKt.to("p_sec", parentSection),
                TuplesKt.to("sec", streamName),
                TuplesKt.to("cpos", Integer.valueOf(getAdapterPosition())),
                TuplesKt.to("elm", "hdln"),
                TuplesKt.to("g", article.id),
                TuplesKt.to("pct", "story"),
                TuplesKt.to("itc", Integer.valueOf(1)));
    }

    public SubStreamNewsViewHolder(@NonNull View itemView,
                                   @NonNull String pageType,
                                   @NonNull String parentSection,
                                   @NonNull String streamName,
                                   @NonNull ContentOptionListener contentOptionListener,
                                   boolean searchMode) {
        // The base class receives parentSection together with the content-option listener.
        super(itemView, parentSection, contentOptionListener);

        this.pageType = pageType;
        this.parentSection = parentSection;
        this.streamName = streamName;
        this.searchMode = searchMode;

        // Each lookup is cast directly, so a layout whose view with this id has another type fails
        // here with ClassCastException.
        View findViewById = itemView.findViewById(R.id.iv_articleImage);
        this.articleImage = (AppCompatImageView) findViewById;

        View findViewById2 = itemView.findViewById(R.id.tv_articleTitle);
        this.titleView = (AppCompatTextView) findViewById2;

        View findViewById3 = itemView.findViewById(R.id.tv_articleProvider);
        this.providerView = (AppCompatTextView) findViewById3;

        View findViewById4 = itemView.findViewById(R.id.iv_provider_logo);
        this.providerLogo = (AppCompatImageView) findViewById4;

        View findViewById5 = itemView.findViewById(R.id.tv_articleTimestamp);
        this.timestampView = (AppCompatTextView) findViewById5;

        // Bookmark and share icons are optional in some layouts
        this.bookmarkView = (AppCompatImageView) itemView.findViewById(R.id.iv_bookmark);
        this.shareView = (AppCompatImageView) itemView.findViewById(R.id.iv_share);

        View findViewById6 = itemView.findViewById(R.id.iv_comment);
        this.commentView = (AppCompatImageView) findViewById6;

        View findViewById7 = itemView.findViewById(R.id.iv_overflow);
        this.overflowView = (AppCompatImageView) findViewById7;

        // The radius is a dimension resource converted to pixels. CenterCrop runs before
        // RoundedCorners, so the corners are rounded on the already-cropped bitmap.
        RequestOptions transform = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(itemView.getResources().getDimensionPixelSize(R.dimen.news_substream_thumbnail_radius))).placeholder(R.drawable.image_placeholder_square);
        this.requestOptions = transform;
    }

    /**
     * Common path for every tap handler; element names the control that was tapped. Example:
     * tapping share in the row at adapter position 3 sends pt=pageType, p_sec=parentSection,
     * sec=streamName, cpos=3, g=articleId, pct="story", itc=0 and elm="share".
     */
    private final void trackSlotClick(String articleId, String element) {
        Analytics.event(
                "stream_slot_click",
                AnalyticsTypes.EventTrigger.TAP)
                .param("pt", this.pageType)
                .param("p_sec", this.parentSection)
                .param("sec", this.streamName)
                .param("cpos", Integer.valueOf(getAdapterPosition()))
                .param("g", articleId)
                .param("pct", "story")
                .param("itc", Integer.valueOf(0))
                .paramIfNotNull("elm", element)
                .send();
    }
}
