/*
 * Empty type that the video list factories take as a constructor argument.
 */
package com.yahoo.apps.yahooapp.di.network;

public final class VideoListModule {}
