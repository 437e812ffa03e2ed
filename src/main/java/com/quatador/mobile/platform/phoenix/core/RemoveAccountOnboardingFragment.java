/*
 * Shows the onboarding page for removing an account. Its animation row shrinks to nothing each
 * time the page becomes visible and is restored to full size when the page is hidden, so the
 * effect replays on every visit.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.concurrent.TimeUnit;

public final class RemoveAccountOnboardingFragment extends Fragment {
    View onboardingView;

    @Override
    public final void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        View view = this.onboardingView;
        // The view is null until onCreateView runs, so visibility changes before then are ignored.
        if (view != null) {
            if (z) {
                // Starts after 500 ms and runs for 1000 ms, scaling both axes from the current
                // size down to 0.
                view.animate().scaleX(0.0f).scaleY(0.0f).setStartDelay(500).setDuration(TimeUnit.SECONDS.toMillis(1));
            } else {
                view.setScaleX(1.0f);
                this.onboardingView.setScaleY(1.0f);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.phoenix_remove_account_onboarding_layout, viewGroup, false);
        this.onboardingView = inflate.findViewById(R.id.removeAccountOnboardingAnimationRow);
        return inflate;
    }

    public static RemoveAccountOnboardingFragment newInstance() {
        return new RemoveAccountOnboardingFragment();
    }
}
