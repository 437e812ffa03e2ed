/*
 * Binds a finance news card: the base news card binding runs first, then a ticker row shows the
 * article's symbol and price change, but only when the article is a FinanceNewsArticle with a
 * payload. The ticker row is hidden at the start of every bind and made visible again only on that
 * path, so a reused holder never keeps a stale ticker. The price text uses the shamrock colour for
 * gains, red for losses, and the layout's own colours for no change.
 */
package com.yahoo.apps.yahooapp.view.finance;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.base.NewsCardViewHolder;

public final class FinanceNewsHolder extends NewsCardViewHolder {
  private final TextView tickerSymbol;
  private final TextView tickerPrice;
  private final ColorStateList defaultPriceColors;
  private final Group tickerContainer;

  public FinanceNewsHolder(View itemView, int layout, String pSec,
      String sec, ContentOptionListener contentOptionListener) {
    super(itemView, layout, pSec, sec, contentOptionListener);
    tickerSymbol = itemView.findViewById(R.id.tv_symbol);
    tickerPrice = itemView.findViewById(R.id.tv_price_change);
    // Captured before any bind changes the colour, so the zero-change branch can restore the
    // layout's original colours on a reused view.
    defaultPriceColors = tickerPrice.getTextColors();
    tickerContainer = itemView.findViewById(R.id.ll_ticker);
  }

  @Override
  public final void bind(int position, ViewItem baseArticle,
      boolean isOneLine, boolean isTwoLineInterestFeedViewHolder, boolean forceWrapText) {
    super.bind(
        position,
        baseArticle,
        isOneLine,
        isTwoLineInterestFeedViewHolder,
        false
    );
    // The caller must pass a NewsArticle; any other ViewItem makes this cast throw.
    NewsArticle article = (NewsArticle) baseArticle;

    // Hidden first because the holder is reused: a card bound earlier with a ticker would
    // otherwise keep showing it for a plain article.
    tickerContainer.setVisibility(View.GONE);

    if (!(article instanceof FinanceNewsArticle)) {
      return;
    }
    FinanceNewsArticle item = (FinanceNewsArticle) article;
    if (item.payload == null) {
      return;
    }

    tickerContainer.setVisibility(View.VISIBLE);
    tickerSymbol.setText(item.payload.symbol);

    double change = item.payload.priceChange;
    double percentage = item.payload.percentage;
    // The sign argument is "+" only for a positive change; zero and negative changes pass an empty
    // sign, so 1.25 gets the "+" prefix while -1.25 and 0 do not.
    if (change > 0) {
      tickerPrice.setTextColor(
          ContextCompat.getColor(itemView.getContext(), R.color.shamrock));
      tickerPrice.setText(
          String.format(
              itemView.getContext().getResources().getString(R.string.fin_news_price_change),
              "+", change, percentage, "%"));
    } else if (change < 0) {
      tickerPrice.setTextColor(
          ContextCompat.getColor(itemView.getContext(), R.color.red));
      tickerPrice.setText(
          String.format(
              itemView.getContext().getResources().getString(R.string.fin_news_price_change),
              "", change, percentage, "%"));
    } else {
      tickerPrice.setTextColor(defaultPriceColors);
      tickerPrice.setText(
          String.format(
              itemView.getContext().getResources().getString(R.string.fin_news_price_change),
              "", change, percentage, "%"));
    }
  }
}
