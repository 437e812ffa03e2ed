/*
 * Adapts GuceAuth's auth callback to the app's names. A success becomes a Response holding the
 * same url, and an error goes to onFailure.
 */
package com.quatador.mobile.privacy;

import android.net.Uri;

/**
 * The auth callback and response under the names the app's screens use.
 */
public final class PrivacyAuth {

    private PrivacyAuth() { }

    public interface Callback extends GuceAuth.AuthCallback {
        void onResponse(Response response);

        void onFailure(Exception e);

        /**
         * Implementers write only onResponse and onFailure, and these defaults forward GuceAuth's
         * calls to them.
         */
        @Override
        default void onSuccess(final GuceAuth.AuthResponse response) {
            onResponse(new Response(response.url));
        }

        @Override
        default void onError(final Exception e) {
            onFailure(e);
        }
    }

    public static final class Response {
        public final Uri url;

        Response(final Uri url) {
            this.url = url;
        }
    }
}
