/*
 * Empty type that the topics factories take as a constructor argument.
 */
package com.yahoo.apps.yahooapp.di.network;

public final class TopicsModule {}
