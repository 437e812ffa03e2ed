package com.yahoo.apps.yahooapp.di.network;

/**
 * <p>
 *     Module to provide the network service for the TechCrunch module
 * </p>
 */
public final class TechCrunchModule {}
