package com.yahoo.mobile.client.android.libs.feedback;

final class Constants {
    /** Activity.getLocalClassName() of the feedback screen, which the callbacks leave alone. */
    static final String FEEDBACK_SDK_ACTIVITY = "com.yahoo.mobile.client.android.libs.feedback.UserFeedbackActivity";

    private Constants() {
    }
}
