/*
 * Allows auto play according to a Type setting and the device's current network. While the view is
 * attached, a broadcast receiver watches connectivity changes, refreshes the cached active network
 * and metered flag, and asks the auto play controls to play, leaving the final decision to them.
 * videoCanPlay answers always, never, or only on a connected, unmetered Wi-Fi network. Detaching
 * unregisters the receiver and resets the cached state, so a detached view reports no connection.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

public class NetworkAutoPlayConnectionRule implements AutoManagedPlayerViewBehavior.Rule {
    private static final String TAG = NetworkAutoPlayConnectionRule.class.getSimpleName();

    /**
     * Declaration order matters because BasicPlayerViewBehavior maps the XML autoPlay integer to
     * these constants by ordinal.
     */
    public enum Type {
        AUTO_PLAY_NEVER,
        AUTO_PLAY_WIFI,
        AUTO_PLAY_ALWAYS,
    }

    /**
     * One receiver instance is created so the same object is registered on attach and unregistered
     * on detach.
     */
    private final ConnectivityMonitor connectivityMonitor = new ConnectivityMonitor();
    private final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls;
    private Type type;
    private ConnectivityManager connectivityManager;
    private NetworkInfo currentNetworkInfo;
    private boolean isMeteredNetwork;

    public NetworkAutoPlayConnectionRule(@NonNull final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls,
                                  @NonNull final Type type) {
        this.autoPlayControls = autoPlayControls;
        this.type = type;
    }

    public void updateRule(@NonNull final Type type) {
        // The new type applies at the next videoCanPlay call; no play request is issued here.
        this.type = type;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull final PlayerView playerView) {
        // The receiver is registered before the initial network state is read.
        playerView.getContext().registerReceiver(connectivityMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        connectivityManager =
                (ConnectivityManager) playerView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        currentNetworkInfo = connectivityManager.getActiveNetworkInfo();
        isMeteredNetwork = connectivityManager.isActiveNetworkMetered();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull final PlayerView playerView) {
        try {
            playerView.getContext().unregisterReceiver(connectivityMonitor);
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, ("onViewDetachedFromWindow: "), exception);
        } finally {
            connectivityManager = null;
            currentNetworkInfo = null;
            isMeteredNetwork = false;
        }
    }

    @Override
    public void bind(@Nullable final VDMSPlayer player) {
        // On bind, play is requested only for a non-null player that this rule currently permits.
        if (player == null || !videoCanPlay()) return;
        autoPlayControls.play();
    }

    @Override
    public boolean videoCanPlay() {
        final boolean isConnected = currentNetworkInfo != null && currentNetworkInfo.isConnected();

        switch (type) {
            case AUTO_PLAY_ALWAYS:
                return true;
            case AUTO_PLAY_WIFI:
                // Wi-Fi counts only when unmetered; for example, a connected but metered Wi-Fi
                // network returns false.
                final boolean isWifi =
                        currentNetworkInfo != null
                                && currentNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                                && !isMeteredNetwork;
                return isConnected && isWifi;

            case AUTO_PLAY_NEVER:
            default:
                return false;
        }

    }

    class ConnectivityMonitor extends BroadcastReceiver {
        private ConnectivityMonitor() {}

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // connectivityManager is set on attach and the receiver is registered only while
            // attached, so it is available here.
            currentNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isMeteredNetwork = connectivityManager.isActiveNetworkMetered();
            // allow auto play controls rules to take over here
            autoPlayControls.play();
        }
    }


}
