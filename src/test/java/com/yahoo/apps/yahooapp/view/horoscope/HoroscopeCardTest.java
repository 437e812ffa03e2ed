package com.yahoo.apps.yahooapp.view.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.base.ModuleItem2;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.home.feed.HomeAdapter;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The module feed's horoscope card. */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeCardTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    /** With no sign saved the card asks the reader to choose one, and its header, tapped signed out, asks to sign in first. */
    @Test
    public void theCardWithNoSignAsksForOne() throws Exception {
        LocalContentServer.startWorkManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView feed = main.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.HomeFragmentTag.getTag())
                .requireView().findViewById(R.id.recyclerView);
        ContentServerRule.idleUntil(() -> card(feed) != null);
        View card = card(feed);
        TextView empty = card.findViewById(R.id.tv_empty_horoscope);
        assertTrue(empty.isShown() && empty.getWidth() > 0 && empty.getHeight() > 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.horoscope_empty), empty.getText().toString());
        View header = card.findViewById(R.id.cl_module_header);
        assertTrue(header.getWidth() > 0 && header.getHeight() > 0 && card.findViewById(R.id.moduleHeaderTitle).isShown());
        header.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** The feed's horoscope card, scrolled into view, once the feed holds it; else null. */
    private static View card(RecyclerView feed) {
        List<ModuleItem2> items = ((HomeAdapter) feed.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof HoroscopeItem) {
                feed.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }
}
