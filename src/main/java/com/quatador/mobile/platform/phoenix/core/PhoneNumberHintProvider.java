/*
 * Drives the Google Play services phone number hint picker for a web-facing phone flow. The
 * constructor connects a credentials client tied to the activity's lifecycle and prepares the
 * picker's PendingIntent. launchHintPicker starts the picker under request code 2777, and
 * extractCredentialId pulls the chosen number out of an activity result carrying that same code.
 * buildResponse wraps a number as a JSON WebResourceResponse.
 */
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

final class PhoneNumberHintProvider extends StatusWebResponse implements com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {
    final com.google.android.gms.common.api.GoogleApiClient apiClient;
    private FragmentActivity activity;
    PendingIntent hintIntent;

    PhoneNumberHintProvider(FragmentActivity fragmentActivity) {
        super("phone", "PhoneNumberProvider");
        this.activity = fragmentActivity;
        // enableAutoManage ties connecting and disconnecting to the activity's lifecycle and
        // reports failures to onConnectionFailed on this object.
        this.apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this.activity)
                .enableAutoManage(this.activity, 0, this)
                .addApi(com.google.android.gms.auth.api.Auth.CREDENTIALS_API).build();
        // Only the phone number identifier is asked for.
        HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();
        // The intent is built once here, so every launch reuses it.
        this.hintIntent = com.google.android.gms.auth.api.Auth.CredentialsApi.getHintPickerIntent(this.apiClient, hintRequest);
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        "onConnectionFailed:".concat(String.valueOf(connectionResult));
    }

    final void launchHintPicker() throws IntentSender.SendIntentException {
        // The result comes back to the activity's onActivityResult with request code 2777, which
        // extractCredentialId requires; changing one code without the other makes every result
        // read as empty.
        this.activity.startIntentSenderForResult(this.hintIntent.getIntentSender(), 2777, null, 0, 0, 0);
    }

    static String extractCredentialId(int i, Intent intent) {
        // Returns the credential id only for request code 2777 with a Credential in the extras;
        // any other case, including a null intent or a result with no such extra, yields an empty
        // string rather than null.
        if (!(intent == null || i != 2777 || intent.getParcelableExtra("com.google.android.gms.credentials.Credential") == null || !(intent.getParcelableExtra("com.google.android.gms.credentials.Credential") instanceof Credential))) {
            Credential credential = (Credential) intent.getParcelableExtra("com.google.android.gms.credentials.Credential");
            String str = credential.getId();
            return str;
        }
        return "";
    }

    static WebResourceResponse buildResponse(String str) {
        String json = StatusWebResponse.Companion.toJsonBody("phone", str);
        // The JSON is encoded as UTF-8 bytes to match the encoding declared for the response.
        return new WebResourceResponse("application/json", "UTF-8", new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }
}
