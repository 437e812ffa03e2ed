/*
 * Onboarding dialog with two swipeable pages: toggling accounts, then removing them. A page-change
 * listener moves the page indicator, changes the main button's text and hides the close button on
 * the second page. The main button goes from page one to page two and closes the dialog on page
 * two. Dismissing or cancelling is passed to the host context, which onAttach requires to
 * implement DialogInterface.OnDismissListener.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public final class ManageAccountsOnboardingFragment extends DialogFragment {

    ImageView closeButton;
    Button primaryButton;
    ViewPager viewPager;

    ImageView pageOneIndicatorView;
    ImageView pageTwoIndicatorView;

    /**
     * Set in onAttach from the host context; both close paths call it.
     */
    DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails right away with a message naming
            // it, instead of failing later when the dialog closes.
            dismissListener = (DialogInterface.OnDismissListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DialogInterface.OnDismissListener");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_tutorial_screen", null);
        View manageAccountsOnboardingView = inflater.inflate(R.layout.phoenix_manage_accounts_onboarding_layout, container, false);
        primaryButton = manageAccountsOnboardingView.findViewById(R.id.button);

        closeButton = manageAccountsOnboardingView.findViewById(R.id.close_action);
        pageOneIndicatorView = manageAccountsOnboardingView.findViewById(R.id.pageOneIndicator);
        // Page one is marked by hand because the page listener fires only on later page changes.
        pageOneIndicatorView.setSelected(true);
        pageTwoIndicatorView = manageAccountsOnboardingView.findViewById(R.id.pageTwoIndicator);
        viewPager = manageAccountsOnboardingView.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, to match the adapter's count of 2.
                switch (position) {
                    case 0:
                        pageOneIndicatorView.setSelected(true);
                        pageTwoIndicatorView.setSelected(false);
                        primaryButton.setText(getString(R.string.phoenix_manage_accounts_toggle_acct_onboarding_button_text));
                        closeButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        pageTwoIndicatorView.setSelected(true);
                        pageOneIndicatorView.setSelected(false);
                        primaryButton.setText(getString(R.string.phoenix_manage_accounts_remove_acct_onboarding_button_text));
                        closeButton.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page one the button scrolls with animation to page two; on page two it closes
                // the dialog.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1, true);
                } else {
                    dismiss();
                }
            }
        });

        DialogUtils.applyButtonBackgroundTouch(primaryButton);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The child fragment manager keeps the page fragments nested under this dialog's
        // lifecycle.
        viewPager.setAdapter(new OnboardingPagerAdapter(getChildFragmentManager()));

        // Assumes the fragment is shown as a dialog; the no-title feature is requested here,
        // before the dialog's content view is set.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return manageAccountsOnboardingView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A dialog cancel also dismisses it, so the host's onDismiss can run from both this
        // override and the next.
        dismissListener.onDismiss(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissListener.onDismiss(dialog);
    }

    /**
     * Fixed two-page adapter; page order must match the button text cases in onPageSelected.
     */
    final class OnboardingPagerAdapter extends FragmentPagerAdapter {
        OnboardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return OnboardingAnimationFragment.newInstance();
                case 1:
                    return RemoveAccountOnboardingFragment.newInstance();
                default:
                    throw new IllegalArgumentException("Unexpected position");
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
