package com.yahoo.mobile.client.android.yvideosdk.cast;

import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.CastDataHelper;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The custom channel of the unified player's cast receiver: it sends the SDK's JSON commands to
 * the receiver and hands the receiver's messages to the registered listeners.
 */
class UnifiedPlayerChannel implements Cast.MessageReceivedCallback {

    private static final String TAG = "UnifiedPlayerChannel";
    /** The receiver's custom channel; its messages come here in place of the manager's log-only callback. */
    static final String NAMESPACE = CastManager.CAST_CHANNEL;

    private final Set<CastDataHelper.CustomProtocolListener> listeners = new CopyOnWriteArraySet<>();

    void registerChannel(CastSession session) throws IOException {
        session.setMessageReceivedCallbacks(NAMESPACE, this);
    }

    void unregisterChannel(CastSession session) throws IOException {
        session.removeMessageReceivedCallbacks(NAMESPACE);
    }

    void sendMessage(CastSession session, String message, ResultCallback<Status> callback) {
        if (session == null) {
            Log.w(TAG, "no cast session to send to");
            return;
        }
        session.sendMessage(NAMESPACE, message).setResultCallback(callback);
    }

    void addCustomProtocolListener(CastDataHelper.CustomProtocolListener listener) {
        listeners.add(listener);
    }

    void removeCustomProtocolListener(CastDataHelper.CustomProtocolListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        for (CastDataHelper.CustomProtocolListener listener : listeners) {
            CastDataHelper.dispatch(namespace, message, listener);
        }
    }
}
