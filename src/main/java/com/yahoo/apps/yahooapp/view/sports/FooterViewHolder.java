/*
 * Footer row of the scoreboard list that opens the full list of games when tapped. The constructor
 * builds the all-games address once, from a stored preference with a string resource as default,
 * and registers the holder as its own click listener. On each click a boolean preference picks the
 * path: when true, the address gets webview parameters, opens through the custom tab launcher, and
 * a tap event is logged with the card position; when false or unset, the all-games activity is
 * started with the card position in its extras.
 */
package com.yahoo.apps.yahooapp.view.sports;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.view.sports.detail.SportsAllGamesActivity;
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher;
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback;

/**
 * ViewHolder of footer.
 */
public final class FooterViewHolder extends BaseViewHolder implements View.OnClickListener {

    public static final Companion Companion = new Companion();

    /**
     * Position of this card in the stream.
     */
    private final int cardPosition;

    /**
     * Fixed at construction as the base address plus a constant query string, so a changed address
     * preference only affects holders created later.
     */
    private final String scoreboardUrl;

    public static final class Companion {
        private Companion() {}
    }

    /**
     * Constructor for {@link FooterViewHolder}.
     *
     * @param cardPosition cardPosition
     */
    public FooterViewHolder(View itemView, int cardPosition) {
        super(itemView);
        this.cardPosition = cardPosition;
        // The preference value wins when present; otherwise the bundled string resource is used as
        // the base address.
        AppConfig appConfig = ComponentHolder.Companion.getComponent().getAppConfig();
        String allGamesBaseUrl =
                appConfig.preferences.getString(
                        "key_sports_view_all_games_url",
                        appConfig.context.getString(R.string.SPORTS_VIEW_ALL_GAMES_URL));
        scoreboardUrl = allGamesBaseUrl + "?webview=2&yahooapp=1";
        // The whole row is clickable, not only the label, and clicks go to onClick below.
        itemView.setOnClickListener(this);
        AppCompatTextView footerView = itemView.findViewById(R.id.tv_list_footer);
        footerView.setText(itemView.getContext().getString(R.string.view_other_games));
    }

    /**
     * Triggers when footer item is clicked.
     * @param view The view triggering the event
     */
    @Override
    public void onClick(View view) {
        AppConfig appConfig = ComponentHolder.Companion.getComponent().getAppConfig();
        // The preference defaults to false, so without it every tap takes the native activity path
        // in the else branch.
        if (appConfig.preferences.getBoolean(
                "key_sports_use_all_games_webview", false)) {
            if (view != null) {
                Context context = itemView.getContext();
                // More webview parameters are added at click time, on top of the query string
                // fixed in the constructor.
                String sschUrl = AppUtils.Companion.appendWebviewParams(scoreboardUrl);
                // Null is passed as the second argument and a WebViewFallback as the fallback; a
                // tap analytics event tagged with section sports and the card position follows the
                // launch.
                CustomTabLauncher.Companion.launchCustomTabOrFallback(
                        context,
                        null,
                        Uri.parse(sschUrl),
                        new WebViewFallback(101, false, 2));

                // Record analytics
                Analytics
                        .event("stream_more_tap", AnalyticsTypes.EventTrigger.TAP)
                        .param("pt", "home")
                        .param("p_sec", "sports")
                        .param("mpos", cardPosition)
                        .param("sec", "sports")
                        .param("slk", "View all games")
                        .send();
            }
        } else {
            // Native path: the card position is passed in the extras under SPORTS_CARD_POS, and no
            // analytics event is sent here.
            Context context = itemView.getContext();
            Intent intent = new Intent(context, SportsAllGamesActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("SPORTS_CARD_POS", cardPosition);
            intent.putExtras(bundle);
            itemView.getContext().startActivity(intent);
        }
    }
}
