package com.yahoo.apps.yahooapp.view.content;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.apps.yahooapp.view.base.LocalContentServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The content server on a free port of 127.0.0.1; the app's base URLs (127.0.0.1:8090) reach it as through a proxy. */
public final class ContentServerRule extends LocalContentServer {
    @Override
    protected void before() throws IOException {
        // A device always has an ANDROID_ID (the web search requests send it); Robolectric starts without one.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        super.before();
        // The app's HTTP client is built with the application, before this rule runs, and keeps the JVM's selector
        // of that time: the JVM's own reads these properties on each request (all plain HTTP then goes to the server),
        // LocalContentServer.ROUTE, where an earlier test class left it, reads contentserver.port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        super.after();
    }

    /** A substream's intent, with the extras NewsModuleViewHolder.openSubstream gives it: header, page section, section, stream. */
    public static Intent substreamIntent(Class<?> activity, String header, String pageSection, String section, String stream) {
        Bundle bundle = new Bundle();
        bundle.putString("NEWS_SUBSTREAM_HEADER_TEXT", header);
        bundle.putString("NEWS_SUBSTREAM_PSEC", pageSection);
        bundle.putString("NEWS_SUBSTREAM_SEC", section);
        bundle.putString("NEWS_SUBSTREAM_SEC_STREAM", stream);
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), activity).putExtras(bundle);
    }

    /** Runs the main looper until the condition holds (the server answers on other threads), at most thirty seconds. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible text views under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
