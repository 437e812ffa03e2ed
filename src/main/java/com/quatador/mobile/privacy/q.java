package com.quatador.mobile.privacy;

import android.content.Context;
import android.net.Uri;

/**
 * The auth request, its builder, callback and response under the names the app's screens use.
 */
public final class q {

    private q() { }

    public interface a_2 extends GuceAuth.AuthCallback {
        void a(e_2 response);

        void a(Exception e);

        @Override
        default void onSuccess(final GuceAuth.AuthResponse response) {
            a(new e_2(response.url));
        }

        @Override
        default void onError(final Exception e) {
            a(e);
        }
    }

    public static final class e_2 {
        public final Uri a;

        e_2(final Uri url) {
            this.a = url;
        }
    }

    public static final class d_2 {

        private d_2() { }

        public static a_2 a(final Context context) {
            return new a_2(GuceAuth.AuthRequest.builder(context));
        }

        public static final class a_2 {
            private final GuceAuth.AuthRequest.Builder builder;

            a_2(final GuceAuth.AuthRequest.Builder builder) {
                this.builder = builder;
            }

            public a_2 a(final GuceAuth.AuthCallback callback) {
                builder.setCallback(callback);
                return this;
            }

            public a_2 a(final String loginHint) {
                builder.setLoginHint(loginHint);
                return this;
            }

            public a_2 a(final f_2 account) {
                builder.setUser(account);
                return this;
            }

            public a_2 b(final String state) {
                builder.setState(state);
                return this;
            }

            public GuceAuth.AuthRequest a() {
                return builder.build();
            }
        }
    }
}
