package com.yahoo.apps.yahooapp.injection2;

import java.util.List;

/**
 * Ignores its input and returns the list it was given, which GeoCouponsMapper fills.
 */
final class CouponListMapper<T, R>
  implements d.a.d.f_2
{
  final List coupons;
  
  CouponListMapper(List coupons)
  {
    this.coupons = coupons;
  }
  
  @Override
  public final Object apply(Object couponList)
  {
    return d.a.g_2.b(coupons);
  }
}
