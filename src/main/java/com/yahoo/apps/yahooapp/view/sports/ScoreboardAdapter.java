/*
 * RecyclerView adapter that shows at most three games from its list, followed by one footer row.
 * Positions below min(size, 3) use view type 0 and get a score row bound to the matching entity;
 * the next position is type 1, a footer that is never bound with data. Both holder kinds receive
 * the stream card position given to the constructor. The list is package-visible so classes in the
 * same package can fill it; example: with five games the count is 4, positions 0 to 2 are scores
 * and 3 is the footer, and with an empty list the count is 1, the footer alone.
 */
package com.yahoo.apps.yahooapp.view.sports;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.entity.SportsScoreboardEntity;

import java.util.ArrayList;

/**
 * Adapter of sports scoreboard. Sample layout is as below: <pre>
 * --------------------------
 * |                        |
 *     - ScoreCardView 0
 * |                        |
 * --------------------------
 * |                        |
 *     - ScoreCardView 1
 * |                        |
 * --------------------------
 * |                        |
 *     - ScoreCardView 2
 * |                        |
 * --------------------------
 * | -- View All Games -- |
 *     - "View all games" button
 * |                        |
 * -------------------------- </pre>
 */
public final class ScoreboardAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}
    }

    /**
     * List of sports scores.
     */
    final ArrayList<SportsScoreboardEntity> scoreboardItems = new ArrayList<>();

    /**
     * Position of this card in the stream.
     */
    private final int cardPosition;

    /**
     * Constructor for {@link ScoreboardAdapter}.
     */
    public ScoreboardAdapter(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        // Type 0 from getItemViewType means a score row; any other value builds a footer.
        if (viewType == 0) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_sports_score, parent, false);
            baseViewHolder = new ScoreViewHolder(view, cardPosition);
        } else {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_list_footer, parent, false);
            baseViewHolder = new FooterViewHolder(view, cardPosition);
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Footer positions need no binding; the cast holds because getItemViewType makes every
        // position below the visible count a score row.
        if (position < getVisibleItemCount()) {
            ((ScoreViewHolder) holder).bind(scoreboardItems.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getVisibleItemCount()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer, which is always present, even with no games.
        return getVisibleItemCount() + 1;
    }

    private int getVisibleItemCount() {
        // Caps the shown games at three; games past the third get no row.
        return Math.min(scoreboardItems.size(), 3);
    }
}
