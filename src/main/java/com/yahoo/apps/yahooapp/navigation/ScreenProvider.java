/*
 * Declares a single method through which implementers report a target Class.
 */
package com.yahoo.apps.yahooapp.navigation;

public interface ScreenProvider {

    Class<?> getTargetClass();

}
