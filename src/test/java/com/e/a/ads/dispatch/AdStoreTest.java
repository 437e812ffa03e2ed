/*
 * Runs the ad store from end to end against a local mock server that serves VAST documents. Each
 * test builds an ad response whose two ad groups point at server paths, dispatches one empty
 * action and pumps the main looper until slot 0 has a result. The store chains a handler
 * middleware, a pixel reporter that records every url it sends, and the parse, selection and
 * ad-fetch effects over the state reducer. The three tests differ only in what the first group's
 * url leads to, and each checks which group index fills the slot. The server starts before each
 * test and shuts down after it.
 */
package com.e.a.ads.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.briterio.async.Beacon;
import com.briterio.async.Clock;
import com.briterio.store.Action;
import com.briterio.store.Middleware;
import com.briterio.store.Store;
import com.dalvitra.rule.Context;
import com.dalvitra.rule.Environment;
import com.dalvitra.rule.Slot;
import com.dalvitra.rule.SlotResult;
import com.dalvitra.rule.State;
import com.e.a.b.a.ads.parse.AdResponseParser;
import com.e.a.b.a.ads.parse.VastParser;
import com.e.a.b.a.adstate.VrmStateReducer;
import com.taldenex.sdk.engine.core.reporting.pixel.PixelSender;
import com.store.core.middleware.CompositeEffect;
import com.store.core.middleware.CompositeReporter;
import com.store.core.middleware.HandlerMiddleware;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ad engine's store, with its reducer and effects chained as the engine chains them: the response
 * is parsed, the cursor walks the slots, each group's ads are fetched and the slot gets its result. Every
 * dispatch goes through the main looper, as the HandlerMiddleware in front of the chain posts it there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdStoreTest {

    /**
     * One inline ad with a single 10-second mp4 media file, served for /playable.
     */
    private static final String PLAYABLE = "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><AdSystem>sys</AdSystem>"
            + "<Creatives><Creative><Linear><Duration>00:00:10</Duration><MediaFiles>"
            + "<MediaFile type=\"video/mp4\">https://ads.test/a.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives>"
            + "</InLine></Ad></VAST>";
    /**
     * Differs from PLAYABLE only in the media type; the second test expects a group whose only
     * file has this type to be passed over for the next group.
     */
    private static final String UNPLAYABLE = PLAYABLE.replace("video/mp4", "video/webm");

    /** Serves the VAST documents that the ad items point at, each after a short delay as a network would. */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // Bodies are chosen by request path, and any path other than /playable, /wrapper and
        // /untyped gets UNPLAYABLE, so /unplayable lands in that last branch.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // A wrapper leads to an ad whose media file has no type, which the parser can't read.
                String body = path.equals("/playable") ? PLAYABLE
                        : path.equals("/wrapper") ? "<VAST version=\"3.0\"><Ad id=\"w1\"><Wrapper><AdSystem>sys</AdSystem>"
                                + "<VASTAdTagURI>" + server.url("/untyped") + "</VASTAdTagURI></Wrapper></Ad></VAST>"
                        : path.equals("/untyped") ? PLAYABLE.replace(" type=\"video/mp4\"", "") : UNPLAYABLE;
                // The 100 ms header delay makes each fetch finish after several looper passes,
                // which is why awaitResult polls instead of idling once.
                return new MockResponse().setBody(body).setHeadersDelay(100, TimeUnit.MILLISECONDS);
            }
        });
        // Port 0 lets the system pick a free port; server.url later builds urls with that port.
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a response with one PREROLL pod holding one slot whose "aeg" array has two groups of
     * one item each, so group index 0 fetches firstPath and 1 fetches secondPath, which matches
     * SlotResult.Ad(0) and Ad(1) in the asserts.
     */
    private String response(String firstPath, String secondPath) throws Exception {
        String first = new JSONObject().put("url", server.url(firstPath).toString()).put("vendor", "v").toString();
        String second = new JSONObject().put("url", server.url(secondPath).toString()).put("vendor", "v").toString();
        return "{\"pid\":\"p\",\"bcid\":\"b\",\"slot\":\"s\",\"version\":\"1\",\"schema\":{\"pods\":["
                + "{\"id\":\"pod\",\"type\":\"PREROLL\",\"calculated\":true,\"slots\":["
                + "{\"type\":\"PREROLL\",\"txid\":\"t\",\"slot\":\"a\",\"aeg\":[[" + first + "],[" + second + "]]}]}]}}";
    }

    @SuppressWarnings("unchecked")
    private static Store<Object> store(String vrmResponseJson, List<String> sent) {
        Context context = new Context("pkg", "space", "idfa", "1.0", vrmResponseJson, "video",
                new Environment("https://trk.test/", "https://ad.test/"), false, true, false, 10_000L, 20_000L, 30_000L, 3);
        // The sender's function returns Unit, so the lambda records the url and returns
        // Unit.INSTANCE.
        CompositeReporter<State> reporters = new CompositeReporter<>(new PixelSender(url -> {
            sent.add(url);
            return Unit.INSTANCE;
        }, new Beacon(), new Clock() { }));
        CompositeEffect<State> effects = new CompositeEffect<>(new ParseMiddleware(new AdResponseParser()),
                new SelectionReducer(), new AdMiddleware(null, null, null, new VastParser()));
        // The store is typed on Object, so the reducer casts its state back to State before
        // calling VrmStateReducer.reduce.
        Function2<Object, Action, Object> reducer = (state, action) -> VrmStateReducer.reduce((State) state, action);
        return (Store<Object>) new Middleware.EnhancerFactory(
                new Function3[] {new HandlerMiddleware<State>(new Handler(Looper.getMainLooper())), reporters, effects})
                .invoke(Middleware.SubscriptionReducer.INSTANCE).invoke(reducer, new State(context));
    }

    /**
     * Polls up to 200 times, idling the looper and then sleeping 25 ms, which gives about 5 s of
     * waiting. It returns as soon as slot 0 holds a result that is neither null nor Empty. On
     * timeout it still returns the current state, so the asserts fail on the actual value.
     */
    private static State awaitResult(Store<Object> store) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Runs every message posted so far, such as the dispatches the handler middleware
            // queued.
            shadowOf(Looper.getMainLooper()).idle();
            State state = (State) store.getState();
            // Slot id 0 is the only slot that response() creates.
            SlotResult result = state.resultBySlotId.get(0);
            if (result != null && !(result instanceof SlotResult.Empty)) {
                return state;
            }
            Thread.sleep(25);
        }
        return (State) store.getState();
    }

    @Test
    public void aPlayableAdFillsTheSlotAndTheCursorMovesOn() throws Exception {
        List<String> sent = new ArrayList<>();
        Store<Object> store = store(response("/playable", "/playable"), sent);

        // This is the only dispatch the test makes; every later action comes from the effects
        // chained in store().
        store.invoke(Action.Empty.INSTANCE);
        State state = awaitResult(store);

        assertEquals(new SlotResult.Ad(0), state.resultBySlotId.get(0));
        // Once the slot has its result, the cursor is expected to be back at Pending.
        assertTrue(state.groupCursor instanceof Slot.Pending);
        // The request pixels go to the tracking host, the request beacon to the ad host.
        assertTrue(sent.get(0), sent.get(0).startsWith("https://trk.test/trk/ad-request.gif?app_id=pkg&bcid=b&pid=p"));
        // The first argument of each assert is the failure message, here the whole list of sent
        // urls, because only the first url's position is fixed.
        assertTrue(sent.toString(), sent.stream().anyMatch(url -> url.startsWith("https://trk.test/trk/ad-engine-request.gif?")));
        assertTrue(sent.toString(), sent.stream().anyMatch(url -> url.startsWith("https://ad.test/ads/ad-request.gif?")));
    }

    @Test
    public void whenTheFirstGroupHasNoPlayableFileTheNextGroupFillsTheSlot() throws Exception {
        // The first group gets the webm document, so only the second group has a playable file.
        Store<Object> store = store(response("/unplayable", "/playable"), new ArrayList<>());

        store.invoke(Action.Empty.INSTANCE);
        State state = awaitResult(store);

        assertEquals(new SlotResult.Ad(1), state.resultBySlotId.get(0));
    }

    @Test
    public void whenTheFirstGroupsWrappedAdCannotBeReadTheNextGroupFillsTheSlot() throws Exception {
        // Group 0 costs two server requests, /wrapper and then /untyped, before it fails and the
        // store moves to group 1.
        Store<Object> store = store(response("/wrapper", "/playable"), new ArrayList<>());

        store.invoke(Action.Empty.INSTANCE);
        State state = awaitResult(store);

        assertEquals(new SlotResult.Ad(1), state.resultBySlotId.get(0));
    }
}
