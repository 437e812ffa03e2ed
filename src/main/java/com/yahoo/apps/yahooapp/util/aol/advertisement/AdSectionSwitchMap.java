/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.yahoo.apps.yahooapp.util.aol.advertisement;

public final class AdSectionSwitchMap {
}
