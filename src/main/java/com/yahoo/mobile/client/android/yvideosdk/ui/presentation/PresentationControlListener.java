package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;

/**
 * What a presentation's controls ask of their host: a tap, zooming into or out of full screen,
 * popping out, casting, and starting an activity or showing a message for the SDK.
 */
public interface PresentationControlListener {

    void onClick();

    void onZoomInRequested();

    void onZoomOutRequested();

    void onPopOutRequested(PopOutManager popOutManager);

    void onCastRequested(CastPopoutManager castPopoutManager);

    void onStartActivity(Intent intent);

    void onUserMessage(String message);

    /** Does nothing; hosts override the requests they serve. */
    class Base implements PresentationControlListener {
        @Override
        public void onClick() {
        }

        @Override
        public void onZoomInRequested() {
        }

        @Override
        public void onZoomOutRequested() {
        }

        @Override
        public void onPopOutRequested(PopOutManager popOutManager) {
        }

        @Override
        public void onCastRequested(CastPopoutManager castPopoutManager) {
        }

        @Override
        public void onStartActivity(Intent intent) {
        }

        @Override
        public void onUserMessage(String message) {
        }
    }

    /** Starts activities and shows messages in the given context. */
    class ContextBase extends Base {
        private final Context context;

        public ContextBase(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        /** Outside an activity the intent starts a new task. */
        @Override
        public void onStartActivity(Intent intent) {
            Context ctx = getContext();
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        }

        @Override
        public void onUserMessage(String message) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
