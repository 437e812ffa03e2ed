/*
 * Handles a tap on the promote card's close icon: tells the tracker it was dismissed through the
 * holder's interaction listener, removes this listener from the icon, hides the card and logs a
 * dismiss event.
 */
package com.yahoo.apps.yahooapp.view.finance;

import com.quatador.mobile.analytics.AnalyticsTypes;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.InteractionTracker;

final class PromoterDismissClickListener
  implements View.OnClickListener
{
  final FinanceModuleViewHolder holder;
  final InteractionTracker tracker;

  PromoterDismissClickListener(FinanceModuleViewHolder holder, InteractionTracker tracker)
  {
    this.holder = holder;
    this.tracker = tracker;
  }
  
  @Override
  public final void onClick(View view)
  {
    // The tracker is told first, before any view changes.
    tracker.dismiss(FinanceModuleViewHolder.getInteractionListener(holder));
    View itemView = holder.itemView;
    ((ImageView)itemView.findViewById(R.id.tv_close_promoter)).setOnClickListener(null);
    CardView promoteCard = (CardView)holder.itemView.findViewById(R.id.cv_promote);
    promoteCard.setVisibility(View.GONE);
    FinanceModuleViewHolder.trackEvent("reorder_card_dismiss", AnalyticsTypes.EventTrigger.TAP, "finance");
  }
}
