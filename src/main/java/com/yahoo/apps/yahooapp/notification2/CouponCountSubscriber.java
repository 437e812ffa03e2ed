/*
 * RxJava consumer that counts how many of a TypedCouponsItem's coupons expire today. It writes
 * that count into one of two IntRef holders, picked by the item's type. The holders come from the
 * caller, who can read the counts once the stream finishes.
 */
package com.yahoo.apps.yahooapp.notification2;

import com.yahoo.apps.yahooapp.util.DateTimeUtils;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.TypedCouponsItem;


import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Ref;

public final class CouponCountSubscriber<T> implements Consumer {
  final Ref.IntRef inboxCount;
  final Ref.IntRef grouponCount;

  public CouponCountSubscriber(Ref.IntRef ref2, Ref.IntRef ref3) {
    inboxCount = ref2;
    grouponCount = ref3;
  }

  @Override
  public final void accept(Object obj) {
    TypedCouponsItem typedCouponsItem = (TypedCouponsItem) obj;
    Iterable<CouponItem> coupons = typedCouponsItem.coupons;
    // Only coupons whose expiry falls on today are kept. For example, five coupons with two
    // expiring today give a count of 2.
    Collection<CouponItem> destination = new ArrayList<>();
    for (Object element : coupons) {
      CouponItem it = (CouponItem) element;
      if (DateTimeUtils.Companion.isToday(it.getExpiresAt())) {
        destination.add(it);
      }
    }
    int count = ((List) destination).size();
    // Each call overwrites the matching holder rather than adding to it, so a later item of the
    // same type replaces the earlier count. Types other than the two handled ones change nothing.
    switch (typedCouponsItem.type) {
      case INBOX: {
        inboxCount.element = count;
        return;
      }
      case GROUPON: {
        grouponCount.element = count;
        break;
      }
      default:
        break;
    }
  }
}
