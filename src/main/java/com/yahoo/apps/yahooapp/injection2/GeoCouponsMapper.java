package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.location.GeoLocationData;
import com.yahoo.apps.yahooapp.util.LocationUtils;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.CouponType;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one combined list: stored inbox coupons first, then Groupon coupons for the current
 * location.
 */
final class GeoCouponsMapper<T, R>
  implements d.a.d.f_2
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
    // With no stored coupons, the inbox part stays empty and Groupon coupons are still fetched.
    if (!entities.isEmpty())
    {
      coupons.addAll(CouponItem.Companion.fromModels(couponRepository.getAppContext(), entities,
          CouponType.INBOX));
    }
    return couponRepository.getLocationRepository().getGeoLocation().b(d.a.j.a_2.b()).a((d.a.d.f_2) new d.a.d.f_2()
    {
      @Override
      public final Object apply(Object locationValue)
      {
        GeoLocationData geoLocation = (GeoLocationData) locationValue;
        double latitude = geoLocation.getCentroid_latitude();
        double longitude = geoLocation.getCentroid_longitude();
        // Invalid coordinates skip the API call and return only the inbox coupons, logged as a
        // handled error.
        if (!LocationUtils.isValidCoordinate(latitude, longitude))
        {
          YCrashManager.logHandledException(new Error("Latitude and longitude not found"));
          return d.a.g_2.b(coupons);
        }
        return CouponRepository.fetchGrouponCoupons(couponRepository, String.valueOf(latitude), String.valueOf(longitude))
            .a((d.a.d.f_2) new d.a.d.f_2()
        {
          @Override
          public final Object apply(Object listValue)
          {
            List list = (List) listValue;
            // Appends to the coupons list shared with this mapper and with CouponListMapper,
            // keeping inbox items ahead of Groupon items.
            coupons.addAll(CouponItem.Companion.fromData(couponRepository.getAppContext(), list,
                CouponType.GROUPON));
            return d.a.g_2.b(coupons);
          }
        });
      }
    }).a((d.a.d.f_2) new CouponListMapper(coupons));
  }
}
