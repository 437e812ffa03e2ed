package com.yahoo.apps.yahooapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.yahoo.apps.yahooapp.view.common.YahooAppBottomNavigationView;
import com.yahoo.apps.yahooapp.view.home.MainActivity;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, as a user starts it: the Application (YahooApp) and then the launcher
 * activity, against the content server stand-in. It saves the screen to target/home.png and
 * prints the tabs and the stories the screen shows (README, "Starting the program").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private static ContentServer server;
    private static ProxySelector previous;

    // Before the class, so before the Application: the app's HTTP client takes the default proxy
    // selector when it is built. The app's base URLs (127.0.0.1:8090) reach the server's free port.
    @BeforeClass
    public static void startServer() throws IOException {
        server = new ContentServer();
        server.start(0);
        previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("127.0.0.1".equals(uri.getHost()) && uri.getPort() == 8090) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        ProxySelector.setDefault(previous);
        server.shutdown();
    }

    @Test
    public void theHomeScreenShowsItsTabsAndTheFirstStories() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView stream = activity.findViewById(R.id.rv_infinite_scroll);
        for (int i = 0; i < 100 && (stream == null || stream.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            stream = activity.findViewById(R.id.rv_infinite_scroll);
        }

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
