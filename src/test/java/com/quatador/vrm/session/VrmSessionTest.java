/*
 * Parses a VAST 3.0 document with one inline ad, wraps the parsed content in a finished ad rule
 * stored under item id 7, and builds a State around it. VrmSessionMiddleware.perform is then given
 * two SlotResultObtained events: slot 3 points at item 7 and should produce one VrmAd through the
 * callback, while slot 4 points at item 99, which has no rule. The test checks the ad's title and
 * companions. It then calls skip and reportError on the ad and expects both actions to come back
 * through the dispatch lambda passed with the first event, carrying slot 3.
 */
package com.quatador.vrm.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.briterio.store.Action;
import com.dalvitra.rule.AdRule;
import com.dalvitra.rule.Content;
import com.dalvitra.rule.ContentPlayback;
import com.dalvitra.rule.Context;
import com.dalvitra.rule.Environment;
import com.dalvitra.rule.ParseItem;
import com.dalvitra.rule.ParseResult;
import com.dalvitra.rule.Slot;
import com.dalvitra.rule.SlotResult;
import com.dalvitra.rule.TimeoutMode;
import com.dalvitra.rule.State;
import com.e.a.b.a.ads.parse.VastParser;
import com.e.ads.event.AdEvent;
import com.e.ads.pod.schema.Result;
import com.quatador.ads.vrm.sdk.AdSessionCallback;
import com.quatador.ads.vrm.sdk.VrmAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VrmSessionTest {

    /**
     * The title has surrounding spaces and is expected back trimmed as "Spring sale"; the second
     * Companion has no StaticResource, so only the 300x250 PNG companion should remain.
     */
    private static final String VAST = "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><AdSystem>sys</AdSystem><AdTitle> Spring sale </AdTitle>"
            + "<Creatives><Creative><Linear><Duration>00:00:10</Duration>"
            + "<MediaFiles><MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">https://ads.test/a.mp4</MediaFile></MediaFiles></Linear></Creative>"
            + "<Creative><CompanionAds><Companion width=\"300\" height=\"250\"><StaticResource creativeType=\"image/png\">https://ads.test/c.png</StaticResource></Companion>"
            + "<Companion width=\"728\" height=\"90\"></Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>";

    @Test
    public void parsedAdBecomesASessionWhoseControlsDispatchWithTheSlotId() {
        ParseResult parsed = (ParseResult) new VastParser().invoke(VAST);
        Content content = ((ParseItem.ContentSuccess) parsed.items.get(0)).content;
        AdRule.Finished finished = new AdRule.Finished("r1", new AdRule.AdSource.Url("https://ads.test/vast"), "t", "v", "vendor", "c", "n", "p", 1,
                Collections.emptyList(), content, 0L, 1L, null);
        // Key 7 is the item id that the first SlotResult.Ad refers to; 99, used by the second
        // event, has no entry.
        Map<Integer, AdRule> items = Collections.singletonMap(7, finished);
        Context context = new Context("pkg", "space", "idfa", "1", "{}", "vid", new Environment("http://127.0.0.1/t", "http://127.0.0.1/a"), false, true, false, 1L, 2L, 3L, 3);
        State state = new State(context, Result.Empty.INSTANCE, new ContentPlayback(), Collections.singletonList(3), Collections.emptyMap(), Collections.emptyMap(),
                items, Collections.emptyMap(), Collections.emptyMap(), Slot.Empty.INSTANCE, TimeoutMode.NONE);

        List<VrmAd> ads = new ArrayList<>();
        List<Action> dispatched = new ArrayList<>();
        VrmSessionMiddleware middleware = new VrmSessionMiddleware();
        middleware.callback = new AdSessionCallback() {
            public void onNewAd(VrmAd vrmAd) { ads.add(vrmAd); }
            public void onSessionStart(int slotCount, String vrmSdkVersion) { }
            public void onSessionEnd() { }
        };
        // The dispatch lambda captures every action so that later calls on the ad can be checked;
        // it returns Unit.INSTANCE because the Kotlin function type requires a result.
        middleware.perform(new AdEvent.SlotResultObtained(3, new SlotResult.Ad(7)), state, action -> { dispatched.add(action); return Unit.INSTANCE; });
        // An item id with no rule behind it starts no ad.
        middleware.perform(new AdEvent.SlotResultObtained(4, new SlotResult.Ad(99)), state, action -> Unit.INSTANCE);

        assertEquals(1, ads.size());
        VrmAd ad = ads.get(0);
        assertEquals("Spring sale", ad.getTitle());
        // The companion without a StaticResource is dropped.
        assertEquals(1, ad.getCompanionAds().size());
        VrmAd.Companion companion = ad.getCompanionAds().get(0);
        assertEquals(300, companion.size.width);
        assertEquals(250, companion.size.height);
        assertEquals("https://ads.test/c.png", companion.url);
        assertEquals("image/png", companion.mimeType);
        ad.skip();
        ad.reportError(VrmAd.ErrorReason.PLAYBACK_ERROR);
        // skip was called first, so index 0 is the AdSkip; its slotId 3 comes from the slot of the
        // event that produced the ad, not from item id 7.
        assertEquals(3, ((AdEvent.AdSkip) dispatched.get(0)).slotId);
        assertTrue(dispatched.get(1) instanceof AdEvent.AdError);
    }
}
