/*
 * Handles a tap on the close icon of the sports promote card. It tells the interaction tracker the
 * promotion was dismissed, removes itself from the icon, hides the card and logs
 * reorder_card_dismiss.
 */
package com.yahoo.apps.yahooapp.view.sports;

import com.yahoo.apps.yahooapp.R;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.util.InteractionTracker;

import kotlin.jvm.internal.Intrinsics;

final class PromoteCloseListener implements View.OnClickListener {
   final SportsCardViewHolder holder;
   final InteractionTracker tracker;

   @Override
   public final void onClick(View it) {
      // The holder's interaction listener is private, so it is read through the holder's static
      // accessor.
      this.tracker.dismiss(SportsCardViewHolder.getInteractionListener(this.holder));
      // Once the close icon's listener is removed, a second tap on the icon does nothing.
      View root = this.holder.itemView;
      Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
      ((ImageView)root.findViewById(R.id.tv_close_promoter)).setOnClickListener((View.OnClickListener)null);
      root = this.holder.itemView;
      Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
      CardView promoteView = (CardView)root.findViewById(R.id.cv_promote);
      Intrinsics.checkExpressionValueIsNotNull(promoteView, "itemView.cv_promote");
      promoteView.setVisibility(View.GONE);
      SportsCardViewHolder.trackEvent("reorder_card_dismiss", AnalyticsTypes.EventTrigger.TAP, "sports");
   }

   PromoteCloseListener(SportsCardViewHolder holder, InteractionTracker tracker) {
      this.holder = holder;
      this.tracker = tracker;
   }
}
