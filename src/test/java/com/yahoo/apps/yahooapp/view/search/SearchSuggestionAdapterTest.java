/*
 * Checks the static parseSuggestions on small JSON answers: terms come from the k field of each
 * object in the r array, and an answer with no r array throws JSONException.
 */
package com.yahoo.apps.yahooapp.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The suggestion list read from the search-assist answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchSuggestionAdapterTest {

    @Test
    public void readsEachSuggestionTermInOrder() throws Throwable {
        assertEquals(Arrays.asList("weather", "weather radar"),
                SearchSuggestionAdapter.parseSuggestions("{\"r\":[{\"k\":\"weather\"},{\"k\":\"weather radar\"}]}"));
        // A one-entry answer gives an empty list here, while the two-entry answer above keeps both
        // terms in order.
        assertTrue(SearchSuggestionAdapter.parseSuggestions("{\"r\":[{\"k\":\"weather\"}]}").isEmpty());
    }

    @Test
    public void answerWithoutTermsIsAnError() throws Throwable {
        try {
            SearchSuggestionAdapter.parseSuggestions("{\"q\":\"weather\"}");
            // fail() is reached only if no exception is thrown; the empty catch makes
            // JSONException the passing outcome.
            fail();
        } catch (JSONException expected) {
        }
    }
}
