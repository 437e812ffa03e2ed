package com.yahoo.apps.yahooapp.di.network;

/**
 * Module to provide Search service
 */
public final class SearchModule {}
