/*
 * Retrofit interface with two GET endpoints of the coupon API that share one response type, each
 * taking query parameters from a map.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.coupons.CouponResponse;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface CouponsApiService {

    CouponsApiServiceHolder INSTANCE = CouponsApiServiceHolder.INSTANCE;

    /**
     * The return type is Flowable rather than Single, so subscribers treat the single HTTP reply
     * as a one-item stream.
     */
    @Headers("Content-Type: application/json")
    @GET("/fp/api/coupon/v1/recommendedDeals")
    Flowable<CouponResponse> getInboxCoupons(@QueryMap Map<String, String> params);

    @Headers("Content-Type: application/json")
    @GET("/fp/api/coupon/v1/groupons")
    Flowable<CouponResponse> getGrouponCoupons(@QueryMap Map<String, String> params);

    final class CouponsApiServiceHolder {

        static final CouponsApiServiceHolder INSTANCE = new CouponsApiServiceHolder();

        private CouponsApiServiceHolder() {
        }
    }
}
