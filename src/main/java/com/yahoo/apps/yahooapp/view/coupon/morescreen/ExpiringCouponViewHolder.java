/*
 * Binds an expiring coupon row that also has a clip icon. The constructor finds the row's text and
 * image views, makes the holder the row's click listener and gives the clip icon its own listener.
 * bind stores the item as the row's tag and fills the views, loading the provider logo through
 * CouponUtils. The clip listener depends on that tag, so it does nothing for a row that has not
 * yet been bound to a CouponItem.
 */
package com.yahoo.apps.yahooapp.view.coupon.morescreen;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.CouponItemClickListener;
import com.yahoo.apps.yahooapp.view.coupon.CouponType;
import com.yahoo.apps.yahooapp.view.coupon.CouponUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExpiringCouponViewHolder
  extends CouponViewHolder
{
  /**
   * May be null because the adapter passes its own nullable listener; the clip handler checks for
   * null before calling it.
   */
  private final CouponItemClickListener clipListener;
  private TextView descriptionView;
  private TextView expiryView;
  private ImageView providerImageView;
  private TextView providerNameView;
  private ImageView clipImageView;
  
  public ExpiringCouponViewHolder(@NotNull View paramView, @Nullable CouponItemClickListener paramCouponItemClickListener, @NotNull String paramString)
  {
    super(paramView, paramString);
    clipListener = paramCouponItemClickListener;
    descriptionView = ((TextView)(AppCompatTextView)paramView.findViewById(R.id.tv_more_single_coupon_description));
    expiryView = ((TextView)(AppCompatTextView)paramView.findViewById(R.id.tv_more_single_coupon_expiry));
    providerNameView = ((TextView)(AppCompatTextView)paramView.findViewById(R.id.tv_more_single_coupon_provider_name));
    providerImageView = ((ImageView)paramView.findViewById(R.id.iv_more_single_provider_image));
    clipImageView = ((ImageView)paramView.findViewById(R.id.iv_more_single_clip_image));
    paramView.setOnClickListener((View.OnClickListener)this);
    clipImageView.setOnClickListener((View.OnClickListener)new View.OnClickListener()
    {
      // Toggles the coupon's saved state and reports it to the listener.
      @Override
      public final void onClick(View paramAnonymousView)
      {
        Object tag = paramView.getTag();
        if ((tag instanceof CouponItem))
        {
          CouponItem item = (CouponItem)tag;
          // Flips the flag on the tagged object itself, which is the same instance the adapter's
          // list holds, so the change survives rebinding; for example, saved false becomes true.
          item.saved = (item.saved ^ true);
          CouponItemClickListener listener = clipListener;
          if (listener != null)
          {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
            // detached or waiting for layout.
            listener.onItemClick(item, getAdapterPosition());
          }
        }
      }
    });
  }
  
  @Override
  public final void bind(@NotNull CouponItem paramCouponItem)
  {
    View localObject1 = this.itemView;
    localObject1.setTag(paramCouponItem);
    TextView localTextView = providerNameView;
    CouponUtils.Companion localCompanion = CouponUtils.companion;
    View localView = this.itemView;
    Context localContext = localView.getContext();
    // CouponUtils builds the provider line from both the name and the expiry text, while
    // expiryView below shows the expiry text on its own.
    localTextView.setText((CharSequence)localCompanion.getProviderName(localContext, paramCouponItem.providerName, paramCouponItem.getExpiresText()));
    descriptionView.setText((CharSequence)paramCouponItem.getDescription());
    expiryView.setText((CharSequence)paramCouponItem.getExpiresText());
    localCompanion = CouponUtils.companion;
    localView = this.itemView;
    localContext = localView.getContext();
    ImageView localImageView = providerImageView;
    localCompanion.loadImage(localContext, localImageView, paramCouponItem.providerImageUrl, CouponType.INBOX, false);
  }
}
