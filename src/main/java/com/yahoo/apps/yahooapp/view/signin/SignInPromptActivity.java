/*
 * Shows a sign-in prompt whose section tag, message and image come from the launching intent, and
 * reports to analytics when it is displayed and when it is dismissed. onCreate reads the extras
 * into fields and hands them to the prompt layout. trackScreenView and finish read the section tag
 * later, so both rely on onCreate having stored it first. A tap on the backdrop or on the close
 * icon closes the screen, and so does any activity result. Closing sends a dismissal event unless
 * onAccountAvailable closed the screen, because that method sets a flag to skip the event.
 */
package com.yahoo.apps.yahooapp.view.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.R.id;
import com.yahoo.apps.yahooapp.R.layout;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.analytics.Analytics.EventBuilder;
import com.yahoo.apps.yahooapp.view.base.BaseLoginActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SignInPromptActivity extends BaseLoginActivity {
  public static final SignInPromptActivity.Companion companion = new SignInPromptActivity.Companion((byte)0);
  /**
   * Set only by onAccountAvailable, so that finish skips the dismissal event once an account is
   * available.
   */
  private boolean skipDismissTracking;
  private int imageRes;
  private String pSec;
  private String message;
  /**
   * Created lazily by findCachedViewById, and maps each view id to the view found for it.
   */
  private HashMap viewCache;

  @Override
  public final void onAccountChanged(String username) {
    // Only checks that the name is non-null, and takes no other action.
    Intrinsics.checkParameterIsNotNull(username, "username");
  }

  @Override
  public final void onAccountAvailable() {
    // The flag has to be set before finish runs, or login_dismissed would still be sent.
    this.skipDismissTracking = true;
    this.finish();
  }

  @Override
  public final void onAccountLogout() {
  }

  @Override
  public final void onNoAccount() {
  }

  @Override
  public final void trackScreenView() {
    Analytics analytics = Analytics.INSTANCE;
    EventBuilder event = Analytics.event("login_displayed", AnalyticsTypes.EventTrigger.SCREEN_VIEW);
    String pSec = this.pSec;
    // pSec is filled in onCreate, so calling this before onCreate throws.
    if(pSec == null) {
      Intrinsics.throwUninitializedPropertyAccessException("pSec");
    }

    event.param("p_sec", pSec).send();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(layout.activity_signin_prompt);
    String pSecExtra = this.getIntent().getStringExtra("EXTRA_PSEC");
    // Both string extras are required: if one is missing, this throws before the layout is bound.
    Intrinsics.checkExpressionValueIsNotNull((Object)pSecExtra, "intent.getStringExtra(EXTRA_PSEC)");
    this.pSec = pSecExtra;
    String messageExtra = this.getIntent().getStringExtra("EXTRA_MESSAGE");
    Intrinsics.checkExpressionValueIsNotNull((Object)messageExtra, "intent.getStringExtra(EXTRA_MESSAGE)");
    this.message = messageExtra;
    // A missing image extra gives 0, which is passed unchanged to bindPrompt.
    this.imageRes = this.getIntent().getIntExtra("EXTRA_IMAGE", 0);
    // The backdrop and the close icon share this one listener, so a tap outside the prompt closes
    // it exactly as the close icon does, going through finish and its dismissal event.
    OnClickListener closeListener = (OnClickListener)(new OnClickListener() {
      @Override
      public final void onClick(View it) {
        SignInPromptActivity.this.finish();
      }
    });
    ((FrameLayout)this.findCachedViewById(id.signin_trap_popup)).setOnClickListener(closeListener);
    ((ImageView)this.findCachedViewById(id.iv_close)).setOnClickListener(closeListener);
    SignInPromptLayout promptLayout = (SignInPromptLayout)this.findCachedViewById(id.signin_trap_layout);
    String pSec = this.pSec;
    if(pSec == null) {
      Intrinsics.throwUninitializedPropertyAccessException("pSec");
    }

    String message = this.message;
    if(message == null) {
      Intrinsics.throwUninitializedPropertyAccessException("message");
    }

    promptLayout.bindPrompt(pSec, message, this.imageRes);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any returned result closes the prompt, whatever the request code or result code.
    super.onActivityResult(requestCode, resultCode, data);
    this.finish();
  }

  @Override
  public final void finish() {
    // Skipped when onAccountAvailable closed the screen. Otherwise the account manager callback is
    // replaced with an empty one, and login_dismissed is sent with the section tag.
    if(!this.skipDismissTracking) {
      YahooAccountManager.Companion accountManager = YahooAccountManager.Companion;
      accountManager.setCallback(() -> { });
      Analytics analytics = Analytics.INSTANCE;
      EventBuilder event = Analytics.event("login_dismissed", AnalyticsTypes.EventTrigger.TAP);
      String pSec = this.pSec;
      if(pSec == null) {
        Intrinsics.throwUninitializedPropertyAccessException("pSec");
      }

      event.param("p_sec", pSec).send();
    }

    super.finish();
  }

  @Override
  public final View findCachedViewById(int id) {
    if(this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(id);
    // A null lookup is stored as well, but get then returns null again, so that id is searched for
    // on every later call.
    if(view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * The byte argument is ignored and only leads to the private constructor.
     */
    public Companion(byte marker) {
      this();
    }
  }
}
