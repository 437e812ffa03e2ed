/*
 * Applies the app's theme or the default, inflates the layout, and on first creation puts the
 * feedback form in its container.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.yahoo.mobile.client.android.libs.yapps.R;

/** The feedback screen: hosts the form, and the screenshot preview over it. */
public class UserFeedbackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Styled before super.onCreate so every view inflated afterwards uses it; a resource id of
        // 0 picks the default.
        getTheme().applyStyle(ThemeManager.getThemeResId() != 0 ? ThemeManager.getThemeResId()
                : R.style.Theme_Feedback_Default, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        // On recreation the fragment manager restores the form itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.feedback_fragment, new UserFeedbackFragment())
                    .commit();
        }
    }
}
