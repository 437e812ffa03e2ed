/*
 * Used with flatMap on a stream of stored notification lists: each list is copied into a mutable
 * list and paired with one read of the coupon table, which CouponNotificationMapper turns into the
 * merged result.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.model.local.dao.CouponDao;

import java.util.Collection;
import java.util.List;
import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;


final class CouponListMapper<T, R> implements Function {
    final NotificationCenterViewModel viewModel;

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        List notificationList = CollectionsKt.toMutableList((Collection) list);
        CouponDao couponDao = NotificationCenterViewModel.getCouponRepository(this.viewModel).couponDao;
        // take(1) ends each inner stream after its first merged list.
        return couponDao.getCoupons().map(new CouponNotificationMapper(this, notificationList)).take(1);
    }

    CouponListMapper(NotificationCenterViewModel notificationCenterViewModel) {
        this.viewModel = notificationCenterViewModel;
    }
}
