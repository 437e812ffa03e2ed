package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.carrier.auth.provider.ProviderConfig;

import java.util.Arrays;

/**
 * Asks a carrier app's content provider for an app token that the sign-in page can use.
 */
final class CarrierAuthProvider {
    enum ResultCode {
        SUCCESS,
        PROVIDER_NOT_FOUND,
        NO_TOKEN
    }

    static final class TokenInfo {
        final String token;

        TokenInfo(String token) {
            this.token = token;
        }
    }

    static final class AuthResult {
        final ResultCode resultCode;
        final TokenInfo tokenInfo;

        AuthResult(ResultCode resultCode, TokenInfo tokenInfo) {
            this.resultCode = resultCode;
            this.tokenInfo = tokenInfo;
        }
    }

    final Context context;
    boolean allowUntrustedProvider;
    final String tokenRequestMode = "token";
    String requestMode;

    CarrierAuthProvider(Context context) {
        this.context = context;
    }

    /**
     * Queries "content://<authority>/<requestMode>" of the first provider installed from a package in
     * ProviderConfig.TRUSTED_PACKAGES (any package when allowUntrustedProvider is set) and reads the
     * token from the first row.
     */
    final AuthResult requestToken() {
        for (String authority : ProviderConfig.AUTHORITIES) {
            ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, 0);
            if (info == null || !allowUntrustedProvider && !Arrays.asList(ProviderConfig.TRUSTED_PACKAGES).contains(info.packageName)) {
                continue;
            }
            Uri uri = new Uri.Builder().scheme("content").authority(authority).appendPath(requestMode).build();
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return new AuthResult(ResultCode.SUCCESS, new TokenInfo(cursor.getString(0)));
                }
            } catch (RuntimeException e) {
                return new AuthResult(ResultCode.NO_TOKEN, null);
            }
            return new AuthResult(ResultCode.NO_TOKEN, null);
        }
        return new AuthResult(ResultCode.PROVIDER_NOT_FOUND, null);
    }
}
