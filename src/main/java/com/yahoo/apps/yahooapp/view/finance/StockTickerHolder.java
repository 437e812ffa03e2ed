/*
 * A watch-list row holder that, on a tap, opens the stock's quote page through CustomTabLauncher
 * with a WebViewFallback and logs a click event. WatchListAdapter fills the three text views and
 * stores the row's TickerItem as the itemView tag; onClick reads that tag back, so a click does
 * nothing unless the row was bound. The quote URL parts come from the app config once, in the
 * constructor.
 */
package com.yahoo.apps.yahooapp.view.finance;

import com.quatador.mobile.analytics.AnalyticsTypes;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher;
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback;

public final class StockTickerHolder extends FinanceViewHolder implements View.OnClickListener {
  public static final Companion companion = new Companion((byte) 0);
  final TextView symbolView;
  final TextView priceView;
  final TextView percentView;
  final Resources resources;
  final boolean minihome;
  final String section;
  private final String baseUrl;
  private final String altBaseUrl;
  private final boolean useAltBase;
  private final String urlPrefix;
  private final String urlSuffix;

  public StockTickerHolder(View itemView, boolean minihome, String section) {
    super(itemView);
    this.minihome = minihome;
    this.section = section;
    symbolView = (AppCompatTextView) itemView.findViewById(R.id.tv_fin_ticker_symbol);
    priceView = (AppCompatTextView) itemView.findViewById(R.id.tv_fin_ticker_price);
    percentView = (AppCompatTextView) itemView.findViewById(R.id.tv_fin_ticker_percent);

    baseUrl = ComponentHolder.Companion.getComponent().getAppConfig().getFinanceQuotesUrl();
    altBaseUrl = ComponentHolder.Companion.getComponent().getAppConfig().getFinanceQuoteLeafUrl();
    useAltBase = ComponentHolder.Companion.getComponent().getAppConfig().isFinanceUseQuoteLeafUrl();
    // Config is read only here, so a holder keeps the URL choice it was created with. With the
    // alternate base, the subpath follows the symbol: prefix P, symbol XYZ and suffix S give
    // PXYZS; otherwise the URL is P followed by XYZ with no suffix.
    urlPrefix = useAltBase ? altBaseUrl : baseUrl;
    urlSuffix = ComponentHolder.Companion.getComponent().getAppConfig().getFinanceQuoteUrlSubpath();
    resources = itemView.getContext().getResources();

    // The holder is its own listener on the whole row, so the view passed to onClick is the
    // itemView whose tag the adapter set.
    itemView.setOnClickListener(this);
  }


  @Override
  public final void onClick(View view) {
    Object item = view != null ? view.getTag() : null;
    if (item instanceof TickerItem) {
      TickerItem ticker = (TickerItem) item;
      String url = (useAltBase) ?
          urlPrefix + (ticker.symbol) + urlSuffix :
          urlPrefix + (ticker.symbol);

      Context context = itemView.getContext();
      Uri uri = Uri.parse(AppUtils.Companion.appendWebviewParams(url));
      CustomTabLauncher.Companion.launchCustomTabOrFallback(
          context,
          null,
          uri,
          new WebViewFallback(Integer.valueOf(100), false, 2));

      // mpos is the row's layout position at click time, and pt tells the minihome list apart from
      // the home list.
      Analytics.event("stream_slot_click", AnalyticsTypes.EventTrigger.TAP)
          .param("pt", minihome ? "minihome" : "home")
          .param("mpos", getLayoutPosition())
          .param("p_sec", "finance")
          .param("sec", section)
          .param("slk", ticker.symbol)
          .param("elm", "stockquote")
          .send();
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }
  }
}
