/*
 * Receives each newly fetched wssid and runs hasWssid with it on io threads, which fetches and
 * stores inbox coupons for that wssid. NoOpConsumer drops the emitted boolean, so the stored rows
 * are the only effect. Failures, including the Error thrown when no wssid is available, are only
 * logged by WssidErrorLogger.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

final class WssidConsumer<T>
  implements Consumer
{
  final CouponRepository couponRepository;
  
  WssidConsumer(CouponRepository couponRepository)
  {
    this.couponRepository = couponRepository;
  }
  
  @Override
  public final void accept(Object value)
  {
    String wssid = (String) value;
    CouponRepository repository = couponRepository;
    repository.hasWssid(wssid).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe((Consumer) WssidConsumer.NoOpConsumer.INSTANCE, (Consumer) WssidConsumer.WssidErrorLogger.INSTANCE);
  }
  
  static final class WssidErrorLogger<T>
    implements Consumer
  {
    public static final WssidErrorLogger INSTANCE = new WssidErrorLogger<>();
    
    @Override
    public final void accept(Object error)
    {
      YCrashManager.logHandledException((Throwable) error);
    }
  }
  
  static final class NoOpConsumer<T>
    implements Consumer
  {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer<>();
    
    @Override
    public final void accept(Object value) {}
  }
}
