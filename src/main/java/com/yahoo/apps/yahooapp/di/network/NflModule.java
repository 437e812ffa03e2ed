package com.yahoo.apps.yahooapp.di.network;

/**
 * Module for providing implementations of NflApiService, and related components.
 */
public final class NflModule {
}
