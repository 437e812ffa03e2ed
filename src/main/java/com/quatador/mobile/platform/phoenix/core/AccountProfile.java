/*
 * Read-only access to an account's version, secret key and nickname.
 */
package com.quatador.mobile.platform.phoenix.core;

public interface AccountProfile {
    String getVersion();

    String getSecretKey();

    String getNickname();
}
