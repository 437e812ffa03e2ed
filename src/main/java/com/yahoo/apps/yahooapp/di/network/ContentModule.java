/*
 * Empty final module type held by the Content provider factories.
 */
package com.yahoo.apps.yahooapp.di.network;

public final class ContentModule {
}
