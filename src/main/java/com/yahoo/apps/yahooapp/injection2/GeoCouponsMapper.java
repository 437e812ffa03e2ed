/*
 * Turns one batch of stored coupon rows into a combined list: the rows become INBOX items first,
 * then Groupon coupons for the current geolocation are appended as GROUPON items. One list is
 * created per batch and shared by the nested functions, which add to it in turn, and the final
 * CouponListMapper emits that same list. An invalid location is logged, and the list is emitted
 * with inbox items only.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.location.GeoLocationData;
import com.yahoo.apps.yahooapp.util.LocationUtils;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.CouponType;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

final class GeoCouponsMapper<T, R>
  implements Function
{
  final CouponRepository couponRepository;
  
  GeoCouponsMapper(CouponRepository couponRepository)
  {
    this.couponRepository = couponRepository;
  }
  
  @Override
  public final Object apply(Object value)
  {
    List entities = (List) value;
    final List coupons = new ArrayList<>();
    // An empty batch skips conversion, which leaves the list empty for the Groupon items to fill.
    if (!entities.isEmpty())
    {
      coupons.addAll(CouponItem.Companion.fromModels(couponRepository.getAppContext(), entities,
          CouponType.INBOX));
    }
    return couponRepository.getLocationRepository().getGeoLocationData().subscribeOn(Schedulers.io()).flatMap((Function) new Function()
    {
      @Override
      public final Object apply(Object locationValue)
      {
        GeoLocationData geoLocation = (GeoLocationData) locationValue;
        double latitude = geoLocation.getCentroid_latitude();
        double longitude = geoLocation.getCentroid_longitude();
        if (!LocationUtils.isValidCoordinate(latitude, longitude))
        {
          YCrashManager.logHandledException(new Error("Latitude and longitude not found"));
          return Flowable.just(coupons);
        }
        return CouponRepository.fetchGrouponCoupons(couponRepository, String.valueOf(latitude), String.valueOf(longitude))
            .flatMap((Function) new Function()
        {
          @Override
          public final Object apply(Object listValue)
          {
            List list = (List) listValue;
            // Appends to the list that already holds the inbox items; for example, 3 inbox items
            // and 10 Groupon results give a 13-item list.
            coupons.addAll(CouponItem.Companion.fromData(couponRepository.getAppContext(), list,
                CouponType.GROUPON));
            return Flowable.just(coupons);
          }
        });
      }
    }).flatMap((Function) new CouponListMapper(coupons));
  }
}
