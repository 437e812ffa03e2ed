/*
 * Empty final module type whose instance the Aol provider factories store.
 */
package com.yahoo.apps.yahooapp.di.network;

public final class AolModule {
}
