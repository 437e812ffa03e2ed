package com.yahoo.apps.yahooapp.view.video.topheadervideo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;

import java.util.ArrayList;

/**
 * This class is responsible to maintain the adapter for Entity List.
 *
 */
public final class EntityAdapter extends RecyclerView.Adapter {

  /**
   * Listener passed to each created holder.
   */
  public EntityItemViewHolder.StarChangeListener holderConfig;

  /**
   * The Entity List array.
   */
  private ArrayList<EntityItem> entities = new ArrayList<>();

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot must be false because RecyclerView adds the item view to the parent itself.
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout
        .item_video_entity_layout, parent, false);

    // holderConfig is read when each holder is created, so holders made before it is assigned keep
    // the earlier value.
    return new EntityItemViewHolder(v, holderConfig);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // This cast holds because onCreateViewHolder only ever creates EntityItemViewHolder.
    EntityItemViewHolder entityHolder = (EntityItemViewHolder) holder;
    EntityItem item = entities.get(position);
    entityHolder.itemView.setTag(item);
    AppCompatTextView entityView = entityHolder.itemView.findViewById(R.id.tv_entity);
    entityView.setText(item.entity.getLongName());
    AppCompatImageView star = entityHolder.star;
    // Set on every bind because a recycled holder still shows the previous item's star state.
    star.setSelected(item.isSelected);
  }

  @Override
  public int getItemCount() {
    return entities.size();
  }
}
