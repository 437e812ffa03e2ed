/*
 * Declares nothing beyond StreamViewModel; the four category view models extend it.
 */
package com.yahoo.apps.yahooapp.stream;

public abstract class StreamViewModel2 extends StreamViewModel {
}
