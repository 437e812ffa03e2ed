/*
 * Drives the weather search and detail screens through the runner that routes the app's hosts to a
 * local content server. A saved location is set first and a search adds a second. The detail
 * screen is then expected to page both, show their temperatures and handle its bar buttons.
 * Background database and network work posts back to the main looper, so each step runs
 * ContentServerRule.settle before it asserts. collect flattens the visible text of a view tree for
 * those checks.
 */
package com.yahoo.apps.yahooapp.view.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.LocationUtils;
import com.yahoo.apps.yahooapp.view.weather.detail.WeatherDetailActivity;
import com.yahoo.apps.yahooapp.view.weather.detail.WeatherSearchActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(ContentServerRule.Runner.class)
public class WeatherDetailActivityTest {
    /**
     * A per-test rule, so this test gets its own server on a free port.
     */
    @Rule
    public ContentServerRule server = new ContentServerRule();

    @Test
    public void searchedLocationJoinsTheSavedOneInThePager() {
        // The saved location becomes the pager's first page and the searched one the second, which
        // is why the count checked later is 2.
        LocationUtils.saveWoeid("1100661");
        Intent searchIntent = new Intent(RuntimeEnvironment.getApplication(), WeatherSearchActivity.class);
        WeatherSearchActivity search = Robolectric.buildActivity(WeatherSearchActivity.class, searchIntent).setup().get();
        EditText field = search.findViewById(R.id.et_weather_search);
        RecyclerView results = search.findViewById(R.id.rv_weather_search_results);

        field.setText("atlantis");
        // settle(20) is 20 rounds of idling plus 100 ms sleeps, about 2 seconds for the search
        // request and its post back.
        ContentServerRule.settle(20);
        assertEquals(0, results.getAdapter().getItemCount());

        field.setText("sunvale");
        ContentServerRule.settle(20);
        assertEquals(1, results.getAdapter().getItemCount());
        // With no window to lay it out, the list is measured and laid out by hand; without it
        // getChildAt(0) would be null.
        results.measure(1080, 1920);
        results.layout(0, 0, 1080, 1920);
        results.getChildAt(0).performClick();
        ContentServerRule.settle(20);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The tapped row's woeid comes back in "woeid_extra"; the 0L default would show up if the
        // extra were missing.
        assertEquals(2200442L, shadowOf(search).getResultIntent().getLongExtra("woeid_extra", 0L));

        Intent weatherIntent = new Intent(RuntimeEnvironment.getApplication(), WeatherDetailActivity.class);
        WeatherDetailActivity weather = Robolectric.buildActivity(WeatherDetailActivity.class, weatherIntent).setup().get();
        // Twice the earlier rounds, giving the detail screen time to load weather for both
        // locations.
        ContentServerRule.settle(40);
        ViewPager pager = weather.findViewById(R.id.vp_fragment_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, weather.findViewById(R.id.tl_page_indicator).getVisibility());
        List<String> texts = new ArrayList<>();
        collect(pager, texts);
        // Prints the collected texts, so a failing run shows what the pages actually held.
        System.out.println("WEATHER: " + texts);
        // Each page: the city, its current, high and low temperatures, the unit toggles, then the hours and days.
        assertEquals(texts.toString(), true, texts.toString().startsWith("[Harbourton, 41°, 44°, 37°, °F, °C, 9 AM, 41°, 10 AM, 40°")
                && texts.contains("Sunvale") && texts.contains("78°"));

        // The bar's buttons show: signed out, the menu asks the reader to sign in before it opens the locations; back
        // closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageView menu = weather.findViewById(R.id.iv_menu_button);
        // The size and drawable checks require the button to be laid out and drawn, not merely
        // present in the tree.
        assertTrue(menu.isShown() && menu.getWidth() > 0 && menu.getHeight() > 0 && menu.getDrawable() != null);
        menu.performClick();
        // Signed out, the menu is expected to open a popup rather than a new screen; the
        // application shadow holds the last popup shown.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ImageView back = weather.findViewById(R.id.iv_back_button);
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getHeight() > 0 && back.getDrawable() != null);
        back.performClick();
        assertTrue(weather.isFinishing());
    }

    /**
     * Walks depth-first in child order, so texts follow layout order, which the startsWith check
     * relies on. A view that is not VISIBLE is skipped together with its whole subtree, and empty
     * texts are dropped.
     */
    public static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
