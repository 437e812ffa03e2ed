/*
 * Carries a list of CouponData beside an error field typed as non-null Any.
 */
package com.yahoo.apps.yahooapp.model.remote.model.coupons

data class CouponResult(val result: List<CouponData>,
                        val error: Any)
