/*
 * Holds one coupon as an immutable value, so equals, hashCode and copy work field by field.
 */
package com.yahoo.apps.yahooapp.model.remote.model.coupons

/**
 * Only cardId and provider may be null; every other field must be given.
 */
data class CouponData(val cardId: String?,
                      val description: String,
                      val expires: String,
                      val images: List<CouponImage>,
                      val provider: CouponProvider?,
                      val vigilinkUrl: String,
                      val url: String,
                      val price: String,
                      val isSaved: Boolean)
