/*
 * Empty final module type held by the Crumb provider factories.
 */
package com.yahoo.apps.yahooapp.di.network;

public final class CrumbModule {
}
