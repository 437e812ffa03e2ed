/*
 * Memberless class; both horoscope factories take an instance as their first constructor argument.
 */
package com.yahoo.apps.yahooapp.di.network;

public final class HoroscopeNetworkModule {}
