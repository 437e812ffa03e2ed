package com.yahoo.i13n;

import com.yahoo.analytics.event.AttributeMap;

/**
 * The parameters of one tracked event
 */
public final class EventData extends AttributeMap {

}
