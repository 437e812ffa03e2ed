/*
 * Adapts the substream's news items to a RecyclerView using two row types keyed by layout resource
 * ids: article rows and a trailing network-state row. getItemViewType picks the type for a
 * position. onCreateViewHolder inflates the matching layout and wraps it in a
 * SubStreamNewsViewHolder or a SubStreamPlaceholderHolder. onBindViewHolder fills article rows
 * from NewsEntity items and fills the footer from the inherited networkState. The string fields
 * are read only when holders are created, so changing them affects only holders built afterwards.
 */
package com.yahoo.apps.yahooapp.view.content.substream;

import com.yahoo.apps.yahooapp.util.ViewUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.util.ViewUtils2;
import com.yahoo.apps.yahooapp.view.base.ArticleViewHolder;
import com.yahoo.apps.yahooapp.view.base.NetworkState;
import com.yahoo.apps.yahooapp.view.base.RequestStatus;
import com.yahoo.apps.yahooapp.view.base.StreamAdapter;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.substream.SubStreamNewsViewHolder;

public final class SubStreamAdapter extends StreamAdapter {
    private final ContentOptionListener contentOptionListener;
    String sectionName;
    String category;
    String cardType;
    String streamType;

    /**
     * The listener and the section, category and stream names are handed to every article holder
     * this adapter creates.
     */
    public SubStreamAdapter(ContentOptionListener contentOptionListener) {
        super();
        this.contentOptionListener = contentOptionListener;
        this.sectionName = "minihome";
        this.category = "news";
        this.cardType = "news-card";
        this.streamType = "news-stream";
    }

    @Override
    public final void onBindViewHolder(ArticleViewHolder viewHolder, int i) {
        ArticleViewHolder articleViewHolder = viewHolder;
        int itemViewType = getItemViewType(i);
        if (itemViewType == R.layout.item_single_news_article_list) {
            // A null item leaves the recycled holder showing whatever it bound before.
            NewsEntity newsEntity = getItem(i);
            if (newsEntity != null) {
                SubStreamNewsViewHolder subStreamNewsViewHolder = (SubStreamNewsViewHolder) articleViewHolder;
                // Each entity is converted to a NewsArticle view item on every bind, not cached.
                ViewItem fromEntity = (ViewItem) NewsArticle.Companion.fromEntity(newsEntity);
                subStreamNewsViewHolder.bind(i, fromEntity, true, true, false);
            }
        } else if (itemViewType == R.layout.item_network_state) {
            NetworkState networkState = this.networkState;
            SubStreamPlaceholderHolder subStreamPlaceholderHolder = (SubStreamPlaceholderHolder) articleViewHolder;
            View view = subStreamPlaceholderHolder.itemView;
            TextView textView = (TextView) view.findViewById(R.id.tv_progress_bar);
            // The progress text shows only while the request status is RUNNING; a null
            // networkState hides both the progress and error texts.
            ViewUtils.setVisible((View) textView, (networkState != null ? networkState.status : null) == RequestStatus.RUNNING);
            TextView textView2 = (TextView) view.findViewById(R.id.tv_error_msg);
            ViewUtils.setVisible((View) textView2, (networkState != null ? networkState.message : null) != null);
            TextView textView3 = (TextView) view.findViewById(R.id.tv_error_msg);
            String str = null;
            if (networkState != null) {
                str = networkState.message;
            }
            // A null message also clears any text left over from an earlier bind.
            textView3.setText((CharSequence) str);
        }
    }

    @Override
    public final ArticleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == R.layout.item_single_news_article_list) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_single_news_article_list, viewGroup, false);
            return new SubStreamNewsViewHolder(inflate, this.sectionName, this.category, this.streamType, this.contentOptionListener, false);
        } else if (i == R.layout.item_network_state) {
            View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_network_state, viewGroup, false);
            return new SubStreamPlaceholderHolder(inflate2, (byte) 0);
        } else {
            // View types come from getItemViewType, which returns only the two layout ids, so any
            // other value is rejected with the id in the message.
            throw new IllegalArgumentException("unknown view type ".concat(String.valueOf(i)));
        }
    }

    // The last row shows the network state while a footer is active
    @Override
    public final int getItemViewType(int i) {
        // For example, with a loading footer and getItemCount() of 5, position 4 is the network
        // row and positions 0 to 3 are articles; without a footer, every position is an article.
        return (hasLoadingFooter() && i == getItemCount() - 1) ? R.layout.item_network_state : R.layout.item_single_news_article_list;
    }
}
