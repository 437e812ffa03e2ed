package com.yahoo.mobile.client.android.libs.feedback.network;

/** Told whether a report reached the feedback server. */
public interface FeedbackSentCallback {
    void onSent();

    void onFailedToSend(int errorCode, String errorMessage);
}
