/*
 * Checks ModuleListItem on its own, without a screen: moving a name to the top, looking up
 * indexes, removing and reinserting, and a Parcel round trip. The modules helper builds lists
 * where only SPORTS is hidden, so the parcel test can tell whether each module's visibility
 * survives.
 */
package com.yahoo.apps.yahooapp.view.reorder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The module order kept by the reorder screen: moving, looking up and passing it on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleOrderTest {

    private static ModuleListItem modules(String... names) {
        ArrayList<ModuleItem> list = new ArrayList<>();
        for (String name : names) {
            // Every name except SPORTS is enabled, which gives the parcel check a mixed pattern of
            // true and false.
            list.add(new ModuleItem(name, !name.equals("SPORTS")));
        }
        return new ModuleListItem(list);
    }

    @Test
    public void moveToTopShiftsEarlierModulesDownAndIgnoresUnknownNames() {
        ModuleListItem order = modules("WEATHER", "FINANCE", "SPORTS", "HOROSCOPE");
        order.moveToTop("SPORTS");
        assertEquals("[SPORTS, WEATHER, FINANCE, HOROSCOPE]", order.modules.toString());
        // HOROSCOPE stays at 3 because only the entries before SPORTS shift down by one.
        assertEquals(3, order.indexOf("HOROSCOPE"));

        // An unknown name leaves the order as it was instead of throwing.
        order.moveToTop("NO_SUCH_MODULE");
        assertEquals("[SPORTS, WEATHER, FINANCE, HOROSCOPE]", order.modules.toString());
        assertEquals(-1, order.indexOf("NO_SUCH_MODULE"));

        ModuleItem removed = order.removeModule(order.indexOf("WEATHER"));
        // Inserting at getSize() appends, so WEATHER ends up last.
        order.insertModule(order.getSize(), removed);
        assertEquals("[SPORTS, FINANCE, HOROSCOPE, WEATHER]", order.modules.toString());
    }

    @Test
    public void orderAndVisibilitySurviveTheParcel() {
        ModuleListItem order = modules("FINANCE", "SPORTS", "WEATHER");
        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel, 0);
        // Rewind so the creator reads from the start of what was written.
        parcel.setDataPosition(0);
        ModuleListItem restored = (ModuleListItem) ModuleListItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(order, restored);
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(restored.getModule(0).enabled,
                restored.getModule(1).enabled, restored.getModule(2).enabled));
    }
}
