/*
 * Extends the news paged-list adapter with one extra row kind for NflItem entries, and every other
 * item falls through to the parent at each step. getItemViewType tags an NflItem with the
 * aol_news_feed_nfl layout id. That same id is the view type, so createItemViewHolder can inflate
 * viewType directly into a FeedNFLViewHolder. bindItem then hands the holder the activity, this
 * adapter and the view model before loading videos. The detach and release hooks pause and unbind
 * NFL holders before the parent's own handling runs.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab.nfl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.nfl.NflVEModuleManager;
import com.yahoo.apps.yahooapp.nfl.NflViewModel;
import com.yahoo.apps.yahooapp.model.local.view.NflItem;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.NetworkUtils2;
import com.yahoo.apps.yahooapp.view.base.ArticleViewHolder;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.home.aoltab.AolNewsPagedListAdapter;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class NflPagedListAdapter extends AolNewsPagedListAdapter {
    private static final String TAG = "AolNflPagedListAdapter";

    public static final Companion Companion = new Companion();

    /**
     * These are held here for the adapter's lifetime and handed to each FeedNFLViewHolder on every
     * bind.
     */
    private final Activity activity;
    private final NflViewModel nflViewModel;
    private final NflVEModuleManager nflVEModuleManager;

    public NflPagedListAdapter(Activity activity, NflViewModel nflViewModel,
                               NflVEModuleManager nflVEModuleManager,
                               ContentOptionListener contentOptionListener,
                               DealOfTheDayAutoPlayManager autoPlayManager,
                               AppConfig yahooAppConfig, boolean showVerticalFeed) {
        super(contentOptionListener, yahooAppConfig, autoPlayManager, showVerticalFeed);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(nflViewModel, "nflViewModel");
        Intrinsics.checkParameterIsNotNull(nflVEModuleManager, "nflVEModuleManager");
        Intrinsics.checkParameterIsNotNull(contentOptionListener, "contentOptionListener");
        Intrinsics.checkParameterIsNotNull(autoPlayManager, "autoPlayManager");
        Intrinsics.checkParameterIsNotNull(yahooAppConfig, "yahooAppConfig");
        this.activity = activity;
        this.nflViewModel = nflViewModel;
        this.nflVEModuleManager = nflVEModuleManager;
    }

    @Override
    public final void bindItem(ArticleViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        if (holder instanceof FeedNFLViewHolder) {
            FeedNFLViewHolder feedNFLViewHolder = (FeedNFLViewHolder)holder;
            Intrinsics.checkParameterIsNotNull(activity, "callingActivity");
            Intrinsics.checkParameterIsNotNull(this, "callingAdapter");
            Intrinsics.checkParameterIsNotNull(nflViewModel, "nflViewModel");

            // The holder gets weak references to the activity and this adapter, so the holder
            // alone does not keep them reachable.
            feedNFLViewHolder.setActivity(new WeakReference<>(activity));
            feedNFLViewHolder.setFeedAdapter(new WeakReference<>(this));
            feedNFLViewHolder.setNflViewModel(nflViewModel);

            Context context = feedNFLViewHolder.getMView().getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "mView.context");
            SharedPreferences sharedPreferences = feedNFLViewHolder.getSharedPreferences();
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
            boolean isAutoPlayEnabled;
            // The autoplay preference defaults to 1 when unset. A value of 0 turns autoplay off, 1
            // turns it on only while NetworkUtils2 reports Wi-Fi, and 2 always turns it on. Any
            // other stored value also turns it off. Example: a stored 1 with Wi-Fi disconnected
            // gives false.
            switch (sharedPreferences.getInt("yapp_video_autoplay", 1)) {
                case 0:
                    isAutoPlayEnabled = false;
                    break;
                case 1:
                    isAutoPlayEnabled = NetworkUtils2.INSTANCE.isWifiConnected(context);
                    break;
                case 2:
                    isAutoPlayEnabled = true;
                    break;
                default:
                    isAutoPlayEnabled = false;
            }
            // The view model read back from the holder is the one set on it a few lines above.
            feedNFLViewHolder.loadVideos(isAutoPlayEnabled, feedNFLViewHolder.getNflViewModel());
        }
        else {
            super.bindItem(holder, position);
        }
    }

    @Override
    public final ArticleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Only the NFL layout id returned by getItemViewType gets a FeedNFLViewHolder; other ids
        // go to the parent.
        if (viewType == R.layout.aol_news_feed_nfl) {
            try {
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
                return new FeedNFLViewHolder(view, nflVEModuleManager);
            }
            catch(InflateException e) {
                // Rethrows with the parent view and the view type in hex appended to the message,
                // and copies the original stack trace so the failure still points at the inflate
                // call.
                String message = e.getMessage()+'\n'+"ViewGroup: "+'\''+ parent + '\''+'\n'
                        +"ViewType: "+'\''+"0x"+Integer.toHexString(viewType)+'\'';
                InflateException inflaterException = new InflateException(message);
                inflaterException.setStackTrace(e.getStackTrace());
                throw inflaterException;
            }
        }
        return super.createItemViewHolder(parent, viewType);
    }

    @Override
    public final int getItemViewType(int position) {
        // A null item fails instanceof and is typed by the parent.
        return getItem(position) instanceof NflItem
                ? R.layout.aol_news_feed_nfl
                : super.getItemViewType(position);
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        if (holder instanceof FeedNFLViewHolder) {
            FeedNFLViewHolder feedNFLViewHolder = (FeedNFLViewHolder)holder;
            // Marks the holder's load as NotStarted and pauses its NFL layout when one exists; the
            // layout can be null, hence the check.
            feedNFLViewHolder.setLoadState(FeedNFLViewHolder.LoadState.NotStarted);
            NFLLayout nflLayout = feedNFLViewHolder.getNflLayout();
            if (nflLayout != null) {
                nflLayout.pause();
            }
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public final void releaseHolder(ArticleViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        if (holder instanceof FeedNFLViewHolder) {
            // NFL holders are unbound here and then released by the parent like any other holder.
            holder.unbind();
        }
        super.releaseHolder(holder);
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
