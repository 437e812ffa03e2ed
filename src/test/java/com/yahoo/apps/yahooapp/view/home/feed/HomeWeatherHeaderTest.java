package com.yahoo.apps.yahooapp.view.home.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.LocationUtils;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.weather.detail.WeatherDetailActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The module feed's weather header, as a reader touches it. */
@RunWith(RobolectricTestRunner.class)
public class HomeWeatherHeaderTest {
    @ClassRule public static final LocalContentServer server = new LocalContentServer();

    /**
     * The header shows the weather where the reader is; at the first run a touch on its city asks for the location and,
     * given, opens the weather detail; a later touch on its temperature opens it at once.
     */
    @Test
    public void touchingTheCityOrTemperatureOpensTheWeatherDetail() throws Exception {
        LocalContentServer.startWorkManager();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationUtils.saveLocation(ComponentHolder.Companion.getComponent().getSharedPreferences(), 33.40, -112.00);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
        LocalContentServer.settle(1000);
        View home = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.HomeFragmentTag.getTag()).requireView();
        TextView city = home.findViewById(R.id.tv_weather_city);
        for (int i = 0; i < 150 && !city.getText().toString().equals("Sunvale"); i++) LocalContentServer.settle(200);
        assertEquals("Sunvale", city.getText().toString());
        shadowOf(activity).clearNextStartedActivities();

        touch(city);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WeatherDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        touch(home.findViewById(R.id.tv_weather_temperature));
        assertEquals(WeatherDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger down and up at the middle of the view, given to the window as the screen gives it. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
