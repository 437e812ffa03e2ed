/*
 * Builds one Canvass comment-stream launcher when constructed, from the app context, the account
 * manager's cookie callback and an API key and secret. It checks those settings and copies them
 * into a CanvassConfig for a CanvassLauncher. Callers build per-stream parameters with
 * buildCanvassParams and open a stream with showCanvass. start and stop refresh or log out the
 * user held by that same launcher. Every parameter set carries the same CanvassAuthHandler, which
 * the library calls with an Activity when sign-in is needed, and which opens the app's sign-in
 * prompt.
 */
package com.yahoo.apps.yahooapp.view.canvass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.util.ApiKeyProvider;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.ShareUtils;
import com.yahoo.apps.yahooapp.view.signin.SignInPromptActivity;
import com.yahoo.canvass.stream.c.item.ActivityCallback;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.launcher.CanvassConfig;
import com.yahoo.canvass.stream.launcher.CanvassLauncher;
import com.yahoo.canvass.theme.Canvass;
import com.yahoo.canvass.theme.ThemeConfig;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import kotlin.text.StringsKt;

public final class CanvassManager
{
  /**
   * One handler instance is shared by every parameter set this manager builds.
   */
  private final CanvassAuthHandler authHandler;
  private final Canvass canvass;
  
  public CanvassManager(Context context, YahooAccountManager accountManager)
  {
    authHandler = new CanvassAuthHandler();
    Canvass.Builder builder = new Canvass.Builder();
    builder.context = context;
    builder.cookieProvider = accountManager.getCanvassCallback();
    // Key and secret are each split between a string resource and a literal part.
    builder.oAuthApiKey = ApiKeyProvider.INSTANCE.getKeyPart(context, R.string.CANVASS_OAUTH_API_KEY_P1) + "YOUR_CANVASS_API_KEY_PART";
    builder.oAuthApiSecret = ApiKeyProvider.INSTANCE.getKeyPart(context, R.string.CANVASS_OAUTH_API_SECRET_P1) + "YOUR_CANVASS_API_SECRET_PART";
    // A default theme is used only when none was set, so the config copied below never gets a null
    // theme.
    if (builder.themeConfig == null) {
      builder.themeConfig = new ThemeConfig.Builder().build();
    }
    if (builder.context == null) {
      throw new IllegalStateException("Context cannot be null");
    }
    // Which credentials are required depends on useAuthenticationProvider: a namespace and an
    // authentication provider when it is set, or the OAuth secret and cookie provider when it is
    // not. A missing value throws here, when the manager is built, instead of later when a stream
    // is launched.
    if (builder.oAuthApiKey == null || StringsKt.isBlank(builder.oAuthApiKey)) {
      throw new IllegalStateException("OAuthApiKey cannot be null/blank");
    }
    if (builder.useAuthenticationProvider)
    {
      if (builder.cpNamespace == null || StringsKt.isBlank(builder.cpNamespace)) {
        throw new IllegalStateException("CPNamespace cannot be null/blank");
      }
      if (builder.authenticationProvider == null) {
        throw new IllegalArgumentException("AuthenticationProvider cannot be null");
      }
    }
    else
    {
      if (builder.oAuthApiSecret == null || StringsKt.isBlank(builder.oAuthApiSecret)) {
        throw new IllegalStateException("OAuthApiSecret cannot be null/blank");
      }
      if (builder.cookieProvider == null) {
        throw new IllegalArgumentException("CookieProvider cannot be null");
      }
    }
    // Fields are copied across one by one, so a builder field not listed here keeps the config
    // builder's own value.
    CanvassConfig.Builder configBuilder = new CanvassConfig.Builder();
    configBuilder.context = builder.context;
    configBuilder.cookieProvider = builder.cookieProvider;
    configBuilder.authenticationProvider = builder.authenticationProvider;
    configBuilder.extras = builder.extras;
    configBuilder.oAuthApiKey = builder.oAuthApiKey;
    configBuilder.oAuthApiSecret = builder.oAuthApiSecret;
    configBuilder.themeConfig = builder.themeConfig;
    configBuilder.httpClient = builder.httpClient;
    configBuilder.executor = builder.executor;
    configBuilder.featureEnabled = builder.featureEnabled;
    configBuilder.useAuthenticationProvider = builder.useAuthenticationProvider;
    configBuilder.cpNamespace = builder.cpNamespace;
    // The launcher is assigned only here and is then used by launch, refreshUserDetails and logout
    // below.
    canvass = new CanvassLauncher(new CanvassConfig(configBuilder, (byte) 0));
  }
  
  public final CanvassParams buildCanvassParams(String contextId, String namespace)
  {
    // contextId and namespace go straight to the library builder, and the auth handler lets the
    // launched stream ask the app for sign-in.
    CanvassParams params = new CanvassParams.Builder().contextId(contextId).namespace(namespace).activityCallback(this.authHandler).build();
    // The article's stream has the tag features: tag links, its context's tags and the trending tags
    params.loadMore = true;
    return params;
  }
  
  public final void showCanvass(Activity paramActivity, CanvassParams paramCanvassParams)
  {
    // Parameters from buildCanvassParams carry the sign-in callback, and parameters built
    // elsewhere carry whatever callback they were given.
    this.canvass.launch(paramActivity, paramCanvassParams);
  }
  
  public final void start()
  {
    // Asks the launcher to reload the signed-in user's details, and stop undoes this by logging
    // that user out of the comments library.
    this.canvass.refreshUserDetails();
  }
  
  public final void stop()
  {
    this.canvass.logout();
  }
  
  public static final class CanvassAuthHandler
    implements ActivityCallback
  {
    CanvassAuthHandler() {}
    
    @Override
    public final void onActivity(Activity paramActivity)
    {
      // If AppUtils reports the activity as not alive, the problem is logged as a handled
      // exception and no prompt is started.
      if (!AppUtils.Companion.isActivityAlive(paramActivity))
      {
        YCrashManager.logHandledException(new IllegalStateException("Activity not valid while handling authentication"));
        return;
      }
      // The extras give SignInPromptActivity the section ("comment"), the message text and the
      // image resource to show.
      Intent localIntent = new Intent(paramActivity, SignInPromptActivity.class);
      localIntent.putExtra("EXTRA_PSEC", "comment");
      localIntent.putExtra("EXTRA_MESSAGE", paramActivity.getString(R.string.sign_in_prompt_comments));
      localIntent.putExtra("EXTRA_IMAGE", R.drawable.sign_in_prompt_generic);
      ShareUtils.Companion.startActivitySafely(paramActivity, localIntent);
      // The fade animations apply to the transition into the prompt that was just started.
      paramActivity.overridePendingTransition(R.anim.popup_fadein, R.anim.popup_fadeout);
    }
  }
}
