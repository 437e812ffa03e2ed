/*
 * Shows the selected screenshot at full size under a toolbar and lets the user delete it. The
 * screenshot list and the selected index come from a UserFeedbackViewModel scoped to the hosting
 * activity, so they are shared with that activity's other screens. Deleting removes the entry from
 * that shared list and then navigates back.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import com.yahoo.mobile.client.android.libs.yapps.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public class ScreenshotFragment extends Fragment {
    private Toolbar mToolbar;
    private UserFeedbackViewModel mUserFeedbackViewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feedback_screenshot_layout, container,false);
    }

    /**
     * Scoped to the activity, so every call returns the same instance that the activity's other
     * fragments see.
     */
    UserFeedbackViewModel getUserFeedbackViewModel() {
        return new ViewModelProvider(requireActivity())
                .get(UserFeedbackViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mUserFeedbackViewModel = getUserFeedbackViewModel();

        mToolbar = view.findViewById(R.id.feedback_screenshot_toolbar);

        ImageView imageView = view.findViewById(R.id.feedback_screenshot_iv_screenshot);
        ImageButton ibTrash = view.findViewById(R.id.feedback_screenshot_toolbar_ib_trash);
        ibTrash.setClickable(true);
        // The trash icon and the surrounding trash layout both run the same delete handler.
        ibTrash.setOnClickListener(clickedView -> onTrashButtonClicked());

        LinearLayout trashLayout = view.findViewById(R.id.feedback_screenshot_ll_trash);
        trashLayout.setClickable(true);
        trashLayout.setOnClickListener(clickedView -> onTrashButtonClicked());

        setupToolbar("Screenshot");

        // The selected index must be valid for the list, or get throws.
        imageView.setImageBitmap(
                mUserFeedbackViewModel.getScreenshots()
                        .get(mUserFeedbackViewModel.getSelectedScreenshotIndex()).screenshot);
    }

    private void onTrashButtonClicked() {
        if (getActivity() != null) {
            // The entry is removed before navigating back, so the previous screen sees the
            // shortened list. Nothing is removed while the fragment has no activity.
            mUserFeedbackViewModel.getScreenshots()
                    .remove(mUserFeedbackViewModel.getSelectedScreenshotIndex());
            getActivity().onBackPressed();
        }
    }

    private void setupToolbar(String title) {
        mToolbar.setTitle(title);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The toolbar is installed only when the activity already has a support action bar;
        // otherwise it just keeps its title.
        if (activity == null || activity.getSupportActionBar() == null) {
            return;
        }

        activity.setSupportActionBar(mToolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        mToolbar.setNavigationOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }
}
