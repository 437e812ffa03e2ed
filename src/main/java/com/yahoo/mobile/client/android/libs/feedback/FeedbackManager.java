/*
 * Keeps one shared set of feedback settings and tracks which activity is in front. attachActivity
 * records the current activity, counts it and lets FeedbackButtonController start the floating
 * button. detachActivity hides the button and lowers the count, and startFeedback opens the
 * feedback screen over the current activity. The other fields are plain settings that the app sets
 * and the feedback screens read, such as the user and tag lists the bottom sheets show and the
 * user id one of them selects. The activity reference and the count are only read and written
 * under the instance's lock.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.app.Activity;
import android.content.Intent;

import com.yahoo.mobile.client.android.libs.feedback.data.Feedback;
import com.yahoo.mobile.client.android.libs.feedback.network.FeedbackSentCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Holds the feedback settings the app gave and the activity on screen, and shows the floating
 * feedback button over it.
 */
public final class FeedbackManager {
    /** Lets the app change a report before it is sent. */
    public interface AppInterceptCallback {
        Feedback onIntercept(Feedback feedback);
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no lock and every caller shares
     * the same settings.
     */
    private static final FeedbackManager INSTANCE = new FeedbackManager();

    private final FeedbackButtonController buttonController = new FeedbackButtonController();
    /**
     * Starts as an empty reference, so getActivity returns null before any attach instead of
     * throwing. Being weak, it lets a finished activity be garbage collected, after which
     * getActivity also returns null.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private int count;
    private String productId;
    private boolean isDogfood;
    private boolean enableScreenshot;
    private boolean includeLogs;
    private List<String> userList;
    private List<String> tagList;
    private String corporateIdHint;
    private String selectedUserId;
    private Map<String, String> customFields;
    private FeedbackSentCallback feedbackSentCallback;
    private AppInterceptCallback appInterceptCallback;

    private FeedbackManager() {
    }

    public static FeedbackManager getInstance() {
        return INSTANCE;
    }

    /** Called as an activity resumes: it becomes the one a report is about. */
    synchronized void attachActivity(Activity activity, boolean showFloatingActionButton, String appId) {
        // The newest attach wins: the previous activity is replaced, not stacked.
        this.activity = new WeakReference<>(activity);
        // The app id passed on each attach overwrites the product id.
        this.productId = appId;
        buttonController.startController(activity, showFloatingActionButton);
        // Example: attach A, attach B, detach A leaves a count of 1 and B as the current activity.
        count++;
    }

    synchronized void detachActivity(Activity activity) {
        // Detaching does not clear the weak reference, so getActivity can still return this
        // activity until another one attaches or it is collected.
        buttonController.showOrHideButton(activity, false);
        // An unmatched detach keeps the count at zero instead of making it negative.
        if (count > 0) {
            count--;
        }
    }

    /** Activities attached and not yet detached. */
    synchronized int getCount() {
        return count;
    }

    /** Opens the feedback screen over the activity on screen; without one there is nothing to report on. */
    public void startFeedback() {
        Activity current = getActivity();
        if (current == null) {
            return;
        }
        // Started from an activity context, so no new-task flag is needed here, unlike the
        // floating button's own start.
        current.startActivity(new Intent(current, UserFeedbackActivity.class));
    }

    public synchronized Activity getActivity() {
        return activity.get();
    }

    public String getProductId() {
        return productId;
    }

    public boolean isDogfood() {
        return isDogfood;
    }

    public void setIsDogfood(boolean isDogfood) {
        this.isDogfood = isDogfood;
    }

    public boolean isEnableScreenshot() {
        return enableScreenshot;
    }

    public void setEnableScreenshot(boolean enableScreenshot) {
        this.enableScreenshot = enableScreenshot;
    }

    public boolean isIncludeLogs() {
        return includeLogs;
    }

    public void setIncludeLogs(boolean includeLogs) {
        this.includeLogs = includeLogs;
    }

    /**
     * Returned as stored, not copied; the contact sheet's row indexes depend on this list keeping
     * its size while the sheet is open.
     */
    public List<String> getUserList() {
        return userList;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public String getCorporateIdHint() {
        return corporateIdHint;
    }

    public void setCorporateIdHint(String corporateIdHint) {
        this.corporateIdHint = corporateIdHint;
    }

    public String getSelectedUserId() {
        return selectedUserId;
    }

    /**
     * Null means no user is chosen; the contact sheet sets it to null for the other-email row.
     */
    public void setSelectedUserId(String selectedUserId) {
        this.selectedUserId = selectedUserId;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(Map<String, String> customFields) {
        this.customFields = customFields;
    }

    public FeedbackSentCallback getFeedbackSentCallback() {
        return feedbackSentCallback;
    }

    public void setFeedbackSentCallback(FeedbackSentCallback feedbackSentCallback) {
        this.feedbackSentCallback = feedbackSentCallback;
    }

    public AppInterceptCallback getAppInterceptCallback() {
        return appInterceptCallback;
    }

    public void setAppInterceptCallback(AppInterceptCallback appInterceptCallback) {
        this.appInterceptCallback = appInterceptCallback;
    }
}
