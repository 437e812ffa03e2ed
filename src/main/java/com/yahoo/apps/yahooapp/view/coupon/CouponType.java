/*
 * Source of a coupon; it decides how the coupon's image loads and which analytics subsection is
 * reported.
 */
package com.yahoo.apps.yahooapp.view.coupon;

public enum CouponType
{
    INBOX,
    GROUPON
}
