/*
 * Binds a clipped coupon into one row of the horizontal clipped-coupon list. The constructor looks
 * up the three text views once and registers the holder as the row's click listener, and bind
 * fills them for each item. The onClick that receives those clicks is inherited from
 * CouponViewHolder, because this class declares none.
 */
package com.yahoo.apps.yahooapp.view.coupon.morescreen;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.CouponType;

import org.jetbrains.annotations.NotNull;

public final class ClippedCouponViewHolder
  extends CouponViewHolder
  implements View.OnClickListener
{
  private TextView descriptionView;
  private TextView expiryView;
  private TextView providerNameView;
  
  public ClippedCouponViewHolder(@NotNull View paramView, @NotNull String paramString)
  {
    super(paramView, paramString);
    descriptionView = ((TextView)(AppCompatTextView)paramView.findViewById(R.id.tv_more_single_coupon_description));
    expiryView = ((TextView)(AppCompatTextView)paramView.findViewById(R.id.tv_more_single_coupon_expiry));
    providerNameView = ((TextView)(AppCompatTextView)paramView.findViewById(R.id.tv_more_single_provider_name));
    paramView.setOnClickListener((View.OnClickListener)this);
  }
  
  @Override
  public final void bind(@NotNull CouponItem paramCouponItem)
  {
    View localView = this.itemView;
    // Storing the item as the view's tag lets click handling read back whichever coupon the
    // recycled row currently shows.
    localView.setTag(paramCouponItem);
    providerNameView.setText((CharSequence)paramCouponItem.providerName);
    descriptionView.setText((CharSequence)paramCouponItem.getDescription());
    expiryView.setText((CharSequence)paramCouponItem.getExpiresText());
    // INBOX allows two description lines and GROUPON four; any other type keeps whatever limit the
    // view already has from its layout or an earlier binding.
    if (paramCouponItem.getType() == CouponType.INBOX)
    {
      descriptionView.setMaxLines(2);
      return;
    }
    if (paramCouponItem.getType() == CouponType.GROUPON)
    {
      descriptionView.setMaxLines(4);
    }
  }
}
