/*
 * Builds NetworkLiveData on the Robolectric connectivity manager, observes it forever and drives
 * the network callback it registers. The main looper is drained after each step so posted values
 * reach the observer. The first test expects the starting connected value, a single false for two
 * losses and true on return, and no callback left once the only observer is removed. The second
 * starts with no active network and expects just false.
 */
package com.yahoo.apps.yahooapp.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The connection state the app's screens observe follows the device's default network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLiveDataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void postsConnectedThenOnlyTheChanges() {
        NetworkLiveData live = new NetworkLiveData(context);
        List<Boolean> seen = new ArrayList<>();
        Observer<Boolean> observer = seen::add;
        live.observeForever(observer);
        // Observing starts the live data, which registers its callback and posts the starting
        // state.
        ShadowLooper.idleMainLooper();

        Network network = connectivity.getActiveNetwork();
        ConnectivityManager.NetworkCallback callback =
                shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        callback.onLost(network);
        ShadowLooper.idleMainLooper();
        callback.onLost(network);        // already offline: nothing new is posted
        ShadowLooper.idleMainLooper();
        callback.onAvailable(network);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(true, false, true), seen);
        live.removeObserver(observer);
        // Removing the only observer leaves no network callback registered.
        assertEquals(0, shadowOf(connectivity).getNetworkCallbacks().size());
    }

    @Test
    public void startsOfflineWithoutAnActiveNetwork() {
        // With no active network info, the starting state is offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NetworkLiveData live = new NetworkLiveData(context);
        List<Boolean> seen = new ArrayList<>();
        live.observeForever(seen::add);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(false), seen);
    }
}
