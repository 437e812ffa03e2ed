/*
 * Empty class with no members, passed into the constructor of UtilityInteractorProvider.
 */
package com.yahoo.canvass.utility.di;

public final class UtilityModule {
}
