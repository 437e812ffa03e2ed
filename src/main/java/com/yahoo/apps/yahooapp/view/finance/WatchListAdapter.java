/*
 * RecyclerView adapter for the finance watch list. setItems replaces the ticker list, each ticker
 * row is built as a StockTickerHolder and bound with symbol, price and a formatted percentage, and
 * outside minihome one footer row follows the tickers. Binding also stores the TickerItem as the
 * row's tag, which StockTickerHolder reads on click. It then picks a profit or loss background and
 * accessibility label from the percentage and logs a slot view event.
 */
package com.yahoo.apps.yahooapp.view.finance;

import com.quatador.mobile.analytics.AnalyticsTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import kotlin.jvm.internal.Intrinsics;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class WatchListAdapter extends Adapter<ViewHolder> {

  public static final Companion companion = new Companion((byte) 0);
  /**
   * The adapter's own list; setItems copies into it, so later changes to the caller's list are not
   * seen until setItems is called again.
   */
  private final ArrayList<TickerItem> watchListsItems;
  private final boolean minihome;
  private final String section;

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }
  }

  public WatchListAdapter(boolean minihome, String section) {
    this.minihome = minihome;
    this.section = section;
    this.watchListsItems = new ArrayList();
  }

  @Override
  public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    FinanceViewHolder viewHolder;
    // Type 0 is a ticker row and any other type a footer; getItemViewType returns only 0 or 1.
    if (viewType != 0) {
      View view = inflater.inflate(R.layout.item_list_footer, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…st_footer, parent, false)");
      viewHolder = (FinanceViewHolder) (new FinanceFooterViewHolder(view, this.minihome));
    } else {
      View view = inflater.inflate(R.layout.item_finance_ticker, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…nce_ticker, parent,false)");
      viewHolder = (FinanceViewHolder) (new StockTickerHolder(view, this.minihome, this.section));
    }
    return (ViewHolder) viewHolder;
  }

  @Override
  public final void onBindViewHolder(ViewHolder holder, int position) {
    FinanceViewHolder vh = (FinanceViewHolder) holder;
    Intrinsics.checkParameterIsNotNull(vh, "holder");
    // Footer holders get no binding; only ticker holders read watchListsItems, and getItemViewType
    // gives them positions below its size.
    if (vh instanceof StockTickerHolder) {
      StockTickerHolder viewHolder = (StockTickerHolder) vh;
      Object listItem = this.watchListsItems.get(position);
      Intrinsics.checkExpressionValueIsNotNull(listItem, "watchListsItems[position]");
      TickerItem item = (TickerItem) listItem;
      Intrinsics.checkParameterIsNotNull(item, "item");
      View taggedView = viewHolder.itemView;
      Intrinsics.checkExpressionValueIsNotNull(taggedView, "itemView");
      // The tag is what StockTickerHolder.onClick reads to find the tapped ticker, so it is set on
      // every bind to follow recycling.
      taggedView.setTag(item);
      String symbol = item.symbol;
      String priceChange = item.priceChange;
      View itemView = viewHolder.itemView;
      Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
      Context context = itemView.getContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
      String format = context.getResources().getString(R.string.percentage);
      Intrinsics.checkExpressionValueIsNotNull(format, "itemView.context.resourc…ring(R.string.percentage)");
      // item.percentage is already a two-decimal string, so this only wraps it in the percentage
      // resource's pattern.
      String formatted = String.format(format, Arrays.copyOf(new Object[]{item.percentage}, 1));
      Intrinsics.checkExpressionValueIsNotNull(formatted, "java.lang.String.format(format, *args)");
      String percentage = formatted;
      viewHolder.symbolView.setText(symbol);
      viewHolder.priceView.setText(priceChange);
      viewHolder.percentView.setText(percentage);

      try {
        // Parses the already formatted percentage, e.g. "1.50" (or "1,50"), in the default locale it
        // was formatted in. Zero or negative counts as a loss. If parsing throws, the error is
        // logged, and the content description and background keep whatever the recycled view last
        // had.
        boolean isProfit = NumberFormat.getInstance().parse(item.percentage).doubleValue() > (double) 0;
        if (isProfit) {
          itemView = viewHolder.itemView;
          Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
          itemView.setContentDescription(viewHolder.resources.getString(R.string.fin_ticker_profit_label, new Object[]{symbol, percentage, priceChange}));
        } else {
          itemView = viewHolder.itemView;
          Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
          itemView.setContentDescription(viewHolder.resources.getString(R.string.fin_ticker_loss_label, new Object[]{symbol, percentage, priceChange}));
        }

        viewHolder.percentView.setBackgroundResource(isProfit ? R.drawable.rounded_profit_bg : R.drawable.rounded_loss_bg);
      } catch (Throwable e) {
        YCrashManager.logHandledException(e);
      }

      // Sent on every bind, so a row scrolled off and back sends another view event.
      Analytics.event("stream_slot_view", AnalyticsTypes.EventTrigger.UNCATEGORIZED)
          .param("pt", viewHolder.minihome ? "minihome" : "home")
          .param("mpos", position)
          .param("p_sec", "finance")
          .param("sec", viewHolder.section)
          .send();
      return;
    }
  }

  public final void setItems(List<TickerItem> items) {
    Intrinsics.checkParameterIsNotNull(items, "items");
    // Clear then addAll replaces the whole list, and notifyDataSetChanged redraws every row,
    // including the footer.
    this.watchListsItems.clear();
    ArrayList watchList = this.watchListsItems;
    Collection newItems = items;
    watchList.addAll(newItems);
    this.notifyDataSetChanged();
  }

  @Override
  public final int getItemCount() {
    // Outside minihome one footer row is added: three tickers give a count of 4.
    return this.minihome ? this.watchListsItems.size() : this.watchListsItems.size() + 1;
  }

  @Override
  public final int getItemViewType(int position) {
    if (minihome) {
      return 0;
    } else {
      // With three tickers, positions 0 to 2 are tickers and position 3 is the footer; in minihome
      // every position is a ticker.
      return position < this.watchListsItems.size() ? 0 : 1;
    }
  }

}
