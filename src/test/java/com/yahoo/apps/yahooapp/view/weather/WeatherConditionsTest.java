/*
 * Checks two pieces of weather display logic under Robolectric with a plain Application. The first
 * test feeds the factory stored current, daily and hourly rows plus a foreign object, and checks
 * which item field each stored value lands in. The second gives the search adapter two locations,
 * binds one row, and checks what a tap on that row reports through its callback.
 */
package com.yahoo.apps.yahooapp.view.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherDailyForecastEntity;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherEntity;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherHourlyForecastEntity;
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherSearchLocationData;
import com.yahoo.apps.yahooapp.view.weather.detail.WeatherSearchAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Weather rows built from the stored conditions and forecasts, and the location search list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherConditionsTest {

    @Test
    public void storedWeatherMapsToItemsInTheSameSlotsForEveryKind() {
        // The trailing string is no weather row, so the factory is expected to drop it: four
        // inputs give three items, in input order.
        List<WeatherConditionsItem> items = WeatherConditionsItem.WeatherConditionsFactory.fromLocalModels(Arrays.asList(
                new WeatherEntity("2459115", "New York", 21, 30, 25, 14, "photo", "America/New_York", "New York, NY", true),
                new WeatherDailyForecastEntity("2459115", 1000L, 12, 26, 15),
                new WeatherHourlyForecastEntity("2459115", 2000L, 11, 19),
                "not a weather row"));
        assertEquals(3, items.size());

        WeatherConditionsItem now = items.get(0);
        assertEquals(2459115L, now.id);
        // The asserted order is temperature, high, low, code. The current row's arguments 21, 30,
        // 25, 14 are expected to land as temperature 21, code 30, high 25 and low 14.
        assertEquals(Arrays.asList(21, 25, 14, 30), Arrays.asList(now.temperature, now.highTemperature,
                now.lowTemperature, now.weatherCode));
        assertEquals("America/New_York", now.timeZone);

        WeatherConditionsItem day = items.get(1);
        // For the daily row (1000L, 12, 26, 15), 1000 becomes updatedAt, 12 the code, 26 the high
        // and 15 the low. A daily item has no current temperature, so it stays 0.
        assertEquals(Arrays.asList(0, 26, 15, 12), Arrays.asList(day.temperature, day.highTemperature,
                day.lowTemperature, day.weatherCode));
        assertEquals(1000L, day.updatedAt);
        // Only the current row carries a city; other items are expected to hold the empty string,
        // not null.
        assertEquals("", day.city);

        WeatherConditionsItem hour = items.get(2);
        // For the hourly row (2000L, 11, 19), 11 is the code and 19 the temperature; high and low
        // stay 0.
        assertEquals(Arrays.asList(19, 0, 0, 11), Arrays.asList(hour.temperature, hour.highTemperature,
                hour.lowTemperature, hour.weatherCode));
        assertEquals(2000L, hour.updatedAt);

        // A city id that is not a number gives id 0.
        WeatherEntity unnamed = new WeatherEntity("abc", "Somewhere", 1, 2, 3, 4, "", "", "", false);
        assertEquals(0L, WeatherConditionsItem.WeatherConditionsFactory.fromLocalModels(Arrays.asList(unnamed)).get(0).id);
        // A null list is expected to give an empty result rather than an exception.
        assertEquals(0, WeatherConditionsItem.WeatherConditionsFactory.fromLocalModels(null).size());
    }

    @Test
    public void searchResultTapReportsTheLocationOfItsRow() {
        // A two-slot array lets the lambda record the tap, since it can only capture effectively
        // final locals.
        final Object[] picked = new Object[2];
        WeatherSearchAdapter adapter = new WeatherSearchAdapter((woeid, name) -> {
            picked[0] = woeid;
            picked[1] = name;
        });
        adapter.setLocations(Arrays.asList(
                new WeatherSearchLocationData(2459115L, "New York", "New York, NY, United States", new String[] {"America/New_York"}),
                new WeatherSearchLocationData(2487956L, "San Francisco", "San Francisco, CA, United States", new String[] {"America/Los_Angeles"})));
        assertEquals(2, adapter.getItemCount());

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // A detached FrameLayout gives the row a parent to inflate into without any activity or
        // window.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // A row tapped before it is bound reports nothing.
        holder.itemView.performClick();
        assertNull(picked[0]);

        // Binding position 1 puts the second location in the row. The label then shows its long
        // name, and a tap must report that location, not the first.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("San Francisco, CA, United States",
                ((TextView) holder.itemView.findViewById(R.id.tv_location)).getText().toString());
        holder.itemView.performClick();
        // Arrays.asList compares the boxed values in order, so the woeid must arrive as a Long; an
        // Integer 2487956 would not be equal.
        assertEquals(Arrays.asList(2487956L, "San Francisco"), Arrays.asList(picked));
    }
}
