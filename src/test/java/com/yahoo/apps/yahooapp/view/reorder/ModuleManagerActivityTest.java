/*
 * Drives ModuleManagerActivity and checks what the shared ModuleManager holds after the screen is
 * left with back. Both tests read the current order from the manager that the app component hands
 * out, move rows through the adapter's ItemMover interface instead of drag gestures, and compare
 * the saved order afterwards. The first test seeds a user-ordered list of five modules in shared
 * preferences; the second works on whatever list the manager starts with.
 */
package com.yahoo.apps.yahooapp.view.reorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;
import com.yahoo.apps.yahooapp.view.weather.ContentServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerActivityTest {
    @Test
    public void movedAndHiddenModulesAreKept() {
        // A list the user ordered before: five modules, all shown; at least three stay shown.
        ComponentHolder.Companion.getComponent().getSharedPreferences().edit()
                .putString("module_list", "{\"modules\":[{\"name\":\"NEWS\",\"enabled\":true},{\"name\":\"SPORTS\",\"enabled\":true},"
                        + "{\"name\":\"FINANCE\",\"enabled\":true},{\"name\":\"HOROSCOPE\",\"enabled\":true},{\"name\":\"DEAL_OF_THE_DAY\",\"enabled\":true}]}")
                .putBoolean("module_list_ordered_by_user", true).commit();
        // Fetched only after the preferences are committed, so the list it reads is the seeded
        // one.
        ModuleManager modules = ComponentHolder.Companion.getComponent().getModuleManager();
        String first = modules.getModuleList().getModule(0).name;
        String second = modules.getModuleList().getModule(1).name;
        // Kept so the final count can show that exactly the two rows switched off were subtracted.
        int enabled = modules.countEnabledItems();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleManagerActivity.class);
        ModuleManagerActivity activity = Robolectric.buildActivity(ModuleManagerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_modules);
        // Measuring and laying out gives the list children, so getChildAt can reach rows 2 to 4.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        ContentServerRule.settle(2);

        ((ItemMover) list.getAdapter()).moveItem(0, 1);
        // Turning off rows 2 and 3 takes the five shown modules down to three.
        list.getChildAt(2).findViewById(R.id.sw_enable).performClick();
        list.getChildAt(3).findViewById(R.id.sw_enable).performClick();
        // With two rows already off, turning off row 4 would leave two shown, below the minimum of
        // three, so this switch must stay on.
        SwitchCompat refused = list.getChildAt(4).findViewById(R.id.sw_enable);
        refused.performClick();
        assertTrue(refused.isChecked());
        // Leaving with back saves the list and sets the result that the asserts read afterwards.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("extra_module_settings_modified", false));
        // moveItem(0, 1) swapped the first two rows.
        assertEquals(second, modules.getModuleList().getModule(0).name);
        assertEquals(first, modules.getModuleList().getModule(1).name);
        assertFalse(modules.getModuleList().getModule(2).enabled);
        assertFalse(modules.getModuleList().getModule(3).enabled);
        assertTrue(modules.getModuleList().getModule(4).enabled);
        assertEquals(enabled - 2, modules.countEnabledItems());
        assertTrue(modules.isOrderedByUser());
    }

    @Test
    public void movingPastSeveralRowsShiftsTheRowsBetween() {
        ModuleManager modules = ComponentHolder.Companion.getComponent().getModuleManager();
        String first = modules.getModuleList().getModule(0).name;
        String second = modules.getModuleList().getModule(1).name;
        String third = modules.getModuleList().getModule(2).name;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleManagerActivity.class);
        ModuleManagerActivity activity = Robolectric.buildActivity(ModuleManagerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_modules);
        ((ItemMover) list.getAdapter()).moveItem(0, 2);
        // The back press saves; moveItem(0, 2) took the first row to index 2 and shifted the two
        // rows after it up by one, so [A, B, C] becomes [B, C, A].
        activity.onBackPressed();

        assertEquals(second, modules.getModuleList().getModule(0).name);
        assertEquals(third, modules.getModuleList().getModule(1).name);
        assertEquals(first, modules.getModuleList().getModule(2).name);
    }
}
