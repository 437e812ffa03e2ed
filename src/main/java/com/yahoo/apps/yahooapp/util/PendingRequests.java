package com.yahoo.apps.yahooapp.util;

/**
 * The network utilities object YahooApp creates and the graph hands to every OkHttpClient
 * provider. The providers take it but add nothing from it to their clients.
 */
public final class PendingRequests {
}
