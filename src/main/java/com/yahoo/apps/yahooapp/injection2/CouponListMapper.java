/*
 * Flat-mapping function that ignores its input and re-emits the list captured at construction, so
 * a chain ends with that list.
 */
package com.yahoo.apps.yahooapp.injection2;

import java.util.List;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

final class CouponListMapper<T, R>
  implements Function
{
  final List coupons;
  
  CouponListMapper(List coupons)
  {
    this.coupons = coupons;
  }
  
  @Override
  public final Object apply(Object couponList)
  {
    return Flowable.just(coupons);
  }
}
