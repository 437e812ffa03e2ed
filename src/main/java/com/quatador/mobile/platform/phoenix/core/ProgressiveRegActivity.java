/*
 * Shows the phone number hint picker, then starts the auth flow with spec phoneregwithnodata and
 * the chosen number. It relays that flow's result to its caller and finishes without a transition
 * animation.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public class ProgressiveRegActivity extends BaseThemedActivity {
    PhoneNumberHintProvider phoneSelector;
    boolean phoneSelectorShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prog_reg_activity);
        // The shown flag is restored from state so the picker is launched only once per activity,
        // even across recreation; failing to launch it ends the activity.
        if (savedInstanceState != null) {
            phoneSelectorShown = savedInstanceState.getBoolean("saved_is_phone_selector_shown");
        }
        if (!phoneSelectorShown) {
            phoneSelectorShown = true;
            phoneSelector = new PhoneNumberHintProvider(this);
            try {
                phoneSelector.launchHintPicker();
            } catch (IntentSender.SendIntentException e) {
                finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        outState.putBoolean("saved_is_phone_selector_shown", phoneSelectorShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2777:
                // Both RESULT_OK and result code 1001 count as a pick. The extracted number is
                // sent as the phone query parameter and the flow is started under request code
                // 9004; any other result finishes.
                if (resultCode == RESULT_OK || resultCode == 1001) {
                    String phoneNumber = PhoneNumberHintProvider.extractCredentialId(requestCode, data);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("phone", phoneNumber);

                    AuthIntents.CreateAuthIntentBuilder intentBuilder = new AuthIntents.CreateAuthIntentBuilder();
                    intentBuilder.specId = "phoneregwithnodata";
                    intentBuilder.customQueryParams = params;
                    Intent authIntent = intentBuilder.buildAuthIntent(this);

                    startActivityForResult(authIntent, 9004);
                } else {
                    finish();
                }
                break;
            case 9004:
                // Whatever the auth flow returned, code and data, becomes this activity's result
                // before it closes.
                setResult(resultCode, data);
                finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the exit transition for every finish call.
        overridePendingTransition(0, 0);
    }
}
