/*
 * Drives the list of video sections in the top header: an optional customize tile comes first,
 * then one row per playlist section. setItems fills the list. scrollToSection moves the active
 * flag to the section whose label matches and scrolls to it, or else reports the first section
 * with videos to the listener as a click. While attached, the active section's holder is the video
 * manager's progress listener, and it is removed again on detach.
 */
package com.yahoo.apps.yahooapp.view.video.topheadervideo.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.video.VEModuleManager;
import com.yahoo.apps.yahooapp.view.base.BaseViewHolder;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.base.ModuleViewHolder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter for showing the sections in the top header area.
 */
public final class SectionAdapter extends RecyclerView.Adapter {

  public static final SectionAdapterCompanion Companion = new SectionAdapterCompanion();

  private final AppConfig config;
  private final VEModuleManager videoManager;
  private final SectionListener listener;
  /**
   * When topic management is on, index 0 holds the edit tile, so section positions are shifted by
   * one.
   */
  private List<StreamItem> items;
  /**
   * Index in items of the active section, or -1 when none is selected.
   */
  private int selectedIndex;

  /**
   * Constructor for this class.
   */
  public SectionAdapter(SectionListener listener, AppConfig config) {
    this.listener = listener;
    this.config = config;
    this.videoManager = ComponentHolder.Companion.getComponent().getVideoManager();
    items = new ArrayList<>();
    selectedIndex = -1;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((BaseViewHolder) holder).bind(items.get(position), position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    BaseViewHolder viewHolder;
    // View types are SectionType ordinals taken from StreamItem.getViewType. Every row uses the
    // same layout, and an unknown type falls back to a topic holder.
    if (viewType == SectionType.SECTION_TOPIC.ordinal()) {
      View view = inflater.inflate(R.layout.item_video_section_layout, parent, false);
      viewHolder = new SectionViewHolder(view, listener);
    } else if (viewType == SectionType.SECTION_EDIT_ICON.ordinal()) {
      View view = inflater.inflate(R.layout.item_video_section_layout, parent, false);
      viewHolder = new EditIconViewHolder(view, listener);
    } else {
      View view = inflater.inflate(R.layout.item_video_section_layout, parent, false);
      viewHolder = new SectionViewHolder(view, listener);
    }
    return viewHolder;
  }

  @Override
  public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    BaseViewHolder bHolder = (BaseViewHolder) holder;
    super.onViewAttachedToWindow(bHolder);
    VEModuleManager.ProgressListener listener = videoManager.progressListener;
    // The manager holds a single progress listener. This holder takes that slot only if it is a
    // SectionViewHolder whose row is tagged with an active SectionItem.
    if (!Intrinsics.areEqual(listener, bHolder)) {
      if (bHolder.itemView.getTag() instanceof SectionItem) {
        SectionItem item = (SectionItem) bHolder.itemView.getTag();
        if (item.isActive && bHolder instanceof SectionViewHolder) {
          VEModuleManager vem = videoManager;
          SectionViewHolder pl = (SectionViewHolder) bHolder;
          vem.progressListener = (VEModuleManager.ProgressListener) pl;
        }
      }
    }
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    BaseViewHolder bHolder = (BaseViewHolder) holder;
    super.onViewDetachedFromWindow(bHolder);
    // Cleared only when this holder is the registered one, so detaching another row never drops
    // the active row's listener.
    if (Intrinsics.areEqual(videoManager.progressListener, bHolder)) {
      videoManager.progressListener = null;
    }
  }

