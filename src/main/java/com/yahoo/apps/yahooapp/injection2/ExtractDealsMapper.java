package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.coupons.CouponResponse;

/**
 * Keeps only the Groupon deal list; the recommended deals in the same response are dropped.
 */
final class ExtractDealsMapper<T, R>
  implements d.a.d.f_2
{
  public static final ExtractDealsMapper INSTANCE = new ExtractDealsMapper<>();
  
  @Override
  public final Object apply(Object value)
  {
    CouponResponse response = (CouponResponse) value;
    return d.a.g_2.b(response.getGrouponDeals().getResult());
  }
}
