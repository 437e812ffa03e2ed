package com.yahoo.apps.yahooapp.di.network;

/**
 * Module to provide services required for the Notification Center module
 */
public final class NotificationCenterModule {}
