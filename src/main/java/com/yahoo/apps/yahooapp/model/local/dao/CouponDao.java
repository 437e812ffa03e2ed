package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.CouponEntity;

import io.reactivex.Single;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Coupon storage. Two queries emit as Flowable; getAllCoupons returns Single instead.
 */
public interface CouponDao {
    void insertAll(List<CouponEntity> coupons);

    /**
     * clipped is an int, and any non-zero value reads back as clipped.
     */
    void setClipped(String couponId, int clipped);

    Flowable<List<CouponEntity>> getCoupons();

    Single<List<CouponEntity>> getAllCoupons();

    Flowable<List<CouponEntity>> getUnclipped();

    void deleteAll();
}
