package com.yahoo.apps.yahooapp.view.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.reorder.ModuleItem;
import com.yahoo.apps.yahooapp.view.reorder.ModuleListItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Onboarding, which the main screen opens at the first launch: the modules picked move to the top of the home screen's order; skipping keeps the order. */
@RunWith(RobolectricTestRunner.class)
public class CombinedAppOnboardingActivityTest {
    @ClassRule public static final LocalContentServer server = new LocalContentServer();

    @Test
    public void pickedModulesMoveToTheTop() throws Exception {
        LocalContentServer.startWorkManager();
        SharedPreferences prefs = ComponentHolder.Companion.getComponent().getSharedPreferences();
        // The first launch's flag, and home modules in an order the user set before.
        List<ModuleItem> modules = new ArrayList<>();
        for (String name : new String[] {"NEWS", "SPORTS", "DEAL_OF_THE_DAY", "FINANCE", "HOROSCOPE", "JUST_FOR_FUN", "COUPON"}) {
            modules.add(new ModuleItem(name, true));
        }
        ComponentHolder.Companion.getComponent().getModuleManager().saveOrderedList(new ModuleListItem(modules));
        assertTrue(prefs.getBoolean("show_onboarding", false)); // set by the app's first launch
        CombinedAppOnboardingActivity screen = start();
        ViewGroup chips = screen.findViewById(R.id.fl_modules);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) offered.add((String) chips.getChildAt(i).getTag());
        assertEquals(6, offered.size());
        assertFalse(offered.contains(ModuleManager.ModuleType.DEAL_OF_THE_DAY.name()));
        assertEquals(ModuleManager.ModuleType.valueOf(offered.get(0)).getLabel(), ((TextView) chips.getChildAt(0)).getText().toString());

        chips.getChildAt(3).performClick();
        chips.getChildAt(2).performClick();
        chips.getChildAt(1).performClick();
        chips.getChildAt(2).performClick(); // picked by mistake, unpicked again
        assertTrue(chips.getChildAt(3).isSelected());
        assertFalse(chips.getChildAt(2).isSelected());
        // A picked chip looks picked; the title heads the screen, Continue and Skip come under the chips.
        assertFalse(((TextView) chips.getChildAt(3)).getCurrentTextColor() == ((TextView) chips.getChildAt(2)).getCurrentTextColor());
        assertEquals(screen.getString(R.string.onboarding_title), ((TextView) ((ViewGroup) chips.getParent()).getChildAt(0)).getText().toString());
        assertTrue(screen.findViewById(R.id.tv_onboarding_cta).getTop() >= chips.getBottom());
        assertTrue(screen.findViewById(R.id.tv_onboarding_skip).getTop() >= screen.findViewById(R.id.tv_onboarding_cta).getBottom());
        screen.findViewById(R.id.tv_onboarding_cta).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        assertFalse(prefs.contains("show_onboarding"));
        List<String> order = order(screen.moduleManager);
        assertEquals(offered.get(1), order.get(0));
        assertEquals(offered.get(3), order.get(1));
        assertEquals(offered.get(0), order.get(2));
        assertEquals(offered.get(2), order.get(3));

        // Skipping clears the flag and leaves the order as it is.
        prefs.edit().putBoolean("show_onboarding", true).commit();
        CombinedAppOnboardingActivity again = start();
        ((ViewGroup) again.findViewById(R.id.fl_modules)).getChildAt(4).performClick();
        again.findViewById(R.id.tv_onboarding_skip).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
        assertFalse(prefs.contains("show_onboarding"));
        assertEquals(order, order(again.moduleManager));
        // Onboarded: the next start of the app opens the main screen alone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The app's start: the main screen opens the onboarding while the first launch's flag is set. */
    private static CombinedAppOnboardingActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent onboarding = shadowOf(main).getNextStartedActivity();
        assertEquals(CombinedAppOnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        return Robolectric.buildActivity(CombinedAppOnboardingActivity.class, onboarding).setup().get();
    }

    private static List<String> order(ModuleManager manager) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < manager.getModuleList().getSize(); i++) {
            String name = manager.getModuleList().getModule(i).name;
            if (!name.equals(ModuleManager.ModuleType.DEAL_OF_THE_DAY.name())) names.add(name);
        }
        return names;
    }
}
