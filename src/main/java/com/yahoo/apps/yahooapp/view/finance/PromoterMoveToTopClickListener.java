/*
 * Handles a tap on the promote card's move-to-top action: asks the tracker to move the module
 * through the holder's interaction listener, hides the card, removes both promoter listeners so
 * neither keeps the holder and tracker, and logs a tap event.
 */
package com.yahoo.apps.yahooapp.view.finance;

import com.quatador.mobile.analytics.AnalyticsTypes;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.InteractionTracker;

final class PromoterMoveToTopClickListener
  implements View.OnClickListener
{
  final FinanceModuleViewHolder holder;
  final InteractionTracker tracker;

  PromoterMoveToTopClickListener(FinanceModuleViewHolder holder, InteractionTracker tracker)
  {
    this.holder = holder;
    this.tracker = tracker;
  }
  
  @Override
  public final void onClick(View view)
  {
    // The tracker call comes first, before the card is hidden.
    tracker.moveToTop(FinanceModuleViewHolder.getInteractionListener(holder));
    View itemView = holder.itemView;
    ((CardView)itemView.findViewById(R.id.cv_promote)).setVisibility(View.GONE);
    // itemView is read from the holder again before each lookup.
    itemView = holder.itemView;
    ((ImageView)itemView.findViewById(R.id.tv_close_promoter)).setOnClickListener(null);
    itemView = holder.itemView;
    ((AppCompatTextView)itemView.findViewById(R.id.tv_move_module_to_top)).setOnClickListener(null);
    // Logged last, after the card is hidden and both listeners are removed.
    FinanceModuleViewHolder.trackEvent("reorder_card_tap", AnalyticsTypes.EventTrigger.TAP, "finance");
  }
}
