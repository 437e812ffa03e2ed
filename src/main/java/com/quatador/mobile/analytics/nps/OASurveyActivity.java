/*
 * Shows a web survey in a JavaScript-enabled WebView and reports how it ends. onCreate reads the
 * base address from the launching intent and loads it with the default lang and os parameters from
 * SurveyUrls. Every link the page follows goes through handleNavigation, which keeps links on
 * whitelisted hosts inside the view and treats the fixed end page, or any other link, as
 * completion. Back first steps through the page history and cancels only at its start. The first
 * finished load of the survey address is recorded in a short shared-preferences history and logged
 * as a shown event.
 */
package com.quatador.mobile.analytics.nps;

import com.yahoo.apps.yahooapp.R;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OASurveyActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    private Toolbar toolbar;
    private String baseUrl;
    private String language;
    private List<String> whitelistedDomains;
    private SurveyWebViewClient webViewClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.nps_survey);
      // Raw survey address; buildSurveyUrl derives the loaded address from it, so it must be set
      // before any navigation or back handling.
      baseUrl = getIntent().getStringExtra("com.quatador.mobile.analytics.nps.OASurveyActivity.base-url");

      /* Initialize webView component. */
      webView = (WebView) findViewById(R.id.survey_webview);
      // The field is null on a fresh activity, so each activity gets its own client and its own
      // surveyShown flag, and the shown event fires at most once per activity.
      if (webViewClient == null) {
        webViewClient = new SurveyWebViewClient();
      }
      webView.setWebViewClient(webViewClient);
      webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      progressBar = (ProgressBar)findViewById(R.id.survey_progressbar);

      // Read once here; handleNavigation matches the host of every followed link against these
      // entries.
      whitelistedDomains = Arrays.asList(getResources().getStringArray(R.array.survey_whitelisted_domains));
      toolbar = (Toolbar) findViewById(R.id.survey_toolbar);
      setSupportActionBar(toolbar);
      // The toolbar stays visible unless the launcher passes this extra as false.
      if (!getIntent().getBooleanExtra("toolbar_status", true)) {
        getSupportActionBar().hide();
      }
      getSupportActionBar().setDisplayShowTitleEnabled(false);

      language = Locale.getDefault().getLanguage();
      // WebView does not route this first load through shouldOverrideUrlLoading, so the survey
      // host itself need not be on the whitelist.
      webView.loadUrl(buildSurveyUrl());
    }

    @Override
    public void onBackPressed() {
      if (webView.canGoBack()) {
        webView.goBack();
      } else {
        finishWithResult(RESULT_CANCELED);
        Map<String, Object> map = new HashMap<>();
        map.put("nps_survey_url", buildSurveyUrl());
        NpsAnalytics.getInstance().logEvent(NpsAnalytics.EVENT_SURVEY_CANCELED, map);
        super.onBackPressed();
      }
    }

    /**
     * Rebuilt on each call from baseUrl and the current default locale, so comparing it with a
     * loaded address relies on the locale being unchanged since the load.
     */
    final String buildSurveyUrl() {
      SurveyUrls surveyUrls = SurveyUrls.getInstance();
      Uri uri = SurveyUrls.withDefaultParams(Uri.parse(baseUrl));
      return uri.toString();
    }

    /**
     * Only sets the result, with an empty intent; the caller still has to finish the activity.
     */
    private void finishWithResult(int resultCode) {
      Intent intent = new Intent();
      setResult(resultCode, intent);
    }

    /**
     * Returns true in every branch, so the WebView never loads a followed link by itself:
     * whitelisted links are loaded explicitly and all others end the survey.
     */
    final boolean handleNavigation(Uri uri) {
      Map<String, Object> map = new HashMap<>();
      // Reaching the fixed end page counts as completion; the done event carries both the survey
      // address and the address that ended it.
      if(uri.toString().equals("https://static.example/uc/sf/nps/html/endpage_en.html")) {
        finishWithResult(RESULT_OK);
        map.put("nps_survey_url", buildSurveyUrl());
        map.put("nps_survey_done_url", uri.toString());
        NpsAnalytics.getInstance().logEvent(NpsAnalytics.EVENT_SURVEY_DONE, map);
        this.finish();
        return true;
      }
      boolean whiteListed = false;
      // A URI with no host, such as a mailto link, matches no entry and so ends the survey.
      String host = uri.getHost();
      for(String domain : whitelistedDomains) {
        if(host != null && hostMatchesDomain(host, domain)) {
          whiteListed = true;
          break;
        }
      }
      if(whiteListed) {
        webView.loadUrl(uri.toString());
      } else {
        finishWithResult(RESULT_OK);
        map.put("nps_survey_url", buildSurveyUrl());
        map.put("nps_survey_done_url", uri.toString());
        NpsAnalytics.getInstance().logEvent(NpsAnalytics.EVENT_SURVEY_DONE, map);
        this.finish();
      }
      return true;
    }

    /**
     * With or without a leading dot, an entry matches the bare domain and any subdomain: for b.c
     * or .b.c, hosts b.c and a.b.c match, but ab.c does not.
     */
    private static boolean hostMatchesDomain(String host, String domain) {
      if (domain.startsWith(".")) {
        return host.endsWith(domain) || host.equals(domain.substring(1));
      }
      return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Sends both the string-based and the request-based override to handleNavigation, hides the
     * progress bar when a page finishes, and handles the first finished load of the survey page.
     */
    final class SurveyWebViewClient extends WebViewClient {
      boolean surveyShown;

      SurveyWebViewClient() {
        this.surveyShown = false;
      }

      @Override
      @Deprecated
      public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        return handleNavigation(uri);
      }

      @Override
      public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        return handleNavigation(request.getUrl());
      }

      @Override
      public final void onPageFinished(WebView webView, String url) {
        if(progressBar != null  && (progressBar.getVisibility() == View.VISIBLE)) {
          progressBar.setVisibility(View.GONE);
        }
        super.onPageFinished(webView, url);
        // Only the exact survey address counts; a redirect or a followed whitelisted page finishes
        // with a different URL and is skipped here.
        if(url.equals(buildSurveyUrl()) && !surveyShown) {
          surveyShown = true;
          if (SurveyPrefs.instance == null) {
            SurveyPrefs.ensureInstance();
          }
          Context context = getApplicationContext();
          Uri surveyUri = Uri.parse(url);
          // The same preferences file that SurveyPrefs writes to; the history is a list of survey
          // addresses, each followed by a semicolon.
          SharedPreferences preferences = context.getSharedPreferences("survey.shared.prefs", Context.MODE_PRIVATE);
          String surveyHistory = preferences.getString("surveyhistory", "");
          // contains is a substring test, so an address already in the history leaves it
          // unchanged, while the shown event below is logged either way.
          if(!surveyHistory.contains(surveyUri.toString())) {
            surveyHistory = surveyHistory + surveyUri.toString() + ";";
            String historyArr[] = surveyHistory.split(";");
            // Keep at most four entries by dropping the oldest one
            if(historyArr.length > 4) {
              // For example, history u1;u2;u3;u4; plus u5 splits into five entries, so u1; is
              // removed, leaving u2;u3;u4;u5;.
              surveyHistory = surveyHistory.replace(historyArr[0] + ";", "");
            }
            SurveyPrefs.saveValue(context, "surveyhistory", surveyHistory);
            // SharedPreferences treats putting a null string as removing the key.
            SurveyPrefs.saveValue(context, "surveyuri", null);
          }
          Map<String, Object> map = new HashMap<>();
          map.put("nps_survey_url", buildSurveyUrl());
          NpsAnalytics.getInstance().logEvent(NpsAnalytics.EVENT_SURVEY_SHOWN, map);
        }
      }
    }
}
