/*
 * Forwards the launching intent's data URI to AuthActivity with clear-top and single-top flags. It
 * lets the subclass adjust that intent through buildTargetIntent, then finishes itself and starts
 * the result.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class AuthRedirectActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Redirect the Scheme Intent to AuthActivity and clear other activities.
        Intent intent = new Intent(this, AuthActivity.class);
        intent.setData(getIntent().getData());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        finish();
        startActivity(buildTargetIntent(intent));
    }

    public abstract Intent buildTargetIntent(Intent intent);
}
