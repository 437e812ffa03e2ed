package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import com.quatador.mobile.privacy.PrivacyUser;

import java.net.HttpCookie;
import java.util.List;

/**
 * A signed-in account as the app sees it: profile fields read from the stored account data. It
 * is also the user that privacy requests are made for.
 */
public interface Account2 extends PrivacyUser {
    String getFirstName();

    String getLastName();

    String getFullName();

    String getNickname();

    String getEmail();

    String getGuid();

    String getUsername();

    String getBrand();

    String getImageUri();

    String getElsid();

    String getEsid();

    List<HttpCookie> getCookies();

    Long getRegistrationTime();

    long getCredentialsExpiry();

    String getAccessToken();

    String getRefreshToken();

    String getIdToken();

    String getV2Token();

    boolean isReauthorizeCleared();

    boolean isActive();

    void refreshTokens(Context context, ResultCallback callback);
}
