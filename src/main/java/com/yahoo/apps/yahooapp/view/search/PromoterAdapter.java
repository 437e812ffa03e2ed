/*
 * Shows one promoter card for each quick action the user has picked, in the order the actions were
 * added. Binding fills the question and open-inbox texts from QuickActions. It also tags the
 * card's root view with its action, and that tag is how PromoterViewHolder learns which action a
 * tap belongs to.
 */
package com.yahoo.apps.yahooapp.view.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.tooltip.QuickActions;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a promoter card that will display a selection made by a user
 */
public final class PromoterAdapter extends RecyclerView.Adapter
{
    /**
     * Holds each action at most once, judged by equals, because addSelection checks contains
     * before adding.
     */
    private final List<QuickActions.Action> selections;

    private final SearchActivityListener listener;

    public PromoterAdapter(final SearchActivityListener searchActivityListener)
    {
        listener = searchActivityListener;
        selections = new ArrayList<>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        final View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promoter, parent, false);
        return new PromoterViewHolder(cardView, listener);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        PromoterViewHolder promoterViewHolder = (PromoterViewHolder) holder;
        QuickActions.Action selection = selections.get(position);

        final View itemView = promoterViewHolder.itemView;
        final ImageView closeButton = itemView.findViewById(R.id.tv_close_promoter);
        // The close button is GONE and takes no space, while the spark is INVISIBLE and still
        // keeps its space in the layout.
        closeButton.setVisibility(View.GONE);
        final ImageView sparkView = itemView.findViewById(R.id.iv_spark);
        sparkView.setVisibility(View.INVISIBLE);
        // The root view is made visible on every bind, so a card always shows after binding,
        // whatever visibility its recycled view had.
        itemView.setVisibility(View.VISIBLE);

        final Context context = itemView.getContext();
        final AppCompatTextView promoteText = itemView.findViewById(R.id.tv_promote_module);
        promoteText.setText(QuickActions.INSTANCE.questionFor(context, selection));
        final AppCompatTextView moveToTopText = itemView.findViewById(R.id.tv_move_module_to_top);
        moveToTopText.setText(QuickActions.INSTANCE.openInboxLabel(context, selection));

        // The move-to-top tap reads this tag back, so resetting it on each bind keeps a recycled
        // card pointing at its current action.
        itemView.setTag(selection);
    }

    @Override
    public final int getItemCount()
    {
        return selections.size();
    }

    public final void addSelection(final QuickActions.Action selection)
    {
        // Example: adding A, then B, then A again leaves [A, B], and the item count stays 2.
        if (!selections.contains(selection)) {
            selections.add(selection);
        }
    }

    public final void clearSelections()
    {
        selections.clear();
    }
}
