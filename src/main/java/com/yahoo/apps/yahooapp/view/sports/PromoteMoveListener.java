/*
 * Handles a tap on the move-to-top action of the sports promote card. It asks the interaction
 * tracker to move the module to the top, hides the card, clears both card listeners and logs
 * reorder_card_tap.
 */
package com.yahoo.apps.yahooapp.view.sports;

import com.yahoo.apps.yahooapp.R;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.util.InteractionTracker;

import kotlin.jvm.internal.Intrinsics;

final class PromoteMoveListener implements View.OnClickListener {
   final SportsCardViewHolder holder;
   final InteractionTracker tracker;

   @Override
   public final void onClick(View it) {
      // The tracker call comes before any view change, and it reaches the holder's private
      // listener through the static accessor.
      this.tracker.moveToTop(SportsCardViewHolder.getInteractionListener(this.holder));
      View root = this.holder.itemView;
      Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
      CardView promoteView = (CardView)root.findViewById(R.id.cv_promote);
      Intrinsics.checkExpressionValueIsNotNull(promoteView, "itemView.cv_promote");
      promoteView.setVisibility(View.GONE);
      // Both the close icon and the move action lose their listeners, so the hidden card keeps no
      // reference to this tracker and further taps do nothing.
      root = this.holder.itemView;
      Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
      ((ImageView)root.findViewById(R.id.tv_close_promoter)).setOnClickListener((View.OnClickListener)null);
      root = this.holder.itemView;
      Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
      ((AppCompatTextView)root.findViewById(R.id.tv_move_module_to_top)).setOnClickListener((View.OnClickListener)null);
      SportsCardViewHolder.trackEvent("reorder_card_tap", AnalyticsTypes.EventTrigger.TAP, "sports");
   }

   PromoteMoveListener(SportsCardViewHolder holder, InteractionTracker tracker) {
      this.holder = holder;
      this.tracker = tracker;
   }
}
