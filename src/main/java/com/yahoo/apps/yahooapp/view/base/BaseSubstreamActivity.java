/*
 * Base screen for a substream list. onCreate runs Dagger injection first, then sets up a blank
 * toolbar, a vertical list, a back button and a connectivity watch. Each update from
 * NetworkLiveData goes to ConnectionObserver, which hands the connected flag and a RetryAction to
 * NetworkUtils2.toggleRetryView for the connectionRetryView. Invoking that action calls the
 * subclass's onRetry. View lookups go through findCachedViewById, which caches views by id.
 * getUserSettings wraps the app's account manager to report whether personalized content is
 * allowed.
 */
package com.yahoo.apps.yahooapp.view.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dagger.android.AndroidInjection;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.NetworkLiveData;
import com.yahoo.apps.yahooapp.util.NetworkUtils2;
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView;
import com.yahoo.apps.yahooapp.view.util.retry.ConnectionRetryView;

import java.util.HashMap;

import javax.inject.Inject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public abstract class BaseSubstreamActivity extends BaseNavActivity {

  /**
   * Filled by the members injector inside AndroidInjection.inject in onCreate; it is null before
   * that.
   */
  @Inject
  protected ViewModelProvider.Factory viewModelFactory;

  @Inject
  protected AppConfig yahooAppConfig;

  /**
   * Null updates are skipped, so the retry view is toggled only on a definite connected or
   * disconnected value.
   */
  private final class ConnectionObserver<T> implements Observer<Boolean> {

    private final BaseSubstreamActivity activity;

    @Override
    public final void onChanged(Boolean connected) {
      if (connected != null) {
        boolean connected2 = connected.booleanValue();
        NetworkUtils2 networkUtils = NetworkUtils2.INSTANCE;
        Context applicationContext = activity;
        ConnectionRetryView connectionRetryView =
            (ConnectionRetryView) activity.findCachedViewById(R.id.connectionRetryView);
        NetworkUtils2.INSTANCE.toggleRetryView(applicationContext, connectionRetryView, connected2,
            new RetryAction(this));
      }
    }

    /**
     * A zero-argument Kotlin function, hence super(0), that forwards to the activity's onRetry and
     * returns Unit.
     */
    private final class RetryAction extends Lambda<Unit> implements Function0<Unit> {

      final ConnectionObserver<T> $activity;

      @Override
      public final Unit invoke() {
        $activity.activity.onRetry();
        return Unit.INSTANCE;
      }

      RetryAction(ConnectionObserver<T> $outer) {
        super(0);
        this.$activity = $outer;
      }
    }

    ConnectionObserver(BaseSubstreamActivity activity) {
      this.activity = activity;
    }
  }

  @Override
  public void onInitialize() {
  }

  @NonNull
  public final ViewModelProvider.Factory getViewModelFactory() {
    return this.viewModelFactory;
  }

  public final AppConfig getYahooAppConfig() {
    return this.yahooAppConfig;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Injection runs before super.onCreate, so both injected fields are set before any base-class
    // setup.
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);
    // Must come before the view lookups below. Without this layout they find nothing, and the
    // toolbar lookup yields null, which fails at setTitle.
    setContentView(R.layout.activity_base_substream);
    Toolbar toolbar = (Toolbar) findCachedViewById(R.id.toolbar);
    // The toolbar shows no text itself; setSubstreamTitle writes the title into the separate
    // substreamTitle view.
    toolbar.setTitle((CharSequence) "");
    setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
    ((EmptyRecyclerView) findCachedViewById(R.id.subStreamRecyclerView))
        .setLayoutManager(
            (RecyclerView.LayoutManager) new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    ((ImageView) findCachedViewById(R.id.substreamBackButton))
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            BaseSubstreamActivity.this.onBackPressed();
          }
        });
    Context applicationContext = getApplicationContext();
    NetworkLiveData connectionLiveData = new NetworkLiveData(applicationContext);
    // With the activity as lifecycle owner, updates follow its lifecycle, and LiveData removes the
    // observer once the activity is destroyed.
    connectionLiveData.observe(this,
        (Observer<Boolean>) new BaseSubstreamActivity.ConnectionObserver<Boolean>(this));
  }

  /**
   * The current user's settings, read from the app's account manager each time.
   */
  public final UserSettings getUserSettings() {
    // Builds a new wrapper on each call. isPersonalizationEnabled asks the account manager on
    // every call, so the answer follows sign-in and sign-out.
    return new UserSettings(ComponentHolder.Companion.getComponent().getAccountManager());
  }

  /**
   * What the user's account allows: personalized content (such as inbox coupons) needs a
   * signed-in account.
   */
  public static final class UserSettings {

    private final YahooAccountManager accountManager;

    UserSettings(YahooAccountManager accountManager) {
      this.accountManager = accountManager;
    }

    public final boolean isPersonalizationEnabled() {
      return accountManager.isLoggedIn();
    }
  }

  public final void setSubstreamTitle(@NonNull String titleText) {
    TextView titleView = (TextView) findCachedViewById(R.id.substreamTitle);
    titleView.setText(titleText);
  }

  /**
   * Called through the retry view's action; subclasses decide what retrying does.
   */
  public abstract void onRetry();

  /**
   * Created on the first lookup rather than at construction.
   */
  private HashMap _$_findViewCache4;

  @Override
  public View findCachedViewById(int i) {
    if (this._$_findViewCache4 == null) {
      this._$_findViewCache4 = new HashMap();
    }
    View view = (View) _$_findViewCache4.get(i);
    if (view == null) {
      view = findViewById(i);
      _$_findViewCache4.put(i, view);
    }
    return view;
  }
}
