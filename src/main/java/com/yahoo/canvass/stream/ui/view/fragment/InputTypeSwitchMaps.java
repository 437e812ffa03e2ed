/*
 * Declares an empty final class that has no members and no behavior.
 */
package com.yahoo.canvass.stream.ui.view.fragment;

public final class InputTypeSwitchMaps {
}
