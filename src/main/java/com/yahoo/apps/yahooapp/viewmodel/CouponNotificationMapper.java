package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.entity.CouponEntity;
import com.yahoo.apps.yahooapp.model.local.entity.NotificationCenterEntity;
import com.yahoo.apps.yahooapp.util.DateTimeUtils;
import com.yahoo.apps.yahooapp.view.notificationcenter.CouponItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;


final class CouponNotificationMapper<T, R> implements Function<T, R> {
    final CouponListMapper couponListMapper;
    final List notificationList;

    // Coupons that pass the date check are merged into one notification placed ahead of the stored ones.
    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        Iterable<CouponEntity> iterable = list;
        Collection arrayList = new ArrayList();
        for (Object next : iterable) {
            // Only coupons whose expiresAt is today are kept. If none pass, no coupon item is
            // added and just the stored notifications are returned.
            if (DateTimeUtils.Companion.isToday(((CouponEntity) next).expiresAt)) {
                arrayList.add(next);
            }
        }
        List filter = (List) arrayList;
        List finalNotificationList = new ArrayList();
        if (!filter.isEmpty()) {
            // LinkedHashSet drops repeats but keeps first-seen order, so providers A, A, B give
            // "[A, B]" from toString.
            Set imageUrls = new LinkedHashSet();
            Set providerList = new LinkedHashSet();
            Set couponIds = new LinkedHashSet();
            Iterable<CouponEntity> coupons = filter;
            Collection addResults = new ArrayList(CollectionsKt.collectionSizeOrDefault(coupons, 10));
            for (CouponEntity coupon : coupons) {
                imageUrls.add(coupon.imageUrl);
                providerList.add(coupon.provider);
                addResults.add(couponIds.add(coupon.couponId));
            }
            // The provider set's toString text is placed inside the bold tags, after the localized
            // prefix.
            String title = NotificationCenterViewModel.getContext(this.couponListMapper.viewModel).getString(R.string.notification_center_coupon_title) + " <b>" + StringsKt.replace(StringsKt.replace(providerList.toString(), "[", "", false), "]", "", false) + "</b>.";
            // couponIds.toString(), e.g. "[c1, c2]", becomes the item id, so the id changes
            // whenever today's coupon set changes. The seconds value truncates: 5,999 ms gives 5.
            finalNotificationList.add(new CouponItem(couponIds.toString(), title, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), DateTimeUtils.Companion.getRelativeTimeSpanFromSeconds(System.currentTimeMillis(), 1000L), CollectionsKt.toList((Iterable) imageUrls)));
        }
        finalNotificationList.addAll((Collection) NotificationCenterEntity.Companion.buildNotificationItems(NotificationCenterViewModel.getContext(this.couponListMapper.viewModel), this.notificationList));
        return finalNotificationList;
    }

    CouponNotificationMapper(CouponListMapper outer, List notificationList) {
        this.couponListMapper = outer;
        this.notificationList = notificationList;
    }
}
