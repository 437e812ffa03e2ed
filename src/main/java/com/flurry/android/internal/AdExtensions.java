package com.flurry.android.internal;

import java.util.HashMap;

/**
 * Extra state of an ad unit by name, such as its feedback state.
 */
public class AdExtensions extends HashMap<String, Object> {
}
