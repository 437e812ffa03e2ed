/*
 * Binds one row of the top coupons section, which shows a coupon image rather than a provider
 * logo. The constructor finds the views once and registers the holder as the row's click listener,
 * relying on the onClick inherited from CouponViewHolder. bind tags the row with its item and
 * fills in the text and image.
 */
package com.yahoo.apps.yahooapp.view.coupon.morescreen;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.CouponType;
import com.yahoo.apps.yahooapp.view.coupon.CouponUtils;

import org.jetbrains.annotations.NotNull;

public final class TopCouponViewHolder
  extends CouponViewHolder
  implements View.OnClickListener
{
  private ImageView couponImageView;
  private TextView descriptionView;
  private TextView expiryView;
  private TextView providerNameView;
  
  public TopCouponViewHolder(@NotNull View paramView, @NotNull String paramString)
  {
    super(paramView, paramString);
    descriptionView = ((TextView)(AppCompatTextView)paramView.findViewById(R.id.tv_more_single_coupon_description));
    expiryView = ((TextView)(AppCompatTextView)paramView.findViewById(R.id.tv_more_single_coupon_expiry));
    providerNameView = ((TextView)(AppCompatTextView)paramView.findViewById(R.id.tv_more_single_coupon_provider_name));
    couponImageView = ((ImageView)paramView.findViewById(R.id.iv_more_single_provider_image));
    paramView.setOnClickListener((View.OnClickListener)this);
  }
  
  @Override
  public final void bind(@NotNull CouponItem paramCouponItem)
  {
    View localObject1 = this.itemView;
    // Click handling reads this tag to learn which coupon the recycled row currently shows.
    localObject1.setTag(paramCouponItem);
    TextView localTextView = providerNameView;
    CouponUtils.Companion localCompanion = CouponUtils.companion;
    View localView = this.itemView;
    Context localContext = localView.getContext();
    // As in the expiring row, CouponUtils combines the provider name and the expiry text into this
    // line.
    localTextView.setText((CharSequence)localCompanion.getProviderName(localContext, paramCouponItem.providerName, paramCouponItem.getExpiresText()));
    descriptionView.setText((CharSequence)paramCouponItem.getDescription());
    expiryView.setText((CharSequence)paramCouponItem.getExpiresText());
    localCompanion = CouponUtils.companion;
    localView = this.itemView;
    localContext = localView.getContext();
    ImageView localImageView = couponImageView;
    // Unlike the expiring row, this loads the coupon's imageUrl rather than providerImageUrl, and
    // it passes GROUPON with the flag set to true.
    localCompanion.loadImage(localContext, localImageView, paramCouponItem.imageUrl, CouponType.GROUPON, true);
  }
}
