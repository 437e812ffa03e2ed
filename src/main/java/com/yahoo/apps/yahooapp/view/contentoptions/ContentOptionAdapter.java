/*
 * A RecyclerView adapter shows a fixed list of ContentOption rows for one article. Each view
 * holder is created with the shared listener and article. Binding stores the option in the row's
 * tag, sets the title and icon, and makes the holder the row's click listener. The list is neither
 * copied nor changed here, so its size and order are exactly what the caller passed.
 */
package com.yahoo.apps.yahooapp.view.contentoptions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;

import java.util.List;

public final class ContentOptionAdapter extends RecyclerView.Adapter {
    private final List<ContentOption> options;
    private final ContentOptionListener listener;
    private final NewsArticle article;

    public ContentOptionAdapter(List<ContentOption> options,
                                ContentOptionListener contentOptionListener,
                                NewsArticle article) {
        super();
        this.options = options;
        this.listener = contentOptionListener;
        this.article = article;
    }

    public final int getItemCount() {
        return this.options.size();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates ContentOptionViewHolder.
        ContentOptionViewHolder viewHolder = (ContentOptionViewHolder)holder;
        ContentOption item = this.options.get(position);
        View itemView = viewHolder.itemView;
        // The tag is reset on every bind because recycled rows are reused for other positions, and
        // a stale tag would point at the wrong option.
        itemView.setTag(item);
        AppCompatTextView titleView = viewHolder.getTitleView();
        titleView.setText((CharSequence)item.title);
        viewHolder.getIconView().setImageResource(item.iconRes);
        viewHolder.itemView.setOnClickListener((View.OnClickListener)null);
        // The holder itself handles the row's clicks; it was built with the listener and article.
        viewHolder.itemView.setOnClickListener((View.OnClickListener)viewHolder);
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_option, parent, false);
        ContentOptionListener optionListener = this.listener;
        NewsArticle optionArticle = this.article;
        return (RecyclerView.ViewHolder)(new ContentOptionViewHolder(view, optionListener, optionArticle));
    }
}
