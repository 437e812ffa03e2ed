/*
 * One Robolectric test opens the debug activity and finds its preference fragment. It checks that
 * toggling a checkbox and setting a text preference write to the store
 * DebugPreferences.getPreferences returns, not to the default preferences. It ends by checking
 * that the back button finishes the screen.
 */
package com.yahoo.apps.yahooapp.view.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;

import com.yahoo.apps.yahooapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The debug screen, opened with the intent the drawer's debug row builds: its settings land in the file the app reads. */
@RunWith(RobolectricTestRunner.class)
public class HomeDebugFragmentTest {

    @Test
    public void debugScreenStoresItsSwitchesInTheQaPreferences() {
        Intent fromDrawer = new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class);
        DebugActivity screen = Robolectric.buildActivity(DebugActivity.class, fromDrawer).setup().get();
        // Pending main-looper work, such as a posted fragment transaction, runs before the title
        // and the fragment are looked up.
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.debug_menu_title), ((TextView) screen.findViewById(R.id.substreamTitle)).getText().toString());
        HomeDebugFragment fragment = (HomeDebugFragment) screen.getSupportFragmentManager().findFragmentById(R.id.debugFragment);
        assertNotNull(fragment);

        String key = screen.getString(R.string.pref_nfl_pre_stream_validation);
        CheckBoxPreference validation = fragment.findPreference(key);
        SharedPreferences qa = DebugPreferences.getPreferences(screen);
        // The key starts out unset or false.
        assertFalse(qa.getBoolean(key, false));
        validation.performClick();
        // performClick toggles the checkbox and writes the new value at once, so the store is read
        // right after.
        assertTrue(qa.getBoolean(key, false));
        validation.performClick();
        // The default here is true, so a false can only come from a stored false, not from a
        // missing key.
        assertFalse(qa.getBoolean(key, true));
        EditTextPreference adId = fragment.findPreference(screen.getString(R.string.pref_nfl_ad_debug_id));
        // setText persists the value through the preference's store.
        adId.setText("ad-42");
        assertEquals("ad-42", qa.getString(screen.getString(R.string.pref_nfl_ad_debug_id), null));
        // Nothing goes to the app's default preferences.
        assertFalse(androidx.preference.PreferenceManager.getDefaultSharedPreferences(screen).contains(key));

        screen.findViewById(R.id.substreamBackButton).performClick();
        assertTrue(screen.isFinishing());
    }
}
