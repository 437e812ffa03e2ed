/*
 * Empty final class: a module type with no members at all.
 */
package com.yahoo.apps.yahooapp.di.network;

public final class PlaceholderModule {
}
