/*
 * Shows the account-toggle onboarding illustration and animates it: the animation row grows to
 * 1.35 times its size over one second, then the disabled row fades in over another second. The
 * animation starts when the view is created and again whenever the fragment becomes visible to the
 * user; when it is hidden, setUserVisibleHint makes the disabled row transparent and returns the
 * animation row to normal scale so the next run starts over.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.concurrent.TimeUnit;

public final class OnboardingAnimationFragment extends Fragment {
    View disabledRow;
    View animationRow;

    public static OnboardingAnimationFragment newInstance() {
        return new OnboardingAnimationFragment();
    }

    @Override public final View onCreateView(final LayoutInflater pLayoutInflater,
            final ViewGroup pViewGroup, final Bundle pBundle) {
        View view = pLayoutInflater
                .inflate(R.layout.phoenix_toggle_account_onboarding_layout, pViewGroup, false);
        disabledRow =
                view.findViewById(R.id.toggleAccountOnboardingAnimationDisabledRow);
        animationRow = view.findViewById(R.id.toggleAccountOnboardingAnimationRow);

        startAnimation();

        return view;
    }

    @Override public final void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // setUserVisibleHint can arrive before onCreateView has looked up the rows, so it does
        // nothing until both views exist.
        if (disabledRow == null || animationRow == null) {
            return;
        }

        if (isVisibleToUser) {
            startAnimation();
        } else {
            disabledRow.setAlpha(0f);
            animationRow.setScaleX(1.f);
            animationRow.setScaleY(1.f);
        }
    }

    private void startAnimation() {
        animationRow.animate()
                .scaleX(1.35f)
                .scaleY(1.35f)
                .setDuration(TimeUnit.SECONDS.toMillis(1))
                .withEndAction(new Runnable() {
                    @Override public final void run() {
                        // Set as the end action so the fade begins only after the scale-up has
                        // finished.
                        disabledRow.animate()
                                .alpha(1.f)
                                .setDuration(TimeUnit.SECONDS.toMillis(1));
                    }
                });
    }
}
