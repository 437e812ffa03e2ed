/*
 * Memberless class passed as the first argument to the JustForFun factories.
 */
package com.yahoo.apps.yahooapp.di.network;

public final class JustForFunNetworkModule {}
