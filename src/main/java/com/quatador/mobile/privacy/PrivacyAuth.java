package com.quatador.mobile.privacy;

import android.content.Context;
import android.net.Uri;

/**
 * The auth request, its builder, callback and response under the names the app's screens use.
 */
public final class PrivacyAuth {

    private PrivacyAuth() { }

    public interface Callback extends GuceAuth.AuthCallback {
        void onResponse(Response response);

        void onFailure(Exception e);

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

    public static final class Request {

        private Request() { }

        public static Builder builder(final Context context) {
            return new Builder(GuceAuth.AuthRequest.builder(context));
        }

        public static final class Builder {
            private final GuceAuth.AuthRequest.Builder builder;

            Builder(final GuceAuth.AuthRequest.Builder builder) {
                this.builder = builder;
            }

            public Builder setCallback(final GuceAuth.AuthCallback callback) {
                builder.setCallback(callback);
                return this;
            }

            public Builder setLoginHint(final String loginHint) {
                builder.setLoginHint(loginHint);
                return this;
            }

            public Builder setUser(final PrivacyUser account) {
                builder.setUser(account);
                return this;
            }

            public Builder setState(final String state) {
                builder.setState(state);
                return this;
            }

            public GuceAuth.AuthRequest build() {
                return builder.build();
            }
        }
    }
}
