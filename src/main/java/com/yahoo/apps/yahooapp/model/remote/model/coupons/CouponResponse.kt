/*
 * Groups two required CouponResult sets, recommendedDeals and grouponDeals, in one value.
 */
package com.yahoo.apps.yahooapp.model.remote.model.coupons

data class CouponResponse(val recommendedDeals: CouponResult,
                          val grouponDeals: CouponResult)
