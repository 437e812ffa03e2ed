/*
 * Shared, stateless function that takes a CouponResponse and emits only the result list of its
 * Groupon deals, dropping the recommended deals.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.coupons.CouponResponse;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

final class ExtractDealsMapper<T, R>
  implements Function
{
  public static final ExtractDealsMapper INSTANCE = new ExtractDealsMapper<>();
  
  @Override
  public final Object apply(Object value)
  {
    CouponResponse response = (CouponResponse) value;
    return Flowable.just(response.getGrouponDeals().getResult());
  }
}
