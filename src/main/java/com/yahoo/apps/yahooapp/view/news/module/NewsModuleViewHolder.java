/*
 * Specializes the shared news module holder for the home news card. It supplies the header title,
 * the personalized and trending title resources, the substream screen class and the footer text,
 * and it hides the trending label. bindModule registers this holder with the tooltip manager for
 * the news overflow tip. release() schedules that tip in the module's tooltip layout, anchored on
 * the header action icon from getAnchorView(). Tapping the tip opens the module manager screen and
 * marks the tip as seen. bind() sends module-view tracking only when FeatureFlags allows it, and
 * then records that it was tracked.
 */
package com.yahoo.apps.yahooapp.view.news.module;

import com.yahoo.apps.yahooapp.R;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.analytics.FeatureFlags;
import com.yahoo.apps.yahooapp.util.ViewUtils;
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager;
import com.yahoo.apps.yahooapp.util.tooltip.ViewContainer;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.reorder.ModuleManagerActivity;
import com.yahoo.apps.yahooapp.view.news.substream.NewsSubStreamActivity;

import kotlin.jvm.internal.Intrinsics;

public final class NewsModuleViewHolder extends com.yahoo.apps.yahooapp.view.news.base.NewsModuleViewHolder implements ViewContainer {
    private final ContentOptionListener contentOptionListener;
    private final String pSec;
    private final String sec;
    private final String secStream;

    /**
     * All arguments are forwarded to the base holder first. The null checks run after the super
     * call, so a null argument throws only once the base constructor has already run.
     */
    public NewsModuleViewHolder(View itemView, String pSec, String sec, String secStream, String slk, ContentOptionListener contentOptionListener, ViewModelProvider.Factory viewModelFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager autoPlayManager) {
        super(itemView, pSec, sec, secStream, slk, contentOptionListener, viewModelFactory, singleNewsViewPool, topicsViewPool, autoPlayManager);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        Intrinsics.checkParameterIsNotNull(pSec, "pSec");
        Intrinsics.checkParameterIsNotNull(sec, "sec");
        Intrinsics.checkParameterIsNotNull(secStream, "secStream");
        Intrinsics.checkParameterIsNotNull(slk, "slk");
        Intrinsics.checkParameterIsNotNull(contentOptionListener, "contentOptionListener");
        Intrinsics.checkParameterIsNotNull(viewModelFactory, "viewModelFactory");
        Intrinsics.checkParameterIsNotNull(singleNewsViewPool, "singleNewsViewPool");
        Intrinsics.checkParameterIsNotNull(topicsViewPool, "topicsViewPool");
        Intrinsics.checkParameterIsNotNull(autoPlayManager, "autoPlayManager");
        this.pSec = pSec;
        this.sec = sec;
        this.secStream = secStream;
        this.contentOptionListener = contentOptionListener;
    }

    @Override
    public final void release() {
        // The tip click handler launches the module manager only when the item view's context is
        // an Activity. The overflow tip is marked as seen in either case.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                View view2 = NewsModuleViewHolder.this.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view2, "itemView");
                Context context = view2.getContext();
                if (!(context instanceof Activity)) {
                    context = null;
                }
                Activity activity = (Activity) context;
                if (activity != null) {
                    ModuleManagerActivity.Launcher launcher = ModuleManagerActivity.LAUNCHER;
                    ModuleManagerActivity.Launcher.launchFromHome(activity);
                }
                TooltipManager tooltipManager = TooltipManager.INSTANCE;
                tooltipManager.markTipSeen(TooltipManager.TipType.NEWS_MODULE_OVERFLOW);
            }
        };
        TooltipManager tooltipManager = TooltipManager.INSTANCE;
        TooltipManager.TipType tipType = TooltipManager.TipType.NEWS_MODULE_OVERFLOW;
        View view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        // The tip is placed in the RelativeLayout with id tooltip inside this module's own view.
        // It points at the header action icon returned by getAnchorView().
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.tooltip);
        Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "itemView.tooltip");
        tooltipManager.scheduleTip(tipType, (View) relativeLayout, getAnchorView(), listener, true);
    }

    @Override
    public final Class<? extends NewsSubStreamActivity> getSubstreamActivityClass() {
        return NewsSubStreamActivity.class;
    }

    @Override
    public final String getHeaderTitle() {
        String string = this.resources.getString(R.string.yahoo_news_module_title);
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "resources.getString(R.st\u2026.yahoo_news_module_title)");
        return string;
    }

    @Override
    public final int getPersonalizedTitleRes() {
        return R.string.top_news_stories_for_you;
    }

    @Override
    public final int getTrendingTitleRes() {
        return R.string.trending_in_news;
    }

    @Override
    public final boolean shouldShowTrendingLabel() {
        return false;
    }

    @Override
    public final void bindModule() {
        super.bindModule();
        // Both strings go through the same view_more_label format. The content description is
        // filled with the full module title, while the visible footer text uses the lowercase
        // module name.
        this.moduleFooter.setContentDescription((CharSequence) this.resources.getString(R.string.view_more_label, new String[]{this.resources.getString(R.string.yahoo_news_module_title)}));
        this.moduleFooterText.setText((CharSequence) this.resources.getString(R.string.view_more_label, new String[]{this.resources.getString(R.string.news_module_name_lowercase)}));
        TooltipManager tooltipManager = TooltipManager.INSTANCE;
        // Registers this holder as the ViewContainer for the news overflow tip, so the tooltip
        // manager can work with this module's views.
        tooltipManager.registerTrigger(TooltipManager.TipType.NEWS_MODULE_OVERFLOW, (ViewContainer) this);
    }

    @Override
    public final void bind(StreamItem moduleItem, int i) {
        Intrinsics.checkParameterIsNotNull(moduleItem, "item");
        super.bind(moduleItem, i);
        // Hidden after super.bind(), so whatever the base bind set, the label ends up gone for
        // this module; this matches shouldShowTrendingLabel() returning false.
        ViewUtils.setVisible((View) this.trendingLabel, false);
        FeatureFlags.Marker marker = FeatureFlags.Marker;
        // When allowed, tracking is sent with position i and the module name "news", and the flag
        // is then marked as tracked.
        if (FeatureFlags.shouldTrackModuleView()) {
            trackModuleView(i, "news");
            marker = FeatureFlags.Marker;
            FeatureFlags.markModuleViewTracked();
        }
    }

    @Override
    public final View getAnchorView() {
        View view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        // The header action icon is the view the overflow tip is anchored to.
        return (ImageView) view.findViewById(R.id.moduleHeaderAction);
    }
}
