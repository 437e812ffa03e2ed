/*
 * onErrorResumeNext fallback for the Groupon request: it passes the error to the repository's
 * auth-error handling, then continues with one empty coupon response, so callers receive no error.
 */
package com.yahoo.apps.yahooapp.injection2;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

final class EmptyCouponsOnErrorMapper<T, R>
  implements Function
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
    return Flowable.just(CouponRepository.emptyCouponResponse());
  }
}
