/*
 * Error handler for the getCouponItems chain: it logs the failure and pushes an empty GROUPON item
 * into the ReplayProcessor, so subscribers still receive a Groupon section. It neither completes
 * nor fails the processor, which stays open after the error.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.CouponType;
import com.yahoo.apps.yahooapp.view.coupon.TypedCouponsItem;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.ReplayProcessor;

final class ReplayErrorConsumer<T>
  implements Consumer
{
  final ReplayProcessor processor;
  
  ReplayErrorConsumer(ReplayProcessor processor)
  {
    this.processor = processor;
  }
  
  @Override
  public final void accept(Object error)
  {
    YCrashManager.logHandledException((Throwable) error);
    ReplayProcessor replayProcessor = processor;
    CouponType couponType = CouponType.GROUPON;
    List<CouponItem> items = new ArrayList<>();
    replayProcessor.onNext(new TypedCouponsItem(couponType, items));
  }
}
