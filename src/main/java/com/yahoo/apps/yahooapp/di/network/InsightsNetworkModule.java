/*
 * Empty class whose instances the Insights factories take as their module argument.
 */
package com.yahoo.apps.yahooapp.di.network;

public final class InsightsNetworkModule {}
