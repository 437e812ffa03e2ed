package com.yahoo.apps.yahooapp.di.network;

/**
 * Module of the default client and Retrofit; its providers are ProvideDefaultOkHttpClientFactory
 * and ProvideDefaultRetrofitFactory.
 */
public final class DefaultNetworkModule {
}
