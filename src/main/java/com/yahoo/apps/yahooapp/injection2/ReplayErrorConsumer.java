package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.CouponType;
import com.yahoo.apps.yahooapp.view.coupon.TypedCouponsItem;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs the failure and emits an empty GROUPON item. The caller then still receives a Groupon
 * entry, with no coupons, instead of an error.
 */
final class ReplayErrorConsumer<T>
  implements d.a.d.e_2
{
  final d.a.h.c_2 processor;
  
  ReplayErrorConsumer(d.a.h.c_2 processor)
  {
    this.processor = processor;
  }
  
  @Override
  public final void accept(Object error)
  {
    YCrashManager.logHandledException((Throwable) error);
    d.a.h.c_2 replayProcessor = processor;
    CouponType couponType = CouponType.GROUPON;
    List<CouponItem> items = new ArrayList<>();
    replayProcessor.a_(new TypedCouponsItem(couponType, items));
  }
}
