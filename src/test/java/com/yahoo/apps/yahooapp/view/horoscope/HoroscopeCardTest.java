package com.yahoo.apps.yahooapp.view.horoscope;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.home.feed.HomeAdapter;
import com.yahoo.apps.yahooapp.view.util.HoroscopeSigns;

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

    /**
     * With no sign saved, the card shows the reading the server gives for no sign (its data's first sign); the reader,
     * signed in, taps the header, and the sign picker, which starts from that sign, gives the reading of the sign chosen.
     */
    @Test
    public void aNewReaderGetsAReadingAndChoosesASign() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView feed = main.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.HomeFragmentTag.getTag())
                .requireView().findViewById(R.id.recyclerView);
        // The card's view, once it reads the reading (each look scrolls to it, and while the feed rebinds a card it has none).
        View[] shown = {null};
        ContentServerRule.idleUntil(() -> (shown[0] = card(feed)) != null && ContentServerRule.texts(shown[0]).contains("Aries"));
        List<String> texts = ContentServerRule.texts(shown[0]);
        assertTrue(texts.toString(), texts.contains("Mar 21 - Apr 19") && ((TextView) shown[0].findViewById(R.id.tv_horoscope_description)).length() > 0);
        shown[0].findViewById(R.id.cl_module_header).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView signs = picker.findViewById(R.id.rv_signs);
        signs.scrollToPosition(HoroscopeSigns.Companion.Sign.LIBRA.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        signs.findViewHolderForAdapterPosition(HoroscopeSigns.Companion.Sign.LIBRA.ordinal()).itemView.performClick();
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ContentServerRule.idleUntil(() -> (shown[0] = card(feed)) != null && ContentServerRule.texts(shown[0]).contains("Libra"));
        assertTrue(ContentServerRule.texts(shown[0]).toString(), ContentServerRule.texts(shown[0]).contains("Sep 23 - Oct 22"));
    }

    /** The account the sign-in flow leaves with the system account manager, then its landing. */
    private static void signIn() {
        LocalContentServer.startWorkManager();
        android.content.Context context = RuntimeEnvironment.getApplication();
        android.accounts.Account account = new android.accounts.Account("reader", context.getString(R.string.account_type));
        android.accounts.AccountManager.get(context).addAccountExplicitly(account, null, null);
        android.accounts.AccountManager.get(context).setUserData(account, "username", "reader");
        android.accounts.AccountManager.get(context).setUserData(account, "guid", "horoscope-guid-1");
        android.accounts.AccountManager.get(context).setUserData(account, context.getPackageName() + "_access_token", "token-1");
        android.accounts.AccountManager.get(context).setUserData(account, context.getPackageName() + "_credentials_expiry_time_epoch",
                String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        com.yahoo.apps.yahooapp.ComponentHolder.Companion.getComponent().getAccountManager().onLogin("reader");
    }

    /** The feed's horoscope card, scrolled into view, once the feed holds it; else null. */
    private static View card(RecyclerView feed) {
        List<StreamItem> items = ((HomeAdapter) feed.getAdapter()).getItems();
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
