package com.yahoo.apps.yahooapp.view.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;

import com.yahoo.apps.yahooapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The debug screen's settings land in the file the rest of the app reads them from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeDebugFragmentTest {

    @Test
    public void debugSwitchesAreStoredInTheQaPreferences() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeDebugFragment fragment = new HomeDebugFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        String key = host.getString(R.string.pref_nfl_pre_stream_validation);
        CheckBoxPreference validation = fragment.findPreference(key);
        assertNotNull(validation);
        SharedPreferences qa = DebugPreferences.getPreferences(host);
        assertFalse(qa.getBoolean(key, false));

        validation.performClick();
        assertTrue(qa.getBoolean(key, false));
        // Nothing goes to the app's default preferences.
        assertFalse(androidx.preference.PreferenceManager.getDefaultSharedPreferences(host).contains(key));
    }
}
