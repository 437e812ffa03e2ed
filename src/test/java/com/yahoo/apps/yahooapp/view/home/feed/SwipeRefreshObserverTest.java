/*
 * Checks under Robolectric, with a plain Application, that SwipeRefreshObserver turns off the
 * spinner of a SwipeRefreshLayout placed inside the root view it is built with, for a true value
 * and for null alike. A bare activity serves only as the context, the layout is put into a
 * FrameLayout by hand, and onChanged is called directly.
 */
package com.yahoo.apps.yahooapp.view.home.feed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yahoo.apps.yahooapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home feed's pull-to-refresh spinner stops on any emission of the refresh state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeRefreshObserverTest {

    @Test
    public void everyEmissionStopsTheSpinner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        SwipeRefreshLayout swipe = new SwipeRefreshLayout(activity);
        // The observer is handed only the root, so this id and the parent link are what tie it to
        // the layout.
        swipe.setId(R.id.swipeRefreshLayout);
        root.addView(swipe);
        SwipeRefreshObserver observer = new SwipeRefreshObserver(root);

        // Start from a spinning state so the assert after onChanged shows a real change and not a
        // default false.
        swipe.setRefreshing(true);
        assertTrue(swipe.isRefreshing());
        observer.onChanged(true);
        assertFalse(swipe.isRefreshing());

        // A null emission stops it too.
        swipe.setRefreshing(true);
        observer.onChanged(null);
        assertFalse(swipe.isRefreshing());
    }
}
