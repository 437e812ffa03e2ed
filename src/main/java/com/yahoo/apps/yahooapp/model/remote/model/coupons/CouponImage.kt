/*
 * Describes one image by its url, integer height and width, and tag.
 */
package com.yahoo.apps.yahooapp.model.remote.model.coupons

data class CouponImage(val url: String,
                       val height: Int,
                       val width: Int,
                       val tag: String)
