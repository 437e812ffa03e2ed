/*
 * Adapts a flat list of NavEntry records to a RecyclerView, where an entry with a null item is a
 * group header and any other entry is a selectable row. getItemViewType picks the type from that
 * null check, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * hands the entry to that holder's bind. A tap on a row reports its authLevel and href to the
 * ItemSelectListener given to the constructor. Callers fill or clear the items list directly, and
 * no notify call is made here when it changes.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.util.ArrayList;
import java.util.List;

final class AccountInfoAdapter extends RecyclerView.Adapter {
  final static class GroupViewHolder extends BaseViewHolder {
    TextView headerView;
    View groupView;
    View groupBottomDivider;

    GroupViewHolder(View itemView) {
      super(itemView);
      headerView = itemView.findViewById(R.id.phoenix_account_info_header);
      groupView = itemView.findViewById(R.id.account_info_group);
      groupBottomDivider = itemView.findViewById(R.id.group_bottom_divider);

    }

    @Override
    final void bind(Object itemData) {
      if (itemData instanceof NavEntry) {
        NavEntry entry = (NavEntry) itemData;
        headerView.setText(entry.header.title);
        // The spoken label puts the localized heading string before the title, so accessibility
        // services get the heading marker along with the text.
        headerView.setContentDescription(headerView.getContext().getString(R.string.phoenix_accessibility_heading) + " " + entry.header.title);

        // An empty title sets the group view's height to the header-height dimension; a non-empty
        // title leaves the layout params untouched.
        if (StringUtils.isEmpty(entry.header.title)) {
          RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) groupView.getLayoutParams();
          params.height = groupView.getResources().getDimensionPixelSize(R.dimen.phoenix_account_info_header_height);
          groupView.setLayoutParams(params);
        }
      }
    }
  }

  public interface ItemSelectListener {
    void onSelected(String guid, String targetUrl);
  }

  final static class ItemViewHolder extends BaseViewHolder {
    final TextView titleView;
    private final TextView subtitleView;
    private final ItemSelectListener itemListener;
    /**
     * Set by bind and read when the row is tapped, because the click listener is attached once in
     * the constructor rather than on each bind.
     */
    private NavEntry boundItem;
    View bottomDivider;

    ItemViewHolder(View view, ItemSelectListener listener) {
      super(view);
      titleView = view.findViewById(R.id.account_info_item_title);
      subtitleView = view.findViewById(R.id.account_info_item_subtitle);

      itemListener = listener;
      view.setOnClickListener(this::onItemClicked);
      bottomDivider = view.findViewById(R.id.item_bottom_divider);
    }

    private void onItemClicked(View v) {
      itemListener.onSelected(boundItem.item.authLevel, boundItem.item.href);
    }

    @Override
    final void bind(Object itemData) {
      if (itemData instanceof NavEntry) {
        NavEntry entry = (NavEntry) itemData;
        titleView.setText(entry.item.title);
        titleView.setContentDescription(entry.item.title + " " + titleView.getContext().getString(R.string.phoenix_accessibility_button));
        subtitleView.setText(entry.item.desc);
        boundItem = entry;
      }
    }
  }

  abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
    BaseViewHolder(View itemView) {
      super(itemView);
    }

    /**
     * Implemented by subtypes to handle binding item data to their respective views.
     * @param item data to bind
     */
    abstract void bind(Object item);
  }

  List<NavEntry> items;
  private final ItemSelectListener listener;

  AccountInfoAdapter(ItemSelectListener clickListener) {
    listener = clickListener;
    items = new ArrayList<>();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  // 1 is a group header, 2 is a selectable item
  @Override
  public int getItemViewType(int position) {
    // Header entries carry no item, so only type 2 rows reach ItemViewHolder, whose bind reads
    // entry.item without a null check.
    return items.get(position).item == null ? 1 : 2;
  }

  public void clearItems() {
    items.clear();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 1:
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.phoenix_account_info_group, parent, false));

      case 2:
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.phoenix_account_info_item, parent, false), listener);

      // Not reached for types produced by getItemViewType, which returns only 1 or 2.
      default:
        throw new IllegalArgumentException("Invalid View Type");
    }
  }

  /**
   * Both holder types extend BaseViewHolder, so the cast holds; each bind ignores data that is not
   * a NavEntry.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((BaseViewHolder) holder).bind(items.get(position));
  }
}
