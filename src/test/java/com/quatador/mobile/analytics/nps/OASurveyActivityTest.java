package com.quatador.mobile.analytics.nps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.yahoo.apps.yahooapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The NPS survey opens its page with the default params, keeps the survey hosts in its web view,
 * and closes as done on the end page or on a foreign link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OASurveyActivityTest {

    private OASurveyActivity start() {
        // The extra's key is the activity's fully qualified class name followed by ".base-url".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OASurveyActivity.class)
                .putExtra("com.quatador.mobile.analytics.nps.OASurveyActivity.base-url", "http://127.0.0.1/survey?id=7");
        ActivityController<OASurveyActivity> controller = Robolectric.buildActivity(OASurveyActivity.class, intent);
        // the survey brings its own toolbar, so its theme has no action bar
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The theme is set on the activity before setup() runs its lifecycle.
        return controller.setup().get();
    }

    @Test
    public void showsTheSurveyAndStaysOnSurveyHosts() {
        OASurveyActivity activity = start();
        WebView webView = activity.findViewById(R.id.survey_webview);
        Uri shown = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("127.0.0.1", shown.getHost());
        assertEquals("7", shown.getQueryParameter("id"));
        // os=Android is not in the base URL, so it comes from the activity.
        assertEquals("Android", shown.getQueryParameter("os"));

        activity.handleNavigation(Uri.parse("http://127.0.0.1/survey/page2"));
        // A link on the survey host is loaded in the web view, and the activity stays open.
        assertEquals("http://127.0.0.1/survey/page2", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void endPageAndForeignLinksCloseTheSurveyAsDone() {
        OASurveyActivity activity = start();
        // The end page is on another host, yet it closes the survey with RESULT_OK.
        activity.handleNavigation(Uri.parse("https://static.example/uc/sf/nps/html/endpage_en.html"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        OASurveyActivity other = start();
        // "127.0.0.1.evil.example" is a different host whose name starts with the survey host; it
        // is handled as foreign. Only finishing is asserted here, not the result code.
        other.handleNavigation(Uri.parse("http://127.0.0.1.evil.example/phish"));
        assertTrue(other.isFinishing());
    }
}
