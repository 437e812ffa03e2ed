package com.quatador.mobile.ads.sponsoredmoments.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViewUtils {
	static long lastTouchTime = 0;

	public static void setupWebView(final WebView webView, final String source) {
		if (webView == null) {
			return;
		}
		final WebSettings settings = webView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.clearCache(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(final WebView webView, final String s) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView webView, final String s) {
				final Context context = webView.getContext();
				// Tries the store app first and falls back to the web store page for the id after
				// "details?id=".
				if (s.startsWith("market://details?id=")) {
					if (isRecentTouch()) {
						try {
							context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s)));
						} catch (ActivityNotFoundException ex) {
							final String[] split = s.split("details\\?id=");
							context.startActivity(new Intent("android.intent.action.VIEW",
									Uri.parse("https://play.google.com/store/apps/details?id=" + split[1])));
						}
					}
				} else if (s.startsWith("https://play.google.com/store/apps/details?id=")) {
					if (isRecentTouch()) {
						try {
							final String[] split2 = s.split("details\\?id=");
							context.startActivity(new Intent("android.intent.action.VIEW",
									Uri.parse("market://details?id=" + split2[1])));
						} catch (ActivityNotFoundException ex2) {
							context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s)));
						}
					}
				} else {
					// Other URLs stay in this WebView; returning true keeps the WebView from also
					// loading the URL by itself.
					webView.loadUrl(s);
				}
				return true;
			}

			// Store links only open when the user touched the view shortly before; consumes the touch
			private boolean isRecentTouch() {
				// Dividing by 2000 and testing <= 2.0 allows 4000 ms, e.g. a touch 3 s ago gives
				// 1.5 and passes, while 5 s gives 2.5 and fails.
				final double n = (System.currentTimeMillis() - lastTouchTime) / 2000.0;
				lastTouchTime = 0L;
				return n <= 2.0;
			}
		});
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent motionEvent) {
				lastTouchTime = System.currentTimeMillis();
				// Returning false leaves the touch to the WebView's normal handling.
				return false;
			}
		});
		webView.loadUrl(source);
	}
}
