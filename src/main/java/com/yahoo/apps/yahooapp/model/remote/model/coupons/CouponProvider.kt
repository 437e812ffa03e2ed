/*
 * Pairs a non-null provider name with its list of CouponImage values.
 */
package com.yahoo.apps.yahooapp.model.remote.model.coupons

data class CouponProvider(val name: String,
                          val images: List<CouponImage>)
