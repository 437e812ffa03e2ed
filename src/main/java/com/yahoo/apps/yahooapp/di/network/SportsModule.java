package com.yahoo.apps.yahooapp.di.network;

/**
 * <p>
 *     Module to provide the network services for the Sports module
 * </p>
 */
public final class SportsModule {}
