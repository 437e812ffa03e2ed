package com.yahoo.apps.yahooapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.common.YahooAppBottomNavigationView;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, as a user starts it: the Application (YahooApp) and then the launcher
 * activity, against the content server stand-in. It saves the screen to target/home.png and
 * prints the tabs and the stories the screen shows (README, "Starting the program"). Then the start's
 * handled failures: the content server unreachable, the video SDK refusing its settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    // A class rule, so before the Application: the app's HTTP client takes the default proxy selector
    // when it is built. The app's base URLs (127.0.0.1:8090) reach the port named in contentserver.port.
    @ClassRule public static final LocalContentServer content = new LocalContentServer();

    @Test
    public void theHomeScreenShowsItsTabsAndTheFirstStories() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stream's first stories come from the content server, on the app's background threads.
        ContentServerRule.idleUntil(() -> {
            List<String> shown = new ArrayList<>();
            collectTexts(activity.findViewById(R.id.rv_infinite_scroll), shown);
            return shown.contains("Comet brightens over the northern sky");
        });
        RecyclerView stream = activity.findViewById(R.id.rv_infinite_scroll);

        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu();
        List<String> tabNames = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            tabNames.add(tabName(tabs.getItem(i).getItemId()));
        }
        List<String> stories = new ArrayList<>();
        collectTexts(stream, stories);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
        System.out.println("Tabs: " + tabNames + ", selected: " + tabName(((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId()));
        System.out.println("Stories: " + stories);

        assertEquals(Arrays.asList("Home", "For You", "Extra Crunch", "Video"), tabNames.subList(0, 4));
        assertEquals(YahooAppBottomNavigationView.getHomeId(), ((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());
        assertTrue(stories.toString(), stories.contains("Comet brightens over the northern sky"));
    }

    /** The content server unreachable at start: the home screen still opens on its tabs and tells that no story loaded. */
    @Test
    public void theHomeScreenTellsWhenTheContentServerIsUnreachable() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("contentserver.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView message = null;
            // The stream's request is retried (three times, two seconds apart, by default) before it fails.
            for (int i = 0; i < 600 && (message == null || message.getVisibility() != View.VISIBLE); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                message = activity.findViewById(R.id.tv_emptylist);
            }
            assertEquals(4, ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu().size());
            assertEquals(View.VISIBLE, message.getVisibility());
            assertEquals(activity.getString(R.string.pagination_error), message.getText().toString());
            List<String> texts = new ArrayList<>();
            collectTexts(activity.findViewById(R.id.rv_infinite_scroll), texts);
            assertFalse(texts.toString(), texts.contains("Comet brightens over the northern sky"));
        } finally {
            System.setProperty("contentserver.port", String.valueOf(content.server.port()));
        }
    }

    /**
     * The video SDK rejects the build's empty device type: YahooApp reports it and goes on with the later
     * steps (push set-up, first-launch flags). Its own sandbox: the SDK starts once a process.
     */
    @Test
    @Config(application = NoVideoDeviceTypeApp.class, instrumentedPackages = "com.yahoo.apps.yahooapp.timing")
    public void theAppGoesOnWhenTheVideoSdkRejectsItsSettings() throws Exception {
        assertNull(YVideoSdk.getInstance().getConfig());
        assertNotNull(ComponentHolder.Companion.getComponent().getPushSubscriptionManager().getShadowfaxModule());
        assertTrue(ComponentHolder.Companion.getComponent().getSharedPreferences().contains("first_launch_timestamp"));
    }

    /** The app built with an empty video device type (VIDEO_SDK_DEVICE_TYPE). */
    public static class NoVideoDeviceTypeApp extends YahooApp {
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.VIDEO_SDK_DEVICE_TYPE ? "" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    private static String tabName(int id) {
        if (id == YahooAppBottomNavigationView.getHomeId()) return "Home";
        if (id == YahooAppBottomNavigationView.getForYouId()) return "For You";
        if (id == YahooAppBottomNavigationView.getExtraCrunchId()) return "Extra Crunch";
        if (id == YahooAppBottomNavigationView.getVideoId()) return "Video";
        if (id == YahooAppBottomNavigationView.getMailId()) return "Mail";
        return String.valueOf(id);
    }

    private static void collectTexts(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
