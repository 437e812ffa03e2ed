/*
 * Holds one section of the coupon more screen: a header title, a nested coupon list and an
 * empty-state message, all configured by the section type given at construction. The constructor
 * first sets a vertical layout manager. The type switch then either replaces it with a horizontal,
 * snapping one for clipped coupons or adds a divider for the other two types, and it sets the
 * header text. Finally the constructor attaches a CouponListAdapter of the same type. The adapter
 * field is package-visible so the owner can fill its items, and setEmptyVisibility toggles the
 * empty message.
 */
package com.yahoo.apps.yahooapp.view.coupon.morescreen;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.coupon.CouponItemClickListener;
import com.yahoo.apps.yahooapp.view.util.HorizontalSpacingDecoration;
import com.yahoo.apps.yahooapp.view.util.NestableHorizontalRecyclerView;
import com.yahoo.apps.yahooapp.view.util.PaddedDividerDecoration;

import org.jetbrains.annotations.NotNull;

public final class CouponSectionViewHolder
  extends RecyclerView.ViewHolder
{
  /**
   * Built with this section's type, so its rows always match the header chosen here.
   */
  final CouponListAdapter adapter;
  private final RecyclerView couponList;
  private final CouponMoreAdapter.CouponSectionType couponType;
  private final AppCompatTextView emptyView;
  private final AppCompatTextView headerTitleView;
  private Resources resources;
  
  public CouponSectionViewHolder(@NotNull View paramView, @NotNull CouponItemClickListener paramCouponItemClickListener, @NotNull CouponMoreAdapter.CouponSectionType paramCouponSectionType)
  {
    super(paramView);
    couponType = paramCouponSectionType;
    headerTitleView = (AppCompatTextView)paramView.findViewById(R.id.tv_more_coupon_header_title);
    RecyclerView localRecyclerView = (RecyclerView)(NestableHorizontalRecyclerView)paramView.findViewById(R.id.rv_more_coupons);
    couponList = localRecyclerView;
    // Kept for the header strings here and for the empty-state strings that setEmptyVisibility
    // sets later.
    resources = paramView.getResources();
    emptyView = ((AppCompatTextView)paramView.findViewById(R.id.tv_empty_info));
    Context context = paramView.getContext();
    // Orientation 1 is vertical. The CLIPPED branch swaps in a horizontal manager (orientation 0),
    // so only the expiring and top sections keep this one.
    localRecyclerView.setLayoutManager((RecyclerView.LayoutManager)new LinearLayoutManager(context, 1, false));
    switch (couponType)
    {
    case CLIPPED:
      // Clipped coupons scroll horizontally, snapping one page at a time.
      localRecyclerView.addItemDecoration((RecyclerView.ItemDecoration)new HorizontalSpacingDecoration(resources.getDimensionPixelSize(R.dimen.theme_default_padding)));
      Context localContext = this.itemView.getContext();
      localRecyclerView.setLayoutManager((RecyclerView.LayoutManager)new LinearLayoutManager(localContext, 0, false));
      new PagerSnapHelper().attachToRecyclerView(localRecyclerView);
      headerTitleView.setText((CharSequence)resources.getString(R.string.clipped_coupons));
      break;
    case EXPIRING:
      addDividerDecoration();
      headerTitleView.setText((CharSequence)resources.getString(R.string.top_coupons_in_mail));
      break;
    case TOP:
      addDividerDecoration();
      headerTitleView.setText((CharSequence)resources.getString(R.string.local_coupon));
      break;
    default:
      break;
    }
    adapter = new CouponListAdapter(paramCouponItemClickListener, couponType);
    couponList.setAdapter((RecyclerView.Adapter)adapter);
  }
  
  /**
   * Gives the expiring and top sections, the vertical ones, their PaddedDividerDecoration; the
   * clipped section uses horizontal spacing instead.
   */
  private final void addDividerDecoration()
  {
    RecyclerView localRecyclerView = couponList;
    Context localContext = this.itemView.getContext();
    localRecyclerView.addItemDecoration((RecyclerView.ItemDecoration)new PaddedDividerDecoration(localContext, 0, false, false, 14));
  }
  
  /**
   * Takes a View visibility constant. Only 0, which is View.VISIBLE, also sets the type-specific
   * empty text, so hiding with GONE or INVISIBLE leaves the last text in place.
   */
  final void setEmptyVisibility(int paramInt)
  {
    AppCompatTextView localAppCompatTextView = emptyView;
    localAppCompatTextView.setVisibility(paramInt);
    if (paramInt == 0) {
      switch (couponType)
      {
      case CLIPPED: 
        localAppCompatTextView = emptyView;
        localAppCompatTextView.setText((CharSequence)resources.getString(R.string.empty_clipped_message));
        return;
      case EXPIRING: 
        localAppCompatTextView = emptyView;
        localAppCompatTextView.setText((CharSequence)resources.getString(R.string.empty_expiring_message));
        return;
      case TOP: 
        localAppCompatTextView = emptyView;
        localAppCompatTextView.setText((CharSequence)resources.getString(R.string.empty_top_message));
        return;
      default: 
        return;
      }
    }
  }
}
