package com.yahoo.apps.yahooapp.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.base.ModuleItem2;
import com.yahoo.apps.yahooapp.view.common.YahooAppBottomNavigationView;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.home.adapter.HomeVideoItem;
import com.yahoo.apps.yahooapp.view.home.adapter.VideoTabFragment;
import com.yahoo.mobile.client.share.network.HttpClientFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import videoserver.VideoServer;

/**
 * The Video tab, selected on the main screen, lists its channel's videos from the video list API (the content server)
 * and the live video module's sections from the video stand-in's schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void theVideoTabListsItsChannelsVideosAndTheLiveModulesSections() throws Exception {
        VideoServer videos = new VideoServer();
        videos.start(0);
        ProxySelector contentSelector = ProxySelector.getDefault();
        // The live module's hosts (localhost:8096, values/video.xml) reach the video stand-in; the rest as before.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return "localhost".equals(uri.getHost()) && uri.getPort() == 8096
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", URI.create(videos.baseUrl()).getPort())))
                        : contentSelector.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The live module and the shared HTTP client are built once a process, with the proxy selector of that time:
        // this test builds them anew and puts the earlier ones back after.
        Object[] kept = {swap(VEModuleHolder.class, "component", null), swap(HttpClientFactory.class, "sBase", null)};
        try {
            LocalContentServer.startWorkManager();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            LocalContentServer.settle(1000);
            activity.getBottomNavigationView().setSelectedItemId(YahooAppBottomNavigationView.getVideoId());
            ContentServerRule.idleUntil(() -> cards(activity).size() == 3 && sections(activity).size() == 2);

            // The channel's three videos, in the channel's order (the item's videoId holds the title the card shows).
            assertEquals(Arrays.asList("Mountain rail in winter", "Harbour lights at dusk", "City marathon, live"), cards(activity));
            List<String> first = ContentServerRule.texts(tab(activity).requireView().findViewById(R.id.rv_video_list));
            assertTrue(first.toString(), first.contains("Mountain rail in winter") && first.contains("310 views"));
            // The schedule's playlist in the tab's module, in sections by label, first seen first.
            assertEquals(Arrays.asList("Coast", "City"), sections(activity));
        } finally {
            swap(VEModuleHolder.class, "component", kept[0]);
            swap(HttpClientFactory.class, "sBase", kept[1]);
            ProxySelector.setDefault(contentSelector);
            videos.shutdown();
        }
    }

    private static VideoTabFragment tab(MainActivity activity) {
        return (VideoTabFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.VideoHomeFragmentTag.getTag());
    }

    /** The video cards of the tab's list, by the title each shows. */
    private static List<String> cards(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        if (tab(activity) == null || tab(activity).getView() == null) return titles;
        for (ModuleItem2 item : tab(activity).getVideoListAdapter().items) {
            if (item instanceof HomeVideoItem) titles.add(((HomeVideoItem) item).video.videoId);
        }
        return titles;
    }

    /** The labels of the live module's sections that the tab shows. */
    private static List<String> sections(MainActivity activity) {
        List<String> labels = new ArrayList<>();
        if (tab(activity) == null || tab(activity).getView() == null) return labels;
        for (VEPlaylistSection section : tab(activity).getVeModuleManager().getPlaylistSections()) labels.add(section.getLabel());
        return labels;
    }

    private static Object swap(Class<?> owner, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }
}
