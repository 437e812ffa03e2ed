/*
 * Feeds a RecyclerView with bio entries from items, inflating item_bio rows wrapped in
 * BioViewHolder. Each bind puts the entry's label in one text view and its values, joined and
 * stripped of HTML, in another.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.model.local.entity.WebSearchEntity;
import com.yahoo.apps.yahooapp.util.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BioListAdapter extends RecyclerView.Adapter {
  /**
   * Read by position when binding and sized for the row count; it starts empty.
   */
  final List<WebSearchEntity.WebSearchBioEntity> items;

  public BioListAdapter() {
    this.items = (List) new ArrayList();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_bio, parent, false);
    return new BioViewHolder(view);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    BioViewHolder bioHolder = (BioViewHolder) holder;
    WebSearchEntity.WebSearchBioEntity entity = this.items.get(position);
    Iterable data = (Iterable) entity.data;

    // Capacity is data's size when data is a Collection, otherwise 10; the content is unaffected.
    Collection texts = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(data, 10)));

    Iterator iterator = data.iterator();

    while (iterator.hasNext()) {
      WebSearchEntity.WebSearchBioEntity.WebSearchInfoValue info = (WebSearchEntity.WebSearchBioEntity.WebSearchInfoValue) iterator.next();
      texts.add(info.text);
    }

    // All values of the entry, separated by commas
    String value = CollectionsKt.joinToString((Iterable) ((List) texts), (CharSequence) ", ", "", "", -1, "...", null);
    // The join above has limit -1, so it never truncates and the "..." marker goes unused; values
    // "A" and "B" become "A, B". The entity goes into the row's tag so code holding the view can
    // recover it.
    bioHolder.itemView.setTag(entity);
    AppCompatTextView textView = (AppCompatTextView) bioHolder.itemView.findViewById(R.id.tv_bio_label);
    textView.setText((CharSequence) entity.label);
    textView = (AppCompatTextView) bioHolder.itemView.findViewById(R.id.tv_bio_value);
    AppUtils.Helpers helpers = AppUtils.Companion;
    textView.setText((CharSequence) helpers.stripHtml(value));
  }

  @Override
  public final int getItemCount() {
    return this.items.size();
  }
}
