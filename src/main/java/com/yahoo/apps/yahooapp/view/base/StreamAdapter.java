/*
 * Paged adapter of news entities that adds one footer row after the data whenever networkState is
 * non-null and not equal to the shared success state. setNetworkState compares footer presence
 * before and after a change. It then tells the RecyclerView about an insert, a removal or a change
 * of that row.
 */
package com.yahoo.apps.yahooapp.view.base;

import androidx.annotation.Nullable;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;

import kotlin.jvm.internal.Intrinsics;

public abstract class StreamAdapter extends PagedListAdapter<NewsEntity, ArticleViewHolder> {

  public static final StreamAdapter.Companion companion = new StreamAdapter.Companion();

  @Nullable
  protected NetworkState networkState;

  private static final DiffUtil.ItemCallback<NewsEntity> diffCallback =
      (DiffUtil.ItemCallback) new DiffUtil.ItemCallback<NewsEntity>() {

        @Override
        public final boolean areItemsTheSame(NewsEntity newsEntity, NewsEntity newsEntity2) {
          // Items match on id, so an article whose other fields change keeps its row.
          return Intrinsics.areEqual((Object) newsEntity.id, (Object) newsEntity2.id);
        }

        @Override
        public final boolean areContentsTheSame(NewsEntity newsEntity, NewsEntity newsEntity2) {
          // Contents compare with NewsEntity.equals; any difference rebinds the row.
          return Intrinsics.areEqual(newsEntity, newsEntity2);
        }
      };

  public StreamAdapter() {
    super(diffCallback);
  }

  public final void setNetworkState(@Nullable NetworkState newNetworkState) {
    NetworkState previousState = networkState;
    boolean previousExtraRow = hasLoadingFooter();
    this.networkState = newNetworkState;
    boolean newExtraRow = hasLoadingFooter();

    if (previousExtraRow != newExtraRow) {
      if (previousExtraRow) {
        // super.getItemCount counts only data rows, which is also the footer's index; with 20
        // items, the footer at index 20 is removed.
        super.notifyItemRemoved(super.getItemCount());
      } else {
        super.notifyItemInserted(super.getItemCount());
      }
    } else if (newExtraRow && !Intrinsics.areEqual(previousState, newNetworkState)) {
      // The footer stays but its state differs, for example RUNNING to FAILED. getItemCount() - 1
      // is the footer row, which is rebound in place.
      super.notifyItemChanged(getItemCount() - 1);
    }
  }

  protected final boolean hasLoadingFooter() {
    NetworkState networkState2 = networkState;
    // A null state also means no footer.
    return (networkState2 != null)
        && !Intrinsics.areEqual(networkState2, NetworkState.getSuccess());
  }

  @Override
  public int getItemCount() {
    return super.getItemCount() + (hasLoadingFooter() ? 1 : 0);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte b) {
      this();
    }
  }
}
