/*
 * Supplies the coupon rows inside one section of the more screen. The section type fixed at
 * construction decides which layout is inflated and which holder class wraps each row, so the
 * viewType argument is never consulted. onBindViewHolder then hands the item at that position to
 * the holder's bind. The items list is filled from outside the class, and nothing here tells
 * RecyclerView when it changes.
 */
package com.yahoo.apps.yahooapp.view.coupon.morescreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.CouponItemClickListener;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CouponListAdapter
  extends RecyclerView.Adapter
{
  private final CouponItemClickListener clipListener;
  private final CouponMoreAdapter.CouponSectionType couponType;
  /**
   * Package-private so the owning section can fill it; getItemCount and onBindViewHolder read it
   * directly, so adapter positions index straight into this list.
   */
  ArrayList<CouponItem> items;
  
  public CouponListAdapter(@Nullable CouponItemClickListener paramCouponItemClickListener, @NotNull CouponMoreAdapter.CouponSectionType paramCouponSectionType)
  {
    clipListener = paramCouponItemClickListener;
    couponType = paramCouponSectionType;
    items = new ArrayList<>();
  }
  
  @Override
  public final int getItemCount()
  {
    return items.size();
  }
  
  @Override
  public final void onBindViewHolder(@NotNull RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    // The cast holds because every holder made by onCreateViewHolder extends CouponViewHolder.
    CouponViewHolder localCouponViewHolder = (CouponViewHolder)paramViewHolder;
    Object localObject = items.get(paramInt);
    localCouponViewHolder.bind((CouponItem)localObject);
  }
  
  @NotNull
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup paramViewGroup, int paramInt)
  {
    LayoutInflater inflater = LayoutInflater.from(paramViewGroup.getContext());
    View localView;
    switch (couponType)
    {
    case CLIPPED: 
      localView = inflater.inflate(R.layout.item_more_single_clipped_coupon, paramViewGroup, false);
      return (RecyclerView.ViewHolder)new ClippedCouponViewHolder(localView, "minihome");
    case EXPIRING: 
      localView = inflater.inflate(R.layout.item_more_single_expiring_coupon, paramViewGroup, false);
      // Only the expiring holder receives clipListener; it reports clip-icon toggles through it.
      CouponItemClickListener localListener = clipListener;
      return (RecyclerView.ViewHolder)new ExpiringCouponViewHolder(localView, localListener, "minihome");
    case TOP: 
      localView = inflater.inflate(R.layout.item_more_single_top_coupon, paramViewGroup, false);
      return (RecyclerView.ViewHolder)new TopCouponViewHolder(localView, "minihome");
    default: 
      throw new NoWhenBranchMatchedException();
    }
  }
}
