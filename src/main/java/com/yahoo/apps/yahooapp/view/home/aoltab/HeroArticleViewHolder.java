/*
 * Binds a news card and, for the AOL hero layout, swaps the article image for an autoplaying
 * video. This happens when the article carries a video URL or UUID and a
 * DealOfTheDayAutoPlayManager was supplied. The last video handed to the player is remembered, so
 * rebinding the same video skips setup. Scroll and global layout listeners on the video container
 * call the manager's updatePresentations. Without a video or a manager, the video card is hidden
 * and the image shown. updateBookmark refreshes only the bookmark icon.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.common.ImageRequestOptions;
import com.yahoo.apps.yahooapp.view.contentoptions.BookmarkActions;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.base.NewsCardViewHolder;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;

public final class HeroArticleViewHolder extends NewsCardViewHolder {

    /**
     * Null when built with the four-argument constructor; the hero then always shows the image.
     */
    private final DealOfTheDayAutoPlayManager autoPlayManager;

    /**
     * URL or UUID last passed to playVideo; reset to null when the holder falls back to the image,
     * so the next video runs the full setup again.
     */
    private String activeHeroVideo;

    /** Whether this holder has already registered its tree observer listeners. */
    private boolean heroListenersAdded;

    public HeroArticleViewHolder(View view, String pSec, String sec,
                                 ContentOptionListener contentOptionListener) {
        this(view, pSec, sec, contentOptionListener, null);
    }

    public HeroArticleViewHolder(View itemView, String pSec, String sec,
                                 ContentOptionListener contentOptionListener,
                                 DealOfTheDayAutoPlayManager autoPlayManager) {
        super(itemView, 0, pSec, sec, contentOptionListener);
        this.autoPlayManager = autoPlayManager;
    }

    @Override
    public final void bind(int position, ViewItem baseArticle, boolean postLongClickEnabled,
                           boolean postClickEnabled, boolean isOverflowVisible) {
        super.bind(position, baseArticle, postLongClickEnabled, postClickEnabled,
                isOverflowVisible);
        NewsArticle newsArticle = (NewsArticle) baseArticle;

        // Other layouts get only the base news card binding.
        if (getItemViewType() == R.layout.item_single_news_article_grid_hero_aol) {
            String videoUrl = newsArticle.videoUrl;
            String videoUuid = newsArticle.videoUuid;
            // The URL wins when non-empty; for example, an empty URL with UUID "abc" plays "abc".
            // videoUrl must be non-null, and so must videoUuid when the URL is empty, since
            // length() is called on both.
            String videoToPlay = (videoUrl.length() == 0) ? videoUuid : videoUrl;
            if (videoToPlay.length() > 0 && autoPlayManager != null) {
                // Only set up the player when a different video is to be shown
                if (!videoToPlay.equals(activeHeroVideo)) {
                    AppCompatImageView imageView = itemView.findViewById(R.id.iv_articleImage);
                    imageView.setVisibility(View.GONE);

                    CardView videoContainer = itemView.findViewById(R.id.cv_video_container);
                    videoContainer.setVisibility(View.VISIBLE);

                    FrameLayout frameLayout = itemView.findViewById(R.id.fl_video_container);
                    // Each scroll or global layout pass calls updatePresentations on the manager.
                    // These listeners are registered once per holder, the first time a video is set up.
                    if (!heroListenersAdded) {
                        frameLayout.getViewTreeObserver().addOnScrollChangedListener(
                                new ViewTreeObserver.OnScrollChangedListener() {
                                    @Override
                                    public final void onScrollChanged() {
                                        // autoPlayManager is non-null here: the listeners are only
                                        // registered inside the non-null check, and the field is
                                        // final.
                                        autoPlayManager.updatePresentations();
                                    }
                                });

                        FrameLayout frameLayout2 = itemView.findViewById(R.id.fl_video_container);
                        frameLayout2.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public final void onGlobalLayout() {
                                        autoPlayManager.updatePresentations();
                                    }
                                });
                        heroListenersAdded = true;
                    }

                    ImageRequestOptions.VideoPlayerHelper video =
                            ImageRequestOptions.Companion;

                    FrameLayout frameLayout3 = itemView.findViewById(R.id.fl_video_container);

                    AppCompatImageView imageView2 = itemView.findViewById(R.id.iv_articleImage);

                    // Both the URL and the UUID go to the helper; the single value chosen above is
                    // only used to detect a change of video.
                    video.playVideo(videoUrl, videoUuid, frameLayout3, imageView2,
                            (AutoPlayManager) autoPlayManager,
                            newsArticle.imageUrl,
                            "feed-content-hometab", 1.7777778f, 0,
                            HeroArticleViewHolder.this);

                    // Recorded after playVideo, so a later bind of the same video skips the whole
                    // setup.
                    activeHeroVideo = videoToPlay;
                }
            } else {
                // Covers an article with neither URL nor UUID, and a holder without a manager.
                CardView videoContainer = itemView.findViewById(R.id.cv_video_container);
                videoContainer.setVisibility(View.GONE);

                AppCompatImageView imageView = itemView.findViewById(R.id.iv_articleImage);
                imageView.setVisibility(View.VISIBLE);
                activeHeroVideo = null;
            }
        }
    }

    /**
     * Ignores items that are not a NewsArticle, and does nothing when the base holder has no
     * bookmarkIcon. Otherwise it passes the article's stored bookmark flag and the new flag to
     * setBookmarkIcon.
     */
    public final void updateBookmark(ViewItem baseArticle, boolean isBookmarked) {
        NewsArticle article =
                (baseArticle instanceof NewsArticle) ? (NewsArticle) baseArticle : null;

        if (article == null) {
            return;
        }

        AppCompatImageView appCompatImageView = bookmarkIcon;
        if (appCompatImageView != null) {
            BookmarkActions.instance
                    .setBookmarkIcon(appCompatImageView, article.isBookmarked, isBookmarked);
        }
    }
}
