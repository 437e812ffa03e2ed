package com.yahoo.apps.yahooapp.di.network;

/**
 * Module for providing an implementation of MailApiService.
 */
public final class MailServiceModule {
}
