package com.yahoo.canvass.theme;

/**
 * The app's sign-in, as the SDK's config holds it.
 */
public interface AuthProvider {
}
