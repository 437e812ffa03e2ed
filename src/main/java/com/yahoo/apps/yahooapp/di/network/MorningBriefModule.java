package com.yahoo.apps.yahooapp.di.network;

/**
 * Module for providing implementations of MorningBriefApiService, and related components.
 */
public final class MorningBriefModule {
}
