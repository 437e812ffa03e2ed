/*
 * Binds one stream card for a news-style section: a tappable header and footer, a horizontal row
 * of topic chips, a hero article that may autoplay video, a list of the remaining articles, and a
 * personalized article list. bind() first calls bindModule() to wire the click streams and attach
 * layout managers, shared view pools and adapters to the three RecyclerViews. It then picks each
 * list from the StreamItem by its runtime type and switches the views between loading, empty and
 * content states. lastPlayedUrl persists across rebinds, so playback is skipped while the hero
 * video stays the same. Subclasses supply the header title, the substream activity and the label
 * string resources.
 */
package com.yahoo.apps.yahooapp.view.news.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.ViewUtils2;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.ArticleViewHolder;
import com.yahoo.apps.yahooapp.view.base.BaseSubstreamActivity;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.base.ModuleViewHolder;
import com.yahoo.apps.yahooapp.view.common.ImageRequestOptions.VideoPlayerHelper;
import com.yahoo.apps.yahooapp.view.content.category.AolSection;
import com.yahoo.apps.yahooapp.view.content.category.HealthSection;
import com.yahoo.apps.yahooapp.view.content.category.LifestyleSection;
import com.yahoo.apps.yahooapp.view.content.category.PoliticsSection;
import com.yahoo.apps.yahooapp.view.content.category.ScienceSection;
import com.yahoo.apps.yahooapp.view.content.category.SpecialCoverageSection;
import com.yahoo.apps.yahooapp.view.content.category.TechCrunchSection;
import com.yahoo.apps.yahooapp.view.content.category.TechSection;
import com.yahoo.apps.yahooapp.view.content.category.TravelSection;
import com.yahoo.apps.yahooapp.view.content.category.UsSection;
import com.yahoo.apps.yahooapp.view.content.category.WorldSection;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.entertainment.items.EntertainmentStreamItems;
import com.yahoo.apps.yahooapp.view.finance.FinanceStreamItem;
import com.yahoo.apps.yahooapp.view.news.NewsStreamItem;
import com.yahoo.apps.yahooapp.view.news.module.NewsItemViewHolderFactory;
import com.yahoo.apps.yahooapp.view.sports.SportsCardItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.holder.HomeTopicsAdapter;
import com.yahoo.apps.yahooapp.view.topicsmanagement.holder.TopicsBaseAdapter;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.EditIconItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem;
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView;
import com.yahoo.apps.yahooapp.view.util.HorizontalSpacingDecoration;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class NewsModuleViewHolder extends ModuleViewHolder {

    /**
     * Receives a presentation update on every scroll or layout change of the video container, and
     * is handed to the video player as an AutoPlayManager.
     */
    private final DealOfTheDayAutoPlayManager autoPlayManager;
    /**
     * Both listeners are created once per holder, so bind() can remove and re-add the same
     * instances instead of stacking new ones on the observer.
     */
    private final ViewTreeObserver.OnScrollChangedListener videoScrollListener;
    private final ViewTreeObserver.OnGlobalLayoutListener videoLayoutListener;
    private final ContentOptionListener contentOptionListener;
    /**
     * Passed in from outside and set on both article lists, so card views can be recycled between
     * the personalized and main lists.
     */
    private final RecyclerView.RecycledViewPool singleNewsViewPool;
    private final RecyclerView.RecycledViewPool topicsViewPool;
    private final TopicsBaseAdapter topicsAdapter;
    private final RecyclerView topicsRecyclerView;
    private final RecyclerView personalizedNewsRecyclerView;
    private final AppCompatTextView personalizedLabel;
    private final RecyclerView newsRecyclerView;
    private final TextView emptyNewsText;
    private final ImageView loadingImage;
    /**
     * Created once in the constructor and given new article lists on each bind rather than being
     * replaced.
     */
    private NewsCardAdapter personalizedAdapter;
    private NewsCardAdapter newsAdapter;
    /**
     * pSec, sec and secStream go to card tracking and the substream Intent; slk is used only by
     * the footer tap tracking.
     */
    private final String pSec;
    private final String sec;
    private final String secStream;
    private final String slk;
    /**
     * Holds the uuid or url last handed to the player, not always a url. It is null after a hero
     * without video.
     */
    private String lastPlayedUrl;

    protected final ConstraintLayout moduleHeader;

    protected final TextView moduleHeaderTitle;

    protected final TextView trendingLabel;

    protected final ConstraintLayout moduleFooter;

    protected final TextView moduleFooterText;

    public final View moduleDivider;

    public NewsModuleViewHolder(View itemView, String pSec, String sec, String secStream, String slk,
            ContentOptionListener contentOptionListener, ViewModelProvider.Factory viewModelFactory,
            RecyclerView.RecycledViewPool singleNewsViewPool,
            RecyclerView.RecycledViewPool topicsViewPool,
            DealOfTheDayAutoPlayManager autoPlayManager) {
        super(itemView);

        this.pSec = pSec;
        this.sec = sec;
        this.secStream = secStream;
        this.slk = slk;
        this.contentOptionListener = contentOptionListener;
        this.singleNewsViewPool = singleNewsViewPool;
        this.topicsViewPool = topicsViewPool;
        this.autoPlayManager = autoPlayManager;
        // Each listener just asks the autoplay manager to re-evaluate which video should play now
        // that the views have moved.
        this.videoScrollListener = () -> autoPlayManager.updatePresentations();
        this.videoLayoutListener = () -> autoPlayManager.updatePresentations();

        moduleHeader = itemView.findViewById(R.id.cl_module_header);
        moduleHeaderTitle = (AppCompatTextView) itemView.findViewById(R.id.moduleHeaderTitle);
        topicsRecyclerView = (EmptyRecyclerView) itemView.findViewById(R.id.rv_topics);
        // accountManager is an inherited field; the same instance later decides which topic list
        // is shown.
        topicsAdapter = new HomeTopicsAdapter(viewModelFactory, accountManager);

        personalizedLabel = itemView.findViewById(R.id.tv_personalized_label);
        personalizedNewsRecyclerView = itemView.findViewById(R.id.personalizedNewsRecyclerView);
        // Personalized and main lists get separate adapter instances with the same option
        // listener, so each keeps its own article list and tracking info.
        personalizedAdapter = new NewsItemViewHolderFactory(contentOptionListener);

        trendingLabel = (AppCompatTextView) itemView.findViewById(R.id.tv_trending_label);

        newsRecyclerView = itemView.findViewById(R.id.newsRecyclerView);
        newsAdapter = new NewsItemViewHolderFactory(contentOptionListener);

        emptyNewsText = itemView.findViewById(R.id.tv_emptyNews);
        moduleFooter = itemView.findViewById(R.id.module_footer);
        moduleFooterText = itemView.findViewById(R.id.moduleFooterText);
        moduleDivider = itemView.findViewById(R.id.v_module_divider);
        loadingImage = itemView.findViewById(R.id.iv_loading);
    }

    /**
     * The bind code reads adapters through these public, overridable getters rather than the
     * fields, so a subclass can substitute its own adapters.
     */
    public TopicsBaseAdapter getTopicsAdapter() {
        return topicsAdapter;
    }

    public NewsCardAdapter getPersonalizedAdapter() {
        return personalizedAdapter;
    }

    public NewsCardAdapter getNewsAdapter() {
        return newsAdapter;
    }

    /**
     * Runs at the start of every bind. Each call subscribes fresh header and footer click streams
     * and re-attaches the layout managers and adapters.
     */
    public void bindModule() {
        moduleHeaderTitle.setText(getHeaderTitle());
        ViewUtils2.clicks(moduleHeader).subscribe(aVoid -> {
            // Taps while offline are dropped silently; nothing opens and nothing is tracked.
            if (AppUtils.Helpers.isNetworkConnected(itemView.getContext())) {
                openSubstream();

                // The header tap passes pSec as the last tracking argument, whereas the footer tap
                // passes slk.
                NewsModuleViewHolder.trackMoreTap(pSec, getAdapterPosition(), sec, pSec);
            }
        }, HeaderClickNoOp.INSTANCE);


        // A new LinearLayoutManager is created on every bind, replacing the previous one.
        topicsRecyclerView.setLayoutManager(
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL,
                        false));

        // A decoration count of zero marks the first bind. Adding spacing again on a rebind would
        // stack the decorations and widen the gaps, so the pool is attached only once as well.
        if (topicsRecyclerView.getItemDecorationCount() == 0) {
            topicsRecyclerView.addItemDecoration(new HorizontalSpacingDecoration(itemView.getContext()
                    .getResources().getDimensionPixelSize(R.dimen.home_topics_horizontal_divider)));
            topicsRecyclerView.setRecycledViewPool(topicsViewPool);
        }
        topicsRecyclerView.setAdapter(getTopicsAdapter());

        personalizedNewsRecyclerView.setLayoutManager(
                new LinearLayoutManager(itemView.getContext()));
        // Shares the main list's pool, so card views can move between the two lists.
        personalizedNewsRecyclerView.setRecycledViewPool(singleNewsViewPool);
        // Tracking info is set before the adapter is attached and uses the current adapter
        // position, which can change when the holder is rebound elsewhere.
        NewsCardAdapter.setTrackingInfo(getPersonalizedAdapter(), getAdapterPosition(), pSec, sec, secStream);
        personalizedNewsRecyclerView.setAdapter(getPersonalizedAdapter());

        newsRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        newsRecyclerView.setRecycledViewPool(singleNewsViewPool);
        NewsCardAdapter.setTrackingInfo(getNewsAdapter(), getAdapterPosition(), pSec, sec, secStream);
        newsRecyclerView.setAdapter(getNewsAdapter());

        ViewUtils2.clicks(moduleFooter).subscribe(aVoid -> {
            if (AppUtils.Helpers.isNetworkConnected(itemView.getContext())) {
                openSubstream();
                NewsModuleViewHolder.trackMoreTap(pSec, getAdapterPosition(), sec, slk);
            }
        }, FooterClickNoOp.INSTANCE);
    }

    @Override
    public void bind(StreamItem item, int pos) {
        // The superclass bind runs first; bindModule() then rewires the views before any data is
        // applied.
        super.bind(item, pos);
        bindModule();

        int heroCount = yahooAppConfig.getHeroCount();

        // A StreamItem of any type not listed leaves articles null, which shows the loading state.
        // Finance and sports items take their articles from newsArticles instead.
        List<? extends ViewItem> articles = null;
        if (item instanceof AolSection) {
            articles = ((AolSection) item).articles;
        } else if (item instanceof NewsStreamItem) {
            articles = ((NewsStreamItem) item).articles;
        } else if (item instanceof PoliticsSection) {
            articles = ((PoliticsSection) item).articles;
        } else if (item instanceof EntertainmentStreamItems) {
            articles = ((EntertainmentStreamItems) item).articles;
        } else if (item instanceof LifestyleSection) {
            articles = ((LifestyleSection) item).articles;
        } else if (item instanceof SpecialCoverageSection) {
            articles = ((SpecialCoverageSection) item).articles;
        } else if (item instanceof TravelSection) {
            articles = ((TravelSection) item).articles;
        } else if (item instanceof WorldSection) {
            articles = ((WorldSection) item).articles;
        } else if (item instanceof ScienceSection) {
            articles = ((ScienceSection) item).articles;
        } else if (item instanceof HealthSection) {
            articles = ((HealthSection) item).articles;
        } else if (item instanceof TechSection) {
            articles = ((TechSection) item).articles;
        } else if (item instanceof UsSection) {
            articles = ((UsSection) item).articles;
        } else if (item instanceof TechCrunchSection) {
            articles = ((TechCrunchSection) item).articles;
        } else if (item instanceof FinanceStreamItem) {
            articles = ((FinanceStreamItem) item).newsArticles;
        } else if (item instanceof SportsCardItem) {
            articles = ((SportsCardItem) item).newsArticles;
        }

        // take() keeps at most heroCount items. For example, 7 articles with a heroCount of 5 give
        // 5 items: the first becomes the hero and the other 4 go to the news list. A heroCount of
        // 0 yields an empty list (the empty state), and a negative count makes take() throw.
        List<? extends ViewItem> heroArticles = articles != null
                ? CollectionsKt.take(articles, heroCount) : null;

        // Null means no article list has arrived yet, so only the loading image is shown.
        if (heroArticles == null) {
            loadingImage.setVisibility(View.VISIBLE);
            trendingLabel.setVisibility(View.GONE);
            emptyNewsText.setVisibility(View.GONE);
            itemView.findViewById(R.id.heroNewsArticle).setVisibility(View.GONE);
            newsRecyclerView.setVisibility(View.GONE);
        } else if (heroArticles.isEmpty()) {
            emptyNewsText.setText(itemView.getContext().getString(R.string.empty_news));
            emptyNewsText.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.heroNewsArticle).setVisibility(View.GONE);
            newsRecyclerView.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
            trendingLabel.setVisibility(View.GONE);
        } else {
            emptyNewsText.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
            itemView.findViewById(R.id.heroNewsArticle).setVisibility(View.VISIBLE);

            // Subclasses may hide the trending label; by default it is shown with the subclass's
            // title resource.
            if (shouldShowTrendingLabel()) {
                trendingLabel.setVisibility(View.VISIBLE);
                trendingLabel.setText(itemView.getContext().getString(getTrendingTitleRes()));
            } else {
                trendingLabel.setVisibility(View.GONE);
            }

            // A fresh card holder wraps the hero view on every bind at position 0, carrying this
            // module's adapter position and section tracking values.
            final NewsCardViewHolder cardHolder = new NewsCardViewHolder(
                    itemView.findViewById(R.id.heroNewsArticle), getAdapterPosition(), pSec, sec, contentOptionListener);
            cardHolder.bind(0, heroArticles.get(0), true, false, true);

            // Attempt to auto play video if it is available, preferring the uuid over the url
            String videoUuid = ((NewsArticle) heroArticles.get(0)).videoUuid;
            String videoUrl = ((NewsArticle) heroArticles.get(0)).videoUrl;
            // For example, a null or empty uuid with a url present plays the url; when both are
            // null or empty, the no-video branch below runs.
            String videoToPlay = (videoUuid == null || videoUuid.length() == 0) ? videoUrl : videoUuid;
            if (videoToPlay != null && videoToPlay.length() != 0) {
                // When the same video as the previous bind comes back, the player, listeners and
                // visibility are all left as they are, so playback does not restart.
                if (!videoToPlay.equals(lastPlayedUrl)) {
                    ((AppCompatImageView) itemView.findViewById(R.id.iv_articleImage)).setVisibility(View.GONE);
                    ((CardView) itemView.findViewById(R.id.cv_video_container)).setVisibility(View.VISIBLE);
                    ViewTreeObserver videoObserver =
                            ((FrameLayout) itemView.findViewById(R.id.fl_video_container)).getViewTreeObserver();
                    // Removing before adding keeps exactly one registration of each listener,
                    // however many times the holder is rebound.
                    videoObserver.removeOnScrollChangedListener(videoScrollListener);
                    videoObserver.addOnScrollChangedListener(videoScrollListener);
                    videoObserver.removeOnGlobalLayoutListener(videoLayoutListener);
                    videoObserver.addOnGlobalLayoutListener(videoLayoutListener);

                    // Both uuid and url are passed, along with the hero image url and the article
                    // image view, and the hero card holder is the final argument.
                    VideoPlayerHelper.playVideo(videoUuid, videoUrl,
                            (FrameLayout) itemView.findViewById(R.id.fl_video_container),
                            (AppCompatImageView) itemView.findViewById(R.id.iv_articleImage),
                            (AutoPlayManager) autoPlayManager, ((NewsArticle) heroArticles.get(0)).imageUrl,
                            "feed-content-hometab", 1.7777778F,
                            0, cardHolder);
                    // Recorded only after playVideo has been called, so a later bind with the same
                    // uuid or url skips the block above.
                    lastPlayedUrl = videoToPlay;
                }
            } else {
                ((CardView) itemView.findViewById(R.id.cv_video_container)).setVisibility(View.GONE);
                ((AppCompatImageView) itemView.findViewById(R.id.iv_articleImage)).setVisibility(View.VISIBLE);
                // Clearing the record means a video that appears on a later bind starts even if it
                // matches one played earlier.
                lastPlayedUrl = null;
            }

            // subList(1, size) drops the hero; for example, 5 hero articles put items 1 to 4 in
            // the news list. A single article hides the list.
            if (heroArticles.size() > 1) {
                getNewsAdapter().setArticles((List) heroArticles.subList(1, heroArticles.size()));
                newsRecyclerView.setVisibility(View.VISIBLE);
            } else {
                newsRecyclerView.setVisibility(View.GONE);
            }
        }

        // Only five item types have a personalized source, each under a different field; all other
        // types leave it null and the section is hidden.
        List<? extends ViewItem> personalizedItems = null;
        if (item instanceof NewsStreamItem) {
            personalizedItems = ((NewsStreamItem) item).pendingArticles;
        } else if (item instanceof PoliticsSection) {
            personalizedItems = ((PoliticsSection) item).secondaryArticles;
        } else if (item instanceof EntertainmentStreamItems) {
            personalizedItems = ((EntertainmentStreamItems) item).featuredArticles;
        } else if (item instanceof FinanceStreamItem) {
            personalizedItems = ((FinanceStreamItem) item).savedArticles;
        } else if (item instanceof SportsCardItem) {
            personalizedItems = ((SportsCardItem) item).streamArticles;
        }

        // Capped by the configured personalized count in the same way the hero list is capped.
        List<? extends ViewItem> personalizedStreamItems = personalizedItems != null
                ? CollectionsKt.take(personalizedItems, yahooAppConfig.getPersonalizedCount()) : null;

        if (personalizedStreamItems == null || personalizedStreamItems.isEmpty()) {
            hidePersonalizedSection();
        } else {
            personalizedNewsRecyclerView.setVisibility(View.VISIBLE);
            personalizedLabel.setVisibility(View.VISIBLE);
            getPersonalizedAdapter().setArticles((List) personalizedStreamItems);
            personalizedLabel.setText(itemView.getContext().getString(getPersonalizedTitleRes()));
        }

        List<TopicsBaseItem> topicsItems = null;

        // Topics are made visible on every bind and hidden again below if empty, because a
        // recycled holder may still have them hidden from an earlier item.
        topicsRecyclerView.setVisibility(View.VISIBLE);
        // A logged-in user sees their own topic items with an edit icon flagged true. Without such
        // items, the code falls back to trending items with the flag false.
        if (accountManager.isLoggedIn()) {
            if (item instanceof PoliticsSection) {
                topicsItems = (List) ((PoliticsSection) item).topicItems;
            } else if (item instanceof EntertainmentStreamItems) {
                topicsItems = (List) ((EntertainmentStreamItems) item).topicItems;
            } else if (item instanceof NewsStreamItem) {
                topicsItems = (List) ((NewsStreamItem) item).topicItems;
            } else if (item instanceof FinanceStreamItem) {
                topicsItems = (List) ((FinanceStreamItem) item).topicItems;
            } else if (item instanceof SportsCardItem) {
                topicsItems = (List) ((SportsCardItem) item).sportsTopics;
            }

            if (topicsItems == null || topicsItems.isEmpty()) {
                // This hides the personalized list even if it was just filled above, so a
                // logged-in user without topic items never sees personalized articles.
                hidePersonalizedSection();

                topicsItems = getTopicItems(item);

                if (topicsItems == null || topicsItems.isEmpty()) {
                    hideTopics();
                } else {
                    // The namespace comes from the first topic, or is an empty string.
                    String namespace = getFirstTopicName(topicsItems);
                    getTopicsAdapter()
                            .setItems(CollectionsKt.plus(topicsItems,
                                    new EditIconItem(false, namespace, topicsItems)));
                }
            } else {
                String namespace = getFirstTopicName(topicsItems);
                getTopicsAdapter().setItems(
                        CollectionsKt.plus(topicsItems, new EditIconItem(true, namespace, topicsItems)));
            }
        } else {
            // Logged-out users never see the personalized section, whatever data the item carries.
            hidePersonalizedSection();

            topicsItems = getTopicItems(item);

            if (topicsItems == null || topicsItems.isEmpty()) {
                hideTopics();
            } else {
                String namespace = getFirstTopicName(topicsItems);
                getTopicsAdapter().setItems(
                        CollectionsKt.plus(topicsItems, new EditIconItem(false, namespace, topicsItems)));
            }
        }
    }

    private void hidePersonalizedSection() {
        personalizedNewsRecyclerView.setVisibility(View.GONE);
        personalizedLabel.setVisibility(View.GONE);
    }

    /**
     * Protected and final so subclasses can hide the topic row but cannot change how it is hidden.
     */
    protected final void hideTopics() {
        topicsRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Only four types have trending items; NewsStreamItem and the category sections return null,
     * which hides the topic row when no user topics are used. The double cast reinterprets the
     * list without copying or checking its elements.
     */
    private static List<TopicsBaseItem> getTopicItems(StreamItem item) {
        if (item instanceof PoliticsSection) {
            return (List<TopicsBaseItem>) (List) ((PoliticsSection) item).trendingItems;
        } else if (item instanceof EntertainmentStreamItems) {
            return (List<TopicsBaseItem>) (List) ((EntertainmentStreamItems) item).trendingItems;
        } else if (item instanceof FinanceStreamItem) {
            return (List<TopicsBaseItem>) (List) ((FinanceStreamItem) item).trendingItems;
        } else if (item instanceof SportsCardItem) {
            return (List<TopicsBaseItem>) (List) ((SportsCardItem) item).trendingItems;
        }

        return null;
    }

    /**
     * Returns an empty string for a null or empty list, or when the first item has no namespace;
     * later items are never consulted.
     */
    private static String getFirstTopicName(List<? extends TopicsBaseItem> items) {
        TopicsBaseItem firstTopic = items != null ? CollectionsKt.firstOrNull(items) : null;
        String namespace = "";

        if (firstTopic != null && firstTopic.namespace != null) {
            namespace = firstTopic.namespace;
        }
        return namespace;
    }

    /**
     * Video listeners and lastPlayedUrl stay in place, so rebinding to the same hero video does
     * not restart it.
     */
    @Override
    public void unbind() {
        // no op
    }

    /**
     * Opens the subclass's substream activity, passing the header title and the three section
     * identifiers as string extras so the new screen can show and track the same section.
     */
    private void openSubstream() {
        Context context = itemView.getContext();
        Intent intent = new Intent(context, getSubstreamActivityClass());
        Bundle bundle = new Bundle();
        bundle.putString("NEWS_SUBSTREAM_HEADER_TEXT", getHeaderTitle());
        bundle.putString("NEWS_SUBSTREAM_PSEC", pSec);
        bundle.putString("NEWS_SUBSTREAM_SEC", sec);
        bundle.putString("NEWS_SUBSTREAM_SEC_STREAM", secStream);
        intent.putExtras(bundle);
        itemView.getContext().startActivity(intent);
    }

    /**
     * Used both as the header text and as the substream's header extra, so the two always match.
     */
    public abstract String getHeaderTitle();

    public abstract Class<? extends BaseSubstreamActivity> getSubstreamActivityClass();

    /**
     * A string resource id passed to Context.getString for the personalized label.
     */
    public abstract int getPersonalizedTitleRes();

    /**
     * A string resource id for the trending label, read only when shouldShowTrendingLabel()
     * returns true.
     */
    public abstract int getTrendingTitleRes();

    /**
     * Override to return false to keep the trending label hidden whenever hero articles are shown.
     */
    public boolean shouldShowTrendingLabel() {
        return true;
    }
}
