package com.yahoo.analytics.event;

/**
 * 
 * This is the base object passed to event listeners
 *
 */
public class EventData {}
