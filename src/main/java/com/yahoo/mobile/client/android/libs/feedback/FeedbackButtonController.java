/*
 * Puts a feedback button, a MovableImageButton, on an activity's content view and computes the
 * area it may move in. startController inflates the button layout when the feedback manager's
 * count is zero. showOrHideButton then adds that layout to, or removes it from, the activity's
 * android.R.id.content view. Creating the layout posts a CalculateScreenDimensionRunnable to the
 * button, which later measures the decor view and the button and calls back to fill the boundary
 * rect handed to the button. Hiding discards the layout and its fields, so the next show inflates
 * a new one.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import com.yahoo.mobile.client.android.libs.yapps.R;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;

public class FeedbackButtonController {
    private static final String LOG_TAG = FeedbackButtonController.class.getSimpleName();

    // Names of Android framework dimension resources, looked up at runtime.
    private static final String IDENTIFIER_STATUS_BAR_HEIGHT = "status_bar_height";
    private static final String IDENTIFIER_NAVIGATION_BAR_HEIGHT = "navigation_bar_height";
    private static final String IDENTIFIER_ACTION_BAR_HEIGHT = "action_bar_default_height";

    /**
     * Kept here so that a button inflated later gets the same value.
     */
    private int mCustomBarHeight;
    /**
     * Filled in once the posted runnable has measured the views. It is null before createLayout
     * and after cleanupLayout, which turns a late measurement into a no-op.
     */
    private Rect mFeedbackButtonBoundariesRect;
    private FrameLayout mFrameLayout;
    private MovableImageButton mFeedbackButton;

    FeedbackButtonController() {
        // nothing to do.
    }

    public void startController(Activity activity, boolean showFab) {
        startController(activity, showFab, 0);

    }

    /**
     * Inflation happens only when the feedback manager's count is zero. Otherwise the existing
     * layout is reused, or showFloatingButton inflates a fresh one if it was cleaned up.
     */
    public void startController(Activity activity, boolean showFab, int customBarHeight) {

        if (FeedbackManager.getInstance().getCount() == 0) {
            createAndControlButton(activity);
        }

        showOrHideButton(activity, showFab, customBarHeight);
    }


    public void showOrHideButton(Activity activity, boolean isShow) {
        showOrHideButton(activity, isShow, 0);
    }

    /**
     * The height is stored before showing so that createLayout, which may run inside
     * showFloatingButton, passes the new value to a newly inflated button too.
     */
    public void showOrHideButton(Activity activity, boolean isShow, int customBarHeight) {
        mCustomBarHeight = customBarHeight;
        // Update the custom bar height
        if (mFeedbackButton != null) {
            mFeedbackButton.setCustomBarHeight(mCustomBarHeight);
        }

        if (isShow) {
            showFloatingButton(activity);
        } else {
            hideFloatingButton(activity);
        }
    }

    private void createAndControlButton(Activity activity) {
        createLayout(activity);
    }

    /**
     * Calculate the all possible movement of the floating action button and set it to boundary rect
     *
     * @param activity           activity whose resources give the bar heights
     * @param decorViewRect      visible rect of the activity's decor view
     * @param feedbackButtonRect visible rect of the feedback button
     */
    private void calculateFeedbackControllerButtonBoundaries(Activity activity,
                                                             Rect decorViewRect,
                                                             Rect feedbackButtonRect) {
        // The posted runnable can run after hideFloatingButton has cleared the rect, so a missing
        // rect means the layout was discarded and there is nothing to update.
        if (mFeedbackButtonBoundariesRect == null) {
            return;
        }

        int rootViewWidth = decorViewRect.right - decorViewRect.left;
        int rootViewHeight = decorViewRect.bottom - decorViewRect.top;
        int buttonWidth = feedbackButtonRect.right - feedbackButtonRect.left;
        int buttonHeight = feedbackButtonRect.bottom - feedbackButtonRect.top;

        Resources resources = activity.getResources();
        int actionBarHeight = getIdentifierHeight(resources, IDENTIFIER_ACTION_BAR_HEIGHT);
        int statusBarHeight = getIdentifierHeight(resources, IDENTIFIER_STATUS_BAR_HEIGHT);
        int navigationBarHeight = getIdentifierHeight(resources, IDENTIFIER_NAVIGATION_BAR_HEIGHT);

        // Each edge is offset by half the button size. With a 1080x1920 decor view, a 168x168
        // button, and bars of 112 (action), 63 (status) and 126 (navigation), this gives left -84,
        // top 28, right 996 and bottom 1920-84-63-126 = 1647. A bar whose dimen is missing counts
        // as 0.
        mFeedbackButtonBoundariesRect.left = 0 - buttonWidth / 2;
        mFeedbackButtonBoundariesRect.top = actionBarHeight - buttonHeight / 2;
        mFeedbackButtonBoundariesRect.right = rootViewWidth - buttonWidth / 2;
        mFeedbackButtonBoundariesRect.bottom =
                rootViewHeight - buttonHeight / 2 - statusBarHeight - navigationBarHeight;

        if (mFeedbackButton != null) {
            mFeedbackButton.setFeedbackButtonBoundariesRect(mFeedbackButtonBoundariesRect);
        }
    }

    /**
     * Returns 0 when the framework dimen can't be resolved: an unknown name gives identifier 0,
     * and the lookup failure that follows is swallowed here.
     */
    private static int getIdentifierHeight(Resources resources, String identifierString) {
        int identifier;
        int height = 0;
        try {
            identifier = getIdentifier(resources, identifierString);
            height = resources.getDimensionPixelSize(identifier);
        } catch (Exception ex) {
            // nothing to do.
        }
        return height;
    }

    private static int getIdentifier(Resources resources, String identifierString) {
        return resources.getIdentifier(identifierString, "dimen", "android");
    }

    /**
     * The content view is passed only for layout params, since attachToRoot is false;
     * showFloatingButton does the attaching. Posting to the button defers the boundary measurement
     * until the view is attached and laid out, when its visible rect is known.
     */
    private void createLayout(final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        mFrameLayout = (FrameLayout) inflater.inflate(
                R.layout.feedback_button_layout, getRootViewGroup(activity), false);

        mFeedbackButton = mFrameLayout.findViewById(R.id.feedback_round_button);
        mFeedbackButton.setCustomBarHeight(mCustomBarHeight);
        mFeedbackButtonBoundariesRect = new Rect();

        CalculateScreenDimensionRunnable runnable = new CalculateScreenDimensionRunnable(activity, mFeedbackButton, this);

        mFeedbackButton.post(runnable);
    }


    /**
     * Expects a layout to exist. Nulling the fields makes the next showFloatingButton inflate
     * again.
     */
    private void cleanupLayout() {
        mFeedbackButton.setOnTouchListener(null);
        mFrameLayout.removeView(mFeedbackButton);

        mFeedbackButton = null;
        mFrameLayout = null;
        mFeedbackButtonBoundariesRect = null;
    }

    private ViewGroup getRootViewGroup(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Any failure, such as adding a frame that already has a parent, is logged instead of thrown.
     */
    private void showFloatingButton(Activity activity) {
        try {
            if (mFrameLayout == null) {
                createLayout(activity);
            }

            getRootViewGroup(activity).addView(mFrameLayout);
        } catch (Exception ex) {
            Log.logThrowable(LOG_TAG, ex);
        }
    }

    private void hideFloatingButton(Activity activity) {
        try {
            ViewGroup viewGroup = getRootViewGroup(activity);
            viewGroup.removeView(mFrameLayout);
            cleanupLayout();
        } catch (Exception ex) {
            Log.logThrowable(LOG_TAG, ex);
        }
    }

    /**
     * Holds only weak references so the pending task doesn't keep the activity, its button or the
     * controller alive. If any of them is gone, run does nothing.
     */
    static class CalculateScreenDimensionRunnable implements Runnable {

        private WeakReference<Activity> activityWeakReference;
        private WeakReference<ImageButton> buttonWeakReference;
        private WeakReference<FeedbackButtonController> feedbackButtonControllerWeakReference;


        public CalculateScreenDimensionRunnable(Activity activity, ImageButton button,
                                                FeedbackButtonController feedbackButtonController) {
            super();
            activityWeakReference = new WeakReference<>(activity);
            buttonWeakReference = new WeakReference<>(button);
            feedbackButtonControllerWeakReference = new WeakReference<>(feedbackButtonController);
        }

        @Override
        public void run() {
            Activity activity = activityWeakReference.get();
            ImageButton button = buttonWeakReference.get();
            FeedbackButtonController feedbackButtonController = feedbackButtonControllerWeakReference.get();
            if (activity == null || button == null || feedbackButtonController == null) {
                return;
            }
            Rect rectDecorView = new Rect();
            activity.getWindow().getDecorView().getGlobalVisibleRect(rectDecorView);
            Rect rectFab = new Rect();
            button.getGlobalVisibleRect(rectFab);
            feedbackButtonController.calculateFeedbackControllerButtonBoundaries(activity, rectDecorView, rectFab);
        }
    }
}
