/*
 * Configures a Google Sign-In client from app resources and hands out its sign-in intent for the
 * caller to launch. Each call to buildSignInClient reads the client id and scope list again and
 * creates a new client with identical options. The constructor stores the callback in listener and
 * passes two fixed labels to the StatusWebResponse base.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.jetbrains.annotations.NotNull;

public final class GoogleAccountProvider extends StatusWebResponse {
    @NotNull
    final GoogleAccountCallback listener;
    public GoogleAccountProvider(@NotNull GoogleAccountCallback listener) {
        super("GPST", "GoogleAccountProvider");
        this.listener = listener;
    }
    public interface GoogleAccountCallback {
        void onSignedIn(@NotNull RequestOptions account);
        void onSignInFailed();
    }

    @SuppressWarnings("unused")
    public final void signIn(@NotNull Activity activity) {
        // Signs out the account cached by a freshly built client; the completion task is ignored,
        // so the caller gets no signal when it finishes.
        buildSignInClient(activity).signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public final void onComplete(@NotNull Task<Void> task) {
                // The result is not used.
            }
        });
    }
    public static final Companion companion = new Companion();
    public static final class Companion {
        private Companion() {
        }
    }

    private static GoogleSignInClient buildSignInClient(@NotNull Activity activity) {
        String clientId;
        String[] scopes;

        clientId = activity.getResources().getString(R.string.GOOGLE_OAUTH_CLIENT_ID);
        scopes = activity.getResources().getStringArray(R.array.GPST_REQUEST_SCOPES);
        // The same client id is used for both the ID token and the server auth code, and email and
        // basic profile are always requested.
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestServerAuthCode(clientId)
                .requestEmail()
                .requestProfile();
        // Each entry of the scope array adds one more requested scope; an empty array adds none.
        for (String scope : scopes) {
            gsoBuilder.requestScopes(new Scope(scope));
        }
        return GoogleSignIn.getClient(activity, gsoBuilder.build());
    }

    @SuppressWarnings("unused")
    public static Intent getSignInIntent(@NotNull Activity activity) {
        Intent intent = buildSignInClient(activity).getSignInIntent();
        return intent;
    }
}
