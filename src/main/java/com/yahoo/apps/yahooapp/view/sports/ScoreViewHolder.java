/*
 * Score row of the scoreboard list: it shows two teams, their points, icons, a winner marker and
 * two status lines for one game, and opens the game page when tapped. The constructor looks up
 * every child view and resolves colors, triangle drawables and the image placeholder once, so bind
 * only assigns values. bind fills the views from an entity, loads icons with Glide, styles the row
 * by the entity's status type and logs a view event; because holders are recycled, each branch
 * sets every style it touches so values from an earlier game do not linger. getStatusText and
 * getStatusDetail map the status type to the two status lines, and trackStreamEvent sends both the
 * view and the click events with the card and adapter positions.
 */
package com.yahoo.apps.yahooapp.view.sports;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.local.entity.SportsScoreboardEntity;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.view.util.CookieGlideUrl;
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher;
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * ViewHolder of sports score.
 */
public final class ScoreViewHolder extends BaseViewHolder {

    public static final Companion Companion = new Companion();

    /**
     * Home team name.
     */
    private final TextView homeTeamView;
    /**
     * Away team name.
     */
    private final TextView awayTeamView;
    /**
     * Home team score.
     */
    private final TextView homePointsView;
    /**
     * Away team score.
     */
    private final TextView awayPointsView;
    /**
     * Home team icon.
     */
    private final ImageView homeIconView;
    /**
     * Away team icon.
     */
    private final ImageView awayIconView;
    /**
     * Icon of home team winning.
     */
    private final ImageView homeWinningView;
    /**
     * Icon of away team winning.
     */
    private final ImageView awayWinningView;
    /**
     * Status of the game.
     */
    private final TextView gameStatusView;
    /**
     * Extra status details.
     */
    private final TextView gameExtStatusView;

    /**
     * Base url of sports score website.
     */
    private final String baseUrl;
    /**
     * Color of away team name
     */
    private final int awayColor;
    /**
     * Color of home team name
     */
    private final int homeColor;
    /**
     * Color of pregame points
     */
    private final int pregamePointsColor;
    /**
     * Color of pregame team name
     */
    private final int pregameTeamColor;
    /**
     * Drawable orange triangle
     */
    private final Drawable orangeTriangle;
    /**
     * Drawable black triangle
     */
    private final Drawable blackTriangle;

    /**
     * Request option for glide.
     */
    private final RequestOptions requestOptions;

    /**
     * Position of this card in the stream.
     */
    private final int cardPosition;

    public static final class Companion {
        private Companion() {}
    }

