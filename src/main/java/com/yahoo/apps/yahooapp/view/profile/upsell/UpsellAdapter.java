/*
 * Supplies the profile upsell list: a header item followed by a fixed set of promoted apps, built
 * once in the constructor. Each item's getViewType picks the layout in onCreateViewHolder, and
 * onBindViewHolder hands the item at a position to its holder's bind, so item classes and holder
 * classes must stay paired by view type.
 */
package com.yahoo.apps.yahooapp.view.profile.upsell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R.drawable;
import com.yahoo.apps.yahooapp.R.layout;
import com.yahoo.apps.yahooapp.R.string;

import java.util.ArrayList;
import java.util.List;

public final class UpsellAdapter extends RecyclerView.Adapter<UpsellViewHolder> {
  public static final Companion companion = new Companion();
  private final List<UpsellItem> items = new ArrayList<>();

  public UpsellAdapter() {
    // The header is added first so position 0 renders the header layout; the app items follow in
    // display order.
    items.add(new UpsellHeaderItem());

    items.add(
        new AppUpsellItem("com.yahoo.mobile.client.android.mail", drawable.ic_yahoo_mail,
            string.yahoo_mail_app_name));
    items.add(
        new AppUpsellItem(
            "com.yahoo.mobile.client.android.sportacular", drawable.ic_yahoo_sports,
            string.yahoo_sports_app_name));
    items.add(
        new AppUpsellItem(
            "com.yahoo.mobile.client.android.finance", drawable.ic_yahoo_finance,
            string.yahoo_finance_app_name));
    items.add(new AppUpsellItem("com.yahoo.mobile.client.android.yahoo", drawable.ic_yahoo_news,
        string.yahoo_news_app_name));
    items.add(new AppUpsellItem("com.yahoo.mobile.client.android.fantasyfootball",
        drawable.ic_yahoo_fantasy_sports, string.yahoo_fantasy_sports_app_name));
    items.add(new AppUpsellItem("com.yahoo.mobile.client.android.weather", drawable.ic_yahoo_weather,
        string.yahoo_weather_app_name));

    // This runs inside the constructor, before any RecyclerView attaches, so no observer is
    // registered yet to receive it.
    notifyDataSetChanged();
  }

  @Override public final void onBindViewHolder(UpsellViewHolder holder, int position) {
    holder.bind(items.get(position));
  }

  @Override public final UpsellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    UpsellViewHolder holder;
    // View type 0 is the header, any other type is an app row
    if (viewType == 0) {
      View v = LayoutInflater.from(parent.getContext())
          .inflate(layout.item_profile_upsell_header, parent, false);
      holder = new UpsellHeaderViewHolder(v);
    } else {
      View v = LayoutInflater.from(parent.getContext())
          .inflate(layout.item_profile_upsell_app, parent, false);
      holder = new AppUpsellViewHolder(v);
    }
    return holder;
  }

  @Override public final int getItemCount() {
    return items.size();
  }

  @Override public final int getItemViewType(int position) {
    // Example: position 0 yields 0 and gets the header layout, while position 3 yields 1 and gets
    // an app row.
    return items.get(position).getViewType();
  }

  public static final class Companion {
    private Companion() {}
  }
}
