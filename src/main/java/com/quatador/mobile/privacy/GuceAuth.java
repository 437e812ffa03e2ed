package com.quatador.mobile.privacy;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Classes for building GUCE auth requests and handling their responses.
 */
public final class GuceAuth {

    /**
     * A listener for acting on the final result of an auth request
     */
    public interface AuthCallback {

        /**
         * Called when the auth request finishes successfully
         *
         * @param response
         *         the {@link AuthResponse}
         */
        void onSuccess(AuthResponse response);

        /**
         * Called when there is an error handling the auth request
         *
         * @param e
         *         the exception which was thrown
         */
        void onError(Exception e);
    }

    /**
     * An encapsulated authorization request
     */
    public static final class AuthRequest implements AuthHelper.AccountSession, PrivacyRequest {

        /**
         * Builder for instantiating {@link AuthRequest} s
         */
        public static final class Builder {

            AuthCallback callback;
            String loginHint;

            Context context;
            PrivacyRequest user;
            String state;

            /**
             * Not a public constructor
             */
            private Builder() {
                // Always throws, so builders can only come from the context constructor.
                throw new UnsupportedOperationException("Cannot create instance");
            }

            private Builder(final Context context) {
                // A null context fails here, when the builder is created rather than at build().
                if (context != null) {
                    this.context = context;
                } else {
                    throw new NullPointerException("Context cannot be null");
                }
            }

            /**
             * Set the callback for an auth request
             *
             * @param callback
             *         an implementation of {@link AuthCallback}
             *
             * @return the {@link Builder} for chaining
             */
            public Builder setCallback(final AuthCallback callback) {
                this.callback = callback;
                return this;
            }

            /**
             * Set the login hint for the auth request
             *
             * @param hint
             *         the login hint
             *
             * @return the {@link Builder} for chaining
             */
            public Builder setLoginHint(final String hint) {
                loginHint = hint;
                return this;
            }

            public Builder setUser(final PrivacyRequest user) {
                this.user = user;
                return this;
            }

            public Builder setState(final String state) {
                this.state = state;
                return this;
            }

            /**
             * Builds an auth request from this builder.
             *
             * @return the corresponding {@link AuthRequest}
             */
            public AuthRequest build() {
                return new AuthRequest(this);
            }
        }

        final Context context;
        public final AuthCallback callback;
        public final String loginHint;
        public final String language;
        public final String packageName;
        public final String userAgent;

        final String deviceSessionId;
        final String deviceVerifier;
        public final PrivacyRequest user;
        final String state;

        public static Builder builder(final Context context) {
            return new Builder(context);
        }

        private AuthRequest(final Builder builder) {
            context = builder.context;
            packageName = context.getPackageName();
            callback = builder.callback;
            loginHint = builder.loginHint;

            // Device session id: "tvApp" on TV devices, otherwise a random 32-character token.
            deviceSessionId = AppUtils.isTv(context) ? "tvApp" : RandomTokenGenerator.generate();

            // Device verifier: URL-safe, unpadded, unwrapped Base64 of the SHA-256 digest of the session id.
            final MessageDigest digest = Digests.getMessageDigest("SHA-256");
            // Uses the platform default charset. The token alphabet and "tvApp" are ASCII, so the
            // bytes are the same under common charsets.
            digest.update(deviceSessionId.getBytes(Charset.defaultCharset()));
            // A 32-byte SHA-256 digest becomes 43 characters without padding, where padded output
            // would be 44.
            deviceVerifier = Base64.encodeToString(digest.digest(), Base64.URL_SAFE | Base64.NO_PADDING |
                    Base64.NO_WRAP);

            userAgent = PrivacyUtils.getNamespace(context);
            language = PrivacyUtils.getLocaleTag();
            user = builder.user;
            state = builder.state;
        }

        /**
         * The user's params; none without a user.
         */
        @Override
        public Map<String, String> getParams() {
            return user == null ? Collections.<String, String>emptyMap() : user.getParams();
        }

        @Override
        public String getRegion() {
            return user == null ? null : user.getRegion();
        }
    }

    public static final class AuthResponse {

        public Uri url; // The url built from the auth request
        Uri redirectUri;
        String code; // The authorization code from the auth response
        String state; // The state query parameter
        Date expiresAt;

        AuthResponse(final Uri.Builder urlBuilder) {
            url = urlBuilder.build();
        }

        AuthResponse() {

        }

        static Uri.Builder appendAuthParams(final Uri.Builder builder,
                                            final String deviceSessionId,
                                            final AuthRequest authRequest) {
            // The session id comes from the argument while the verifier comes from authRequest.
            // They only match if the caller passes authRequest.deviceSessionId.
            builder
                    .appendQueryParameter("device_session_id", deviceSessionId)
                    .appendQueryParameter("device_verifier", authRequest.deviceVerifier)
                    .appendQueryParameter("lang", authRequest.language);
            // login_hint is added only when non-null and non-empty.
            if (authRequest.loginHint != null && authRequest.loginHint.length() != 0) {
                builder.appendQueryParameter("login_hint", authRequest.loginHint);
            }
            return builder;
        }

        static Date parseExpiry(final JSONObject jsonObject) {
            // optLong returns 0 when "expires_in" is missing or not a number, giving the current time.
            final long expiresInSeconds = jsonObject.optLong("expires_in");
            // Seconds are converted to milliseconds and added to the current time. Example: 3600
            // gives one hour from now.
            return new Date(System.currentTimeMillis() + expiresInSeconds * 1000);
        }

        static String buildGuceHost(final String userAgent) {
            // One user agent value is mapped to a different host label. Any other value is used as
            // given, so "example" gives "guce.example.com".
            return String.format("guce.%s.com",
                    "huffpo".equalsIgnoreCase(userAgent) ? "huffpost" : userAgent);
        }
    }

    static final class Digests {
        /**
         * Returns null when the algorithm is unavailable.
         */
        static MessageDigest getMessageDigest(final String alg) {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance(alg);
            } catch (final NoSuchAlgorithmException x) {
                // Algorithm unavailable; null is returned.
            }
            return digest;
        }
    }

    /**
     * A random token generator
     */
    static final class RandomTokenGenerator {

        private static final Random random = new SecureRandom();
        /**
         * 62 symbols. Each character carries about 5.95 bits.
         */
        private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                .toCharArray();

        /**
         * Generate a random token
         *
         * @return the token
         */
        static String generate() {
            // 32 characters drawn uniformly from 62 symbols give 62^32 combinations, about 2^190.
            final int length = 32;
            final char[] randomTokenChars = new char[length];
            for (int i = 0; i < length; ++i) {
                randomTokenChars[i] = ALPHABET[GuceAuth.RandomTokenGenerator.random.nextInt(ALPHABET.length)];
            }
            return new String(randomTokenChars);
        }
    }

}
