/*
 * Empty type that the video search factories take as a constructor argument.
 */
package com.yahoo.apps.yahooapp.di.network;

public final class VideoSearchModule {}
