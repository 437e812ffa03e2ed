package com.yahoo.i13n;

import com.yahoo.analytics.event.AttributeMap;

/**
 * The properties for I13N
 */

public final class I13n extends AttributeMap {

}
