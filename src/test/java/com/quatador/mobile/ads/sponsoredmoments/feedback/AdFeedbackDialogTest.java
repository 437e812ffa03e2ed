/*
 * Drives AdFeedbackDialog against a local MockWebServer. The ad's tag gives a feedback beacon URL
 * and a config URL, each with macros the dialog fills in. The dispatcher serves the mutable config
 * JSON on /cfg paths and an empty 204 on every other path, so each beacon can be read back by its
 * path. dislike() opens the sheet with a tap, checks the opening beacon and the config request,
 * waits until the config is parsed, taps dislike and returns the prompt that follows. The tests
 * continue from there into the options list, a "Something else" submit, configs without negative
 * options, and a tag that has no config URL.
 */
package com.quatador.mobile.ads.sponsoredmoments.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.internal.YahooNativeAdAsset;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.R;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The ad feedback sheet: opening it and disliking the ad send their beacons, and the fetched config gives the options and the bucket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdFeedbackDialogTest {

    private MockWebServer server;
    /**
     * Volatile because the server's dispatcher reads it on its own thread while a test assigns it
     * before calling dislike(). The default has one negative option, id 3, and bucket b7.
     */
    private volatile String config = "{\"version\":\"1\",\"bucketId\":\"b7\",\"config\":{\"neg_options\":[{\"id\":3,\"value\":\"Not relevant\"}]}}";

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matches by prefix, so the query string the dialog adds to the config URL doesn't
                // matter.
                if (request.getPath().startsWith("/cfg")) {
                    return new MockResponse().setBody(config);
                }
                // Beacons get an empty 204; only their request paths are checked.
                return new MockResponse().setResponseCode(204);
            }
        });
        // Port 0 lets the server pick a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Only getAssetList is answered; every other method of the ad unit returns null.
     */
    private static YahooNativeAdUnit adUnit(JSONObject tag) throws Exception {
        NativeAsset asset = new NativeAsset();
        asset.name = "adView";
        asset.value = new JSONObject().put("tag", tag.toString()).toString();
        return (YahooNativeAdUnit) Proxy.newProxyInstance(YahooNativeAdUnit.class.getClassLoader(),
                new Class<?>[] {YahooNativeAdUnit.class}, (proxy, method, args) ->
                        method.getName().equals("getAssetList") ? Collections.singletonList(new YahooNativeAdAsset(asset)) : null);
    }

    /**
     * Each request is awaited for up to 5 seconds, and a missing request fails the test. Sorting
     * makes the comparison independent of the order in which the requests arrive.
     */
    private List<String> paths(int count) throws InterruptedException {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            paths.add(server.takeRequest(5, TimeUnit.SECONDS).getPath());
        }
        Collections.sort(paths);
        return paths;
    }

    /** Taps the ad's feedback, waits for its config, and dislikes the ad: the thanks prompt with "Give feedback" shows. */
    private Dialog dislike() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // $(AD_FEEDBACK) is filled with the encoded action, such as
        // (type$fdb_submit,subo$200,afv$2.0) when the sheet opens. The config URL's locale and
        // device-type macros become en-US and smartphone in this environment.
        JSONObject tag = new JSONObject()
                .put("ad_feedback_beacon", server.url("/beacon").toString() + "?id=9&al=$(AD_FEEDBACK)")
                .put("afb_cfg_url", server.url("/cfg").toString() + "?id=9&sl=$(AD_FEEDBACK_SITE_LOCALE)&dt=$(AD_FEEDBACK_DEVICE_TYPE)");

        assertTrue(new AdFeedbackDialog(activity).showFeedbackDialog(adUnit(tag), FeedbackClient.FeedbackIntent.FEEDBACK_INTENT_TAP));
        // The opening beacon carries subo 200 and no bucket, unlike the beacons sent after the
        // config is parsed.
        assertEquals(List.of("/beacon?id=9&al=(type$fdb_submit,subo$200,afv$2.0)", "/cfg?id=9&sl=en-US&dt=smartphone"), paths(2));
        // the config response is parsed on the client's thread
        for (int i = 0; i < 100 && ShadowLog.getLogs().stream().noneMatch(log -> log.msg.equals("Config Request completed")); i++) {
            // Polls the log up to 100 times, 50 ms apart (about 5 seconds), for the client's
            // completion message, so the dislike runs with the fetched options and bucket in
            // place.
            Thread.sleep(50);
        }

        // Runs the pending main-thread work so the sheet is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.fragment_ad_dislike).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the dislike, the latest dialog is the thanks prompt with "Give feedback", not the
        // sheet.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tapOpensSheetWhoseDislikeListsTheConfiguredOptionsAndSendsTheConfiguredBucket() throws Exception {
        dislike();
        // The dislike's beacon carries subo 10 and the bucket b7 from the config.
        assertEquals("/beacon?id=9&al=(type$fdb_submit,subo$10,afv$2.0,bucket$b7)", paths(1).get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.fb_button_give_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The "Give feedback" tap sends an fdb_cta beacon with no subo and no bucket.
        assertEquals("/beacon?id=9&al=(type$fdb_cta,afv$2.0)", paths(1).get(0));

        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listView_options_list);
        // The list comes from neg_options, and each item is an option's value text.
        assertEquals(1, options.getAdapter().getCount());
        assertEquals("Not relevant", options.getAdapter().getItem(0));
        shadowOf(options).performItemClick(0);
        // Picking an option sends its id, 3, as subo along with the bucket.
        assertEquals("/beacon?id=9&al=(type$fdb_submit,subo$3,afv$2.0,bucket$b7)", paths(1).get(0));
    }

    @Test
    public void somethingElseSubmittedWithoutACommentSendsTheChosenOption() throws Exception {
        // A single negative option with id 4 and the value "Something else".
        config = "{\"version\":\"1\",\"bucketId\":\"b7\",\"config\":{\"neg_options\":[{\"id\":4,\"value\":\"Something else\"}]}}";
        dislike().findViewById(R.id.fb_button_give_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the two beacons so that the next paths(1) reads only the submit beacon.
        paths(2); // the dislike's and the prompt's beacons

        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listView_options_list);
        shadowOf(options).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Submits without typing a comment; the asserted beacon carries the chosen option's id, 4.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_give_feedback).performClick();
        assertEquals("/beacon?id=9&al=(type$fdb_submit,subo$4,afv$2.0,bucket$b7)", paths(1).get(0));
    }

    /**
     * A config without negative options (none named, null, or no config block): "Give feedback" has no options to
     * list, so it shows the failure toast.
     */
    @Test
    public void giveFeedbackWithoutNegativeOptionsShowsTheFailureToast() throws Exception {
        // Three configs: one with only pos_options, one with neg_options null, and one with no
        // config block at all (the empty suffix).
        for (String options : new String[] {",\"config\":{\"pos_options\":[{\"id\":1,\"value\":\"Useful\"}]}",
                ",\"config\":{\"neg_options\":null}", ""}) {
            config = "{\"version\":\"2\",\"bucketId\":\"k5\"" + options + "}";
            // Clears the log so the wait in dislike() finds this round's completion message and
            // not the previous round's; clears toasts so the latest toast comes from this round.
            ShadowLog.reset();
            ShadowToast.reset();
            Dialog prompt = dislike();
            prompt.findViewById(R.id.fb_button_give_feedback).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The prompt is dismissed and no new dialog is opened.
            assertFalse(prompt.isShowing());
            assertEquals(prompt, ShadowDialog.getLatestDialog());
            assertEquals("Something went wrong, try again later", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            // Drains this round's two beacons so the next round's paths(2) inside dislike() reads
            // only its own requests.
            paths(2); // the dislike's and the prompt's beacons
        }
    }

    @Test
    public void adWithoutFeedbackUrlsShowsNoSheet() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The tag has a beacon URL but no afb_cfg_url.
        JSONObject tag = new JSONObject().put("ad_feedback_beacon", server.url("/beacon").toString());

        assertFalse(new AdFeedbackDialog(activity).showFeedbackDialog(adUnit(tag), FeedbackClient.FeedbackIntent.FEEDBACK_INTENT_TAP));
        // Counts every request the server received, so not even the opening beacon was sent.
        assertEquals(0, server.getRequestCount());
    }
}
