/*
 * Empty final module type held by the Coupons provider factories.
 */
package com.yahoo.apps.yahooapp.di.network;

public final class CouponsModule {
}
