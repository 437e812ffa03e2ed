package com.yahoo.apps.yahooapp.injection2;

/**
 * Runs auth-error handling, then substitutes an empty CouponResponse, so the Groupon fetch yields
 * an empty list.
 */
final class EmptyCouponsOnErrorMapper<T, R>
  implements d.a.d.f_2
{
  final CouponRepository couponRepository;
  
  EmptyCouponsOnErrorMapper(CouponRepository couponRepository)
  {
    this.couponRepository = couponRepository;
  }
  
  @Override
  public final Object apply(Object value)
  {
    Throwable error = (Throwable) value;
    BaseRepository.handleAuthError(couponRepository, error);
    return d.a.g_2.b(CouponRepository.emptyCouponResponse());
  }
}
