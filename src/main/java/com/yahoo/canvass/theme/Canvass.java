package com.yahoo.canvass.theme;

import android.app.Activity;
import android.content.Context;

import com.yahoo.canvass.stream.c.item.CanvassParams;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

/**
 * The comments SDK as an app holds it (CanvassLauncher implements it): opens the comments of an
 * article and keeps the signed-in user in step. The app fills a Builder and copies it into
 * CanvassConfig.Builder.
 */
public interface Canvass {

    void launch(Activity activity, CanvassParams canvassParams);

    void refreshUserDetails();

    void logout();

    /** What the app sets up the SDK with: its context, sign-in sources, OAuth keys and theme. */
    final class Builder {
        public Context context;
        /** The cookie token source, used when useAuthenticationProvider is false. */
        public RefreshableTokenSource cookieProvider;
        /** The bearer token source, used when useAuthenticationProvider is true. */
        public TokenSource authenticationProvider;
        /** The client info sent with each request (Client-Info header). */
        public String extras;
        public String oAuthApiKey;
        public String oAuthApiSecret;
        public ThemeConfig themeConfig;
        public OkHttpClient httpClient;
        public Executor executor;
        public boolean featureEnabled;
        public boolean useAuthenticationProvider;
        public String cpNamespace;
    }
}