  @Override
  public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    BaseViewHolder bHolder = (BaseViewHolder) holder;
    int position = bHolder.getAdapterPosition();
    // getAdapterPosition is NO_POSITION (-1) once the holder no longer maps to an item. Such
    // holders, and positions past the end of items, are not unbound.
    StreamItem moduleItem = position == RecyclerView.NO_POSITION ? null :
        position < items.size() ? items.get(position) : null;
    if (moduleItem != null && bHolder instanceof ModuleViewHolder) {
      bHolder.unbind();
    }
    super.onViewRecycled(holder);
  }

  /**
   * Sets the items of this adapter, preceded by the edit icon when topic management is enabled.
   *
   * @param value the list of sections to set.
   */
  public void setItems(List<StreamItem> value) {
    // Example: with topic management on and three sections passed, items becomes [edit, s1, s2,
    // s3] and every row is rebound.
    items.clear();
    if (config.isTopicManagementEnabled()) {
      items.add(new EditIconSectionItem());
    }
    items.addAll(value);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Scrolls to the given section in the given RecyclerView.
   * @param recyclerView The RecyclerView to scroll to the specified section.
   * @param section The section to scroll to.
   */
  public void scrollToSection(RecyclerView recyclerView, VEPlaylistSection section) {
    // reset the state of selected element
    if (selectedIndex >= 0 && selectedIndex < items.size()) {
      // The old selection is set to isActive false and its row is rebound before the new selection
      // is looked up.
      StreamItem oldSelectedSectionItem = CollectionsKt.getOrNull(items, selectedIndex);
      if (oldSelectedSectionItem != null) {
        SectionItem sectionItem =
            oldSelectedSectionItem instanceof SectionItem ? (SectionItem) oldSelectedSectionItem :
                null;
        if (sectionItem != null) {
          sectionItem.isActive = false;
        }
      }
      notifyItemChanged(selectedIndex);
    }
    // set new state
    int oIndex = 0;
    Iterable allItems = items;
    Collection results = new ArrayList(CollectionsKt.collectionSizeOrDefault(allItems, 10));
    // Labels are compared null-safely and the first match wins. Example: items [edit, A, B] with
    // section label B set selectedIndex to 2, rebind that row, scroll to it and return early.
    for (Object element : allItems) {
      int index = oIndex++;
      StreamItem sItem = (StreamItem) element;
      SectionItem sectionItem = sItem instanceof SectionItem ? (SectionItem) sItem : null;
      String sectionLabel =
          sectionItem != null ? sectionItem.section.getLabel() : null;
      if (sectionItem != null && Intrinsics.areEqual(sectionLabel, section.getLabel())) {
        sectionItem.isActive = true;
        selectedIndex = index;
        notifyItemChanged(selectedIndex);
        recyclerView.smoothScrollToPosition(selectedIndex);
        return;
      } else {
        // Reset on every non-match, so if the loop ends without a match, selectedIndex is -1 even
        // if it held a valid index before.
        selectedIndex = -1;
        results.add(Unit.INSTANCE);
      }
    }
    // find first section to be active
    if (selectedIndex == -1 && items.size() > 0) {
      selectedIndex = findFirstTopicIndex();
      StreamItem moduleItem = CollectionsKt.getOrNull(items, selectedIndex);
      if (moduleItem != null && moduleItem instanceof SectionItem) {
        SectionItem sectionItem = (SectionItem) moduleItem;
        listener.onSectionClick(sectionItem.section, SectionType.SECTION_TOPIC, selectedIndex);
      }
    }
  }

  /**
   * Finds the first topic section item with non-empty video list.
   * @return The index of the first topic section with non-empty video list, or -1 if none.
   */
  private int findFirstTopicIndex() {
    int index = 0;
    // The index counts every item, the edit tile included, so it can be used directly on items.
    // Example: [edit, A with no videos, B with two] returns 2.
    for (StreamItem element : this.items) {
      boolean hasVideo = element instanceof SectionItem
          && ((SectionItem) element).section.getVideos() != null
          && ((SectionItem) element).section.getVideos().size() > 0;
      if (hasVideo) {
        return index;
      }
      index++;
    }
    return -1;
  }

  @Override
  public int getItemViewType(int position) {
    return (items.get(position)).getViewType();
  }

  public enum SectionType {
    SECTION_TOPIC("Topic"),
    SECTION_EDIT_ICON("EditIcon");

    SectionType(String label) {
      this.label = label;
    }

    private final String label;
  }

  /**
   * Listener to receive the click on specific video section.
   */
  public interface SectionListener {
    /**
     * The edit tile sends a null section with position 0. The adapter's own fallback in
     * scrollToSection sends an index into items.
     */
    void onSectionClick(
        @Nullable VEPlaylistSection section, SectionType sectionType, int position);
  }

  public static final class SectionAdapterCompanion {

    private SectionAdapterCompanion() {

    }
  }
}
