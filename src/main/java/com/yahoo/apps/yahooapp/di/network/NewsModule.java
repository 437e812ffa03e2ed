package com.yahoo.apps.yahooapp.di.network;

/**
 * Module for providing implementations of NewsApiService, and related components.
 */
public final class NewsModule {
}
