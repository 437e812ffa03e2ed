/*
 * Empty module type that the entertainment Retrofit and service providers hold.
 */
package com.yahoo.apps.yahooapp.di.network;

public final class EntertainmentModule {
}
