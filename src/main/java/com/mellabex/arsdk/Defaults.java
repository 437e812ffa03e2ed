/*
 * Shared constant defaults: a null API key and boxed true and false flags.
 */
package com.mellabex.arsdk;

public final class Defaults {

    public static final String apiKey = null;

    public static final Boolean ENABLED = Boolean.valueOf(true);

    public static final Boolean DISABLED = Boolean.valueOf(false);
}
