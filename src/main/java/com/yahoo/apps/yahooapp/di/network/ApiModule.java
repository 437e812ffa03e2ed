/*
 * Empty module type that the DoD Retrofit and service providers hold.
 */
package com.yahoo.apps.yahooapp.di.network;

public final class ApiModule {
}
