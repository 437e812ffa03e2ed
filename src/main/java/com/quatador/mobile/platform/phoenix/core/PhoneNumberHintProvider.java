package com.quatador.mobile.platform.phoenix.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.webkit.WebResourceResponse;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * The client and hint intent are built eagerly in the constructor, so construction needs a live
 * activity.
 */
final class PhoneNumberHintProvider extends StatusWebResponse implements com.google.android.gms.common.api.f_2.c_2 {
    final com.google.android.gms.common.api.f_2 apiClient;
    private FragmentActivity activity;
    PendingIntent hintIntent;

    PhoneNumberHintProvider(FragmentActivity fragmentActivity) {
        super("phone", "PhoneNumberProvider");
        this.activity = fragmentActivity;
        com.google.android.gms.common.api.f_2.a_2 clientBuilder = new com.google.android.gms.common.api.f_2.a_2(this.activity);
        com.google.android.gms.common.api.internal.f_2 activityHolder = new com.google.android.gms.common.api.internal.f_2(this.activity);
        com.google.android.gms.common.internal.s.b(true, "clientId must be non-negative");
        clientBuilder.b = 0;
        clientBuilder.c = this;
        clientBuilder.a = activityHolder;
        this.apiClient = clientBuilder.a(com.google.android.gms.auth.api.a_2.d).b();
        HintRequest.a_2 hintBuilder = new HintRequest.a_2();
        hintBuilder.b = true;
        // Defaulting to an empty array keeps the length check below from dereferencing null.
        if (hintBuilder.c == null) {
            hintBuilder.c = new String[0];
        }
        // b was set to true just above, so this condition holds and the throw after it is not
        // reached with this builder setup.
        if (hintBuilder.a || hintBuilder.b || hintBuilder.c.length != 0) {
            this.hintIntent = com.google.android.gms.auth.api.a_2.g.getHintPickerIntent(this.apiClient, new HintRequest(hintBuilder, (byte) 0));
            return;
        }
        throw new IllegalStateException("At least one authentication method must be specified");
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        "onConnectionFailed:".concat(String.valueOf(connectionResult));
    }

    final void launchHintPicker() throws IntentSender.SendIntentException {
        // The request code must equal the 2777 checked in extractCredentialId, or the result is
        // ignored. The result is delivered to the activity, not to this object.
        this.activity.startIntentSenderForResult(this.hintIntent.getIntentSender(), 2777, null, 0, 0, 0);
    }

    /**
     * Returns "" for a null intent, a different request code, or a missing or non-Credential
     * extra. Callers get a string from those branches, never null.
     */
    static String extractCredentialId(int i, Intent intent) {
        if (!(intent == null || i != 2777 || intent.getParcelableExtra("com.google.android.gms.credentials.Credential") == null || !(intent.getParcelableExtra("com.google.android.gms.credentials.Credential") instanceof Credential))) {
            Credential credential = (Credential) intent.getParcelableExtra("com.google.android.gms.credentials.Credential");
            String str = credential.a;
            return str;
        }
        return "";
    }

    static WebResourceResponse buildResponse(String str) {
        String json = StatusWebResponse.Companion.toJsonBody("phone", str);
        // The body is encoded as UTF-8 to match the declared encoding.
        return new WebResourceResponse("application/json", "UTF-8", new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }
}