    /**
     * Constructor for {@link ScoreViewHolder}.
     */
    public ScoreViewHolder(View itemView, int cardPosition) {
        super(itemView);
        this.cardPosition = cardPosition;
        homeTeamView = itemView.findViewById(R.id.tv_home_team);
        awayTeamView = itemView.findViewById(R.id.tv_away_team);
        homePointsView = itemView.findViewById(R.id.tv_home_points);
        awayPointsView = itemView.findViewById(R.id.tv_away_points);
        homeIconView = itemView.findViewById(R.id.iv_home_icon);
        awayIconView = itemView.findViewById(R.id.iv_away_icon);
        homeWinningView = itemView.findViewById(R.id.iv_home_winning);
        awayWinningView = itemView.findViewById(R.id.iv_away_winning);
        gameStatusView = itemView.findViewById(R.id.tv_game_status);
        gameExtStatusView = itemView.findViewById(R.id.tv_game_ext_status);
        // Colors, drawables and the base address are resolved once per holder here instead of on
        // every bind.
        Resources resources = itemView.getResources();
        baseUrl = resources.getString(R.string.SPORTS_SCORES_BASE_URL);
        awayColor = ContextCompat.getColor(itemView.getContext(), R.color.sports_away_team);
        homeColor = ContextCompat.getColor(itemView.getContext(), R.color.sports_home_team);
        pregamePointsColor = ContextCompat.getColor(itemView.getContext(), R.color.sports_pregame_points);
        pregameTeamColor = ContextCompat.getColor(itemView.getContext(), R.color.sports_pregame_team);
        // The black triangle marks the leading side of any game that is not final and the orange
        // one the winner of a final game; the choice is made in bind.
        orangeTriangle = ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_orange_triangle);
        blackTriangle = ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_black_triangle);
        // Placeholder color shown while a team icon downloads; both icon requests apply it.
        requestOptions = new RequestOptions().placeholder(R.color.paleGreyTwo);
    }

    /**
     * Bind sports scoreboard items to UI elements in the view.
     *
     * @param scoreboardItem sports score info
     */
    public void bind(SportsScoreboardEntity scoreboardItem) {
        // Every bind overwrites all text fields, so a recycled row never keeps an earlier game's
        // names or points.
        homeTeamView.setText(scoreboardItem.homeName);
        awayTeamView.setText(scoreboardItem.awayName);
        homePointsView.setText(scoreboardItem.homePoints);
        awayPointsView.setText(scoreboardItem.awayPoints);
        // getStatusText also sets the status line's color, red only for in-progress games, so
        // color and text are updated together.
        gameStatusView.setText(getStatusText(scoreboardItem));
        gameExtStatusView.setText(getStatusDetail(scoreboardItem));

        // With an icon address the image loads as a bitmap through CookieGlideUrl.toGlideUrl; with
        // a null or empty one, the view is filled with the placeholder color so a recycled row
        // drops the previous team's logo.
        String homeIcon = scoreboardItem.homeIcon;
        if (!TextUtils.isEmpty(homeIcon)) {
            Glide.with(itemView.getContext())
                    .asBitmap()
                    .apply(requestOptions)
                    .load(CookieGlideUrl.Companion.toGlideUrl(String.valueOf(homeIcon)))
                    .into(homeIconView);
        } else {
            Glide.with(itemView.getContext())
                    .load(
                            new ColorDrawable(ContextCompat.getColor(
                                    itemView.getContext(), R.color.paleGreyTwo)))
                    .into(homeIconView);
        }

        String awayIcon = scoreboardItem.awayIcon;
        if (!TextUtils.isEmpty(awayIcon)) {
            Glide.with(itemView.getContext())
                    .asBitmap()
                    .load(CookieGlideUrl.Companion.toGlideUrl(String.valueOf(awayIcon)))
                    .apply(requestOptions)
                    .into(awayIconView);
        } else {
            Glide.with(itemView.getContext())
                    .load(
                            new ColorDrawable(ContextCompat.getColor(
                                    itemView.getContext(), R.color.paleGreyTwo)))
                    .into(awayIconView);
        }

        // A new listener is set on each bind so a tap uses the entity of the game now shown; its
        // fields are read at click time.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The game address is baseUrl joined directly with the entity's gameUrl, with no
                // separator added, plus webview parameters; the launch and the click event happen
                // only when gameUrl is non-empty.
                if (!TextUtils.isEmpty(scoreboardItem.gameUrl)) {
                    String gameUrl = AppUtils.Companion.appendWebviewParams(
                            baseUrl + scoreboardItem.gameUrl);
                    Context context = itemView.getContext();
                    CustomTabLauncher.Companion.launchCustomTabOrFallback(
                        context,
                        null,
                        Uri.parse(gameUrl),
                        new WebViewFallback(101, false, 2));
                    trackStreamEvent(
                            "stream_slot_click", AnalyticsTypes.EventTrigger.TAP, scoreboardItem);
                } else {
                    // An empty address opens nothing: the tap is reported to the crash manager as
                    // a handled error naming the game id, and no click event is sent.
                    YCrashManager.logHandledException(
                        new Error("Empty game detail url for game " + scoreboardItem.gameId));
                }
            }
        });
        // Pregame rows use the pregame colors and the plain default typeface on all four labels;
        // any other status, null included, uses team colors with the away labels bold and the home
        // labels normal weight.
        String statusType = scoreboardItem.statusType;
        if (statusType != null && statusType.equals("status.type.pregame")) {
            awayTeamView.setTextColor(pregameTeamColor);
            homeTeamView.setTextColor(pregameTeamColor);
            homePointsView.setTextColor(pregamePointsColor);
            awayPointsView.setTextColor(pregamePointsColor);
            awayPointsView.setTypeface(Typeface.DEFAULT);
            awayTeamView.setTypeface(Typeface.DEFAULT);
            homePointsView.setTypeface(Typeface.DEFAULT);
            homeTeamView.setTypeface(Typeface.DEFAULT);
        } else {
            awayTeamView.setTextColor(awayColor);
            homeTeamView.setTextColor(homeColor);
            homePointsView.setTextColor(homeColor);
            awayPointsView.setTextColor(awayColor);
            awayPointsView.setTypeface(awayPointsView.getTypeface(), Typeface.BOLD);
            awayTeamView.setTypeface(awayTeamView.getTypeface(), Typeface.BOLD);
            homePointsView.setTypeface(homePointsView.getTypeface(), Typeface.NORMAL);
            homeTeamView.setTypeface(homeTeamView.getTypeface(), Typeface.NORMAL);
        }

        // Marker choice: orange only for status final, black for every other status including
        // in-progress and null. Example: a final game won by the home team shows an orange
        // triangle beside home and hides the away marker.
        Drawable indicator = blackTriangle;
        if ("status.type.final".equals(scoreboardItem.statusType)) {
            indicator = orangeTriangle;
        }
        // Each side is checked on its own against the winner name, and TextUtils.equals counts two
        // nulls as equal; INVISIBLE keeps the marker's space in the layout.
        if (TextUtils.equals(scoreboardItem.winningTeamName, scoreboardItem.homeName)) {
            homeWinningView.setImageDrawable(indicator);
            homeWinningView.setVisibility(View.VISIBLE);
        } else {
            homeWinningView.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.equals(scoreboardItem.winningTeamName, scoreboardItem.awayName)) {
            awayWinningView.setImageDrawable(indicator);
            awayWinningView.setVisibility(View.VISIBLE);
        } else {
            awayWinningView.setVisibility(View.INVISIBLE);
        }

        // A view event is sent on every bind, so a row scrolled back into view logs it again.
        trackStreamEvent("stream_slot_view", AnalyticsTypes.EventTrigger.UNCATEGORIZED, scoreboardItem);
    }

    /**
     * Status line text and color by status type: in_progress gives the shared live label in red;
     * pregame and final give the entity's status in black; unknown or null types give an empty
     * string in black. Example: a final game with status "Final" shows "Final" in black.
     */
    private String getStatusText(SportsScoreboardEntity scoreboardItem) {
        String statusType = scoreboardItem.statusType;
        String text;
        if (statusType != null) {
            switch (statusType) {
                case "status.type.in_progress":
                    gameStatusView.setTextColor(Color.RED);
                    text = SportsScoreboardEntity.getLiveLabel();
                    break;
                case "status.type.pregame":
                case "status.type.final":
                    gameStatusView.setTextColor(Color.BLACK);
                    text = scoreboardItem.status;
                    // A null status becomes an empty string so the text view is always cleared.
                    if (text == null) {
                        text = "";
                    }
                    break;
                default:
                    gameStatusView.setTextColor(Color.BLACK);
                    text = "";
                    break;
            }
        } else {
            gameStatusView.setTextColor(Color.BLACK);
            text = "";
        }
        return text;
    }

    private static String getStatusDetail(SportsScoreboardEntity scoreboardItem) {
        String text;
        String statusType = scoreboardItem.statusType;
        text = "";
        if (statusType != null) {
            switch (statusType) {
                case "status.type.pregame":
                    if (!TextUtils.isEmpty(scoreboardItem.location)) {
                        text = "@" + scoreboardItem.location;
                    }
                    break;
                case "status.type.in_progress":
                    text = scoreboardItem.status;
                    if (text == null) {
                        text = "";
                    }
                    break;
                // Final games keep the empty text set above.
                case "status.type.final":
                    break;
            }
        }
        return text;
    }

    /**
     * Convenience method to track stream slot analytics event
     *
     * @param eventName full event name
     * @param eventTrigger EventTrigger
     * @param scoreboardItem The entity to track analytics for
     */
    private void trackStreamEvent(
            String eventName,
            AnalyticsTypes.EventTrigger eventTrigger,
            SportsScoreboardEntity scoreboardItem) {
        // mpos is the card's place in the stream, cpos this row's adapter position at send time,
        // and slk the game id; getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the
        // holder is not tied to adapter data.
        Analytics
                .event(eventName, eventTrigger)
                .param("pt", "home")
                .param("mpos", cardPosition)
                .param("p_sec", "sports")
                .param("sec", "scoreboard")
                .param("cpos", getAdapterPosition())
                .param("slk", scoreboardItem.gameId)
                .send();
    }
}
