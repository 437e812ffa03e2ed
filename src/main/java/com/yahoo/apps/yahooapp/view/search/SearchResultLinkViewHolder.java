/*
 * Makes a search result profile row clickable, opening the link held in its link view's tag in a
 * Custom Tab with default builder settings. CustomTabLauncher performs the launch and is given
 * null as its last argument.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.R;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher;

public final class SearchResultLinkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  // Opens the profile link kept in the link view's tag
  @Override
  public final void onClick(View v) {
    CustomTabLauncher.Companion launcher = CustomTabLauncher.companion;
    Context context = this.itemView.getContext();
    CustomTabsIntent intent = (new CustomTabsIntent.Builder()).build();
    AppCompatTextView linkView = (AppCompatTextView) this.itemView.findViewById(R.id.tv_search_result_profile_link);
    // The tag must be set before any click, because a missing tag makes toString throw a
    // NullPointerException.
    Uri uri = Uri.parse(linkView.getTag().toString());
    launcher.launchCustomTabOrFallback(context, intent, uri, null);
  }

  public SearchResultLinkViewHolder(View itemView) {
    super(itemView);
    itemView.setOnClickListener((View.OnClickListener) this);
  }
}
