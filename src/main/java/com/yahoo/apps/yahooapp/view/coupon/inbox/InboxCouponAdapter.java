/*
 * Extends BaseCouponAdapter to show the inbox coupons followed by one footer row whose text comes
 * from the view_all_coupons string. getItemCount adds one slot to the base count; getItemViewType
 * gives 0 to positions inside coupons and 1 to positions at or past coupons.size().
 * onCreateCouponViewHolder turns 0 into an InboxCouponViewHolder and anything else into a
 * CouponMoreViewHolder. Binding goes through onBindCouponViewHolder, which fills the footer itself
 * and passes coupon rows to the base class.
 */
package com.yahoo.apps.yahooapp.view.coupon.inbox;

import com.yahoo.apps.yahooapp.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.view.coupon.BaseCouponAdapter;
import com.yahoo.apps.yahooapp.view.coupon.CouponItemClickListener;
import com.yahoo.apps.yahooapp.view.coupon.CouponMoreViewHolder;
import com.yahoo.apps.yahooapp.view.coupon.CouponViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class InboxCouponAdapter extends BaseCouponAdapter {
    private final CouponItemClickListener clickListener;
    public static final Companion Companion = new Companion((byte) 0);

    public InboxCouponAdapter(final CouponItemClickListener listener) {
        super();
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        clickListener = listener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder kinds made by onCreateCouponViewHolder are CouponViewHolder subtypes, so
        // this cast holds.
        onBindCouponViewHolder((CouponViewHolder) holder, position);
    }

    @Override
    public final CouponViewHolder onCreateCouponViewHolder(final ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Type 0 is what getItemViewType returns for coupon positions.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_single_inbox_coupon, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…ox_coupon, parent, false)");
            return new InboxCouponViewHolder(view, clickListener);
        }
        // Any other view type is the trailing "view all" footer
        final Object companion = CouponMoreViewHolder.companion;
        return new CouponMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_footer, parent, false));
    }

    @Override
    public final int getItemViewType(final int position) {
        // For example, with 3 coupons, positions 0 to 2 return 0 and position 3, the footer slot,
        // returns 1.
        return position < coupons.size() ? 0 : 1;
    }

    @Override
    public final void onBindCouponViewHolder(final CouponViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The footer is filled here and returns early, so the base binding never runs for the
        // footer position.
        if (holder instanceof CouponMoreViewHolder) {
            CouponMoreViewHolder ref = (CouponMoreViewHolder) holder;
            int view_all_coupons = R.string.view_all_coupons;
            AppCompatTextView ref2 = ref.itemView.findViewById(R.id.tv_list_footer);
            Intrinsics.checkExpressionValueIsNotNull(ref2, "itemView.tv_list_footer");
            ref2.setText((CharSequence) ref.itemView.getContext().getString(view_all_coupons));
            return;
        }
        super.onBindCouponViewHolder(holder, position);
    }

    @Override
    public final int getItemCount() {
        // The extra slot is the footer; with a base count of 0 the footer is the only row shown.
        return super.getItemCount() + 1;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
