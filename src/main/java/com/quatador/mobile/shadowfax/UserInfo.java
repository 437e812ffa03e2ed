/*
 * Holds the user identity and the request headers, set once through UserInfoBuilder.setUser.
 */
package com.quatador.mobile.shadowfax;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UserInfo {
    Map<String, String> headers;
    String userId;
    boolean hasToken;
    String pushToken;
    String deviceId;
    JSONObject extraData;

    private UserInfo(final UserInfoBuilder builder) {
        this.headers = builder.headers;
        this.userId = builder.userId;
        this.hasToken = builder.hasToken;
        this.pushToken = builder.pushToken;
        this.deviceId = builder.deviceId;
        this.extraData = builder.extraData;
    }

    public static final class UserInfoBuilder {
        Map<String, String> headers;
        String userId;
        boolean hasToken;
        String pushToken;
        String deviceId;
        JSONObject extraData;
        private boolean built = false;

        /**
         * Succeeds only once per builder, and a second call throws. It builds a namespace header
         * and a bearer Authorization header (token "abc" gives "Bearer abc"), sets hasToken, and
         * clears pushToken and deviceId.
         */
        public final UserInfoBuilder setUser(String namespace, String accessToken, String userId) throws UserInfoAlreadySetException {
            if (built) {
                throw new UserInfoAlreadySetException();
            }

            Map<String, String> headers = new HashMap<>();
            headers.put("x-cp-namespace", namespace);
            headers.put("Authorization", "Bearer " + accessToken);

            this.pushToken = null;
            this.deviceId = null;
            this.hasToken = true;
            this.headers = headers;
            this.userId = userId;
            built = true;
            return this;
        }

        /**
         * Can be called without setUser, which gives null headers and userId and hasToken false.
         */
        public final UserInfo build() {
            return new UserInfo(this);
        }
    }
}
