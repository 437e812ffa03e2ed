/*
 * Shows the deal-of-the-day list in a recycler view, loading it from a DealOfTheDayViewModel and
 * reordering it when the activity is opened from a deal link. onCreate wires the adapter and its
 * loading and empty views, then calls loadDeals, whose observer passes each successful or failed
 * result to the adapter. When the intent carries a data URL, the matching deal is moved to the
 * top, or an expiry dialog is shown if none matches. onResume and onPause start and stop the
 * adapter's countdowns and forward to the autoplay manager, and onDestroy detaches the adapter and
 * empties its list.
 */
package com.yahoo.apps.yahooapp.view.dotd.substream;

import com.yahoo.apps.yahooapp.R;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.quatador.mobile.analytics.performance.PerformanceUtil;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.local.view.DealItem;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.notification2.NotificationHelper;
import com.yahoo.apps.yahooapp.util.DeepLinkUtils;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.BaseSubstreamActivity;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.util.BottomSpacingDecoration;
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView;
import com.yahoo.apps.yahooapp.viewmodel.DealOfTheDayViewModel;
import com.yahoo.mobile.client.share.logging.Log;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class DotdSubStreamActivity extends BaseSubstreamActivity {
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Maps a view id to the view found for it; created on first lookup.
     */
    private HashMap _$_findViewCache;
    private DotdSubStreamAdapter adapter;
    /**
     * The intent's data string, or empty when there is none; an empty value means the screen was
     * not opened from a deal link.
     */
    private String dealUrl;
    /**
     * Built the first time a linked deal is missing, then reused and shown again on later results.
     */
    private AlertDialog dialog;
    private DealOfTheDayAutoPlayManager lifecycleHelper;
    /**
     * Set when the intent carries a notification message and cleared after the first onResume, so
     * cold start is tracked only once per launch.
     */
    private boolean hasNotification;

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    /**
     * Lets the observer reach the adapter; throws if it is read before onCreate sets it.
     */
    public static final DotdSubStreamAdapter access$getAdapter$p(DotdSubStreamActivity dotdSubStreamActivity) {
        DotdSubStreamAdapter dotdSubStreamAdapter = dotdSubStreamActivity.adapter;
        if (dotdSubStreamAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        return dotdSubStreamAdapter;
    }

    public static final void access$setDialog$p(DotdSubStreamActivity dotdSubStreamActivity, AlertDialog alertDialog) {
        dotdSubStreamActivity.dialog = alertDialog;
    }

    /**
     * Throws if read before onCreate assigns it; after onCreate it is never null.
     */
    public static final String access$getDealUrl$p(DotdSubStreamActivity dotdSubStreamActivity) {
        String url = dotdSubStreamActivity.dealUrl;
        if (url == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dealUrl");
        }
        return url;
    }

    public static final AlertDialog access$getDialog$p(DotdSubStreamActivity dotdSubStreamActivity) {
        return dotdSubStreamActivity.dialog;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Built once the activity is created: its orientation listener needs the window service.
        this.lifecycleHelper = new DealOfTheDayAutoPlayManager(this);
        Intent intent = getIntent();
        String str2;
        if (intent != null) {
            str2 = intent.getDataString();
        } else {
            str2 = null;
        }
        // Falls back to an empty string so later emptiness checks need no null test.
        if (str2 == null) {
            str2 = "";
        }
        this.dealUrl = str2;
        // Created before loadDeals, because the observer calls setDealsList on it.
        this.adapter = new DotdSubStreamAdapter(this.lifecycleHelper);
        DotdSubStreamAdapter dotdSubStreamAdapter = this.adapter;
        if (dotdSubStreamAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        AppCompatTextView loadingView = (AppCompatTextView) _$_findCachedViewById(R.id.tv_loading);
        Intrinsics.checkExpressionValueIsNotNull(loadingView, "tv_loading");
        Intrinsics.checkParameterIsNotNull(loadingView, "view");
        // The loading text is shown by the adapter until it has deals.
        dotdSubStreamAdapter.setEmptyView(loadingView);
        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) _$_findCachedViewById(R.id.subStreamRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(emptyRecyclerView, "subStreamRecyclerView");
        DotdSubStreamAdapter dotdSubStreamAdapter2 = this.adapter;
        if (dotdSubStreamAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        emptyRecyclerView.setAdapter(dotdSubStreamAdapter2);
        ((EmptyRecyclerView) _$_findCachedViewById(R.id.subStreamRecyclerView)).addItemDecoration(new BottomSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.theme_default_padding)));
        emptyRecyclerView = (EmptyRecyclerView) _$_findCachedViewById(R.id.subStreamRecyclerView);
        LinearLayout emptyLayout = (LinearLayout) _$_findCachedViewById(R.id.substreamEmptyDotdLayout);
        Intrinsics.checkExpressionValueIsNotNull(emptyLayout, "substreamEmptyDotdLayout");
        // The empty layout is shown by the recycler view when the adapter's list is empty, for
        // example after a load error.
        emptyRecyclerView.setEmptyView(emptyLayout);
        String string = getResources().getString(R.string.dotd_module_title);
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "resources.getString(R.string.dotd_module_title)");
        setSubstreamTitle(string);
        loadDeals();
        Intent intent2 = getIntent();
        if (intent2 != null) {
            // Every notification field is read as an optional extra; engagement is reported only
            // when the message id is non-empty.
            if (getIntent().hasExtra("notification_msg")) {
                this.hasNotification = true;
                String stringExtra = getIntent().getStringExtra("notification_msg");
                String stringExtra2 = getIntent().getStringExtra("notification_topic");
                str2 = getIntent().getStringExtra("notification_shadowfax_meta_mid");
                String publishTime = getIntent().getStringExtra("notification_publish_time");
                String stringExtra3 = getIntent().getStringExtra("notification_format");
                if (!TextUtils.isEmpty(str2)) {
                    Intrinsics.checkExpressionValueIsNotNull((Object) str2, "msgID");
                    NotificationHelper.Companion.trackNotificationEngaged(str2, null, stringExtra, "Deal of the Day", "open", stringExtra3, stringExtra2, publishTime);
                }
            }
        }
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_info);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_info");
        textView.setVisibility(View.VISIBLE);
        ((TextView) _$_findCachedViewById(R.id.tv_info)).setText(R.string.dotd_legal);
        DeepLinkUtils deepLinkUtils = DeepLinkUtils.INSTANCE;
        Intent intent3 = getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent3, "intent");
        // Passes the intent extras for deep-link attribution on every creation, with or without a
        // link.
        DeepLinkUtils.trackAppsFlyerDeepLink(intent3.getExtras());
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) _$_findCachedViewById(R.id.subStreamRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(emptyRecyclerView, "subStreamRecyclerView");
        // Countdowns run only while the screen is in the foreground; onPause stops them.
        DotdSubStreamAdapter.startCountdowns(emptyRecyclerView);
        this.lifecycleHelper.onResume();
        if (this.hasNotification) {
            // Measures from the current elapsed time, so the first resume after a notification
            // open is the end point.
            PerformanceUtil.INSTANCE.trackColdStart(SystemClock.elapsedRealtime(), "DotdSubStreamActivity");
            this.hasNotification = false;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) _$_findCachedViewById(R.id.subStreamRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(emptyRecyclerView, "subStreamRecyclerView");
        DotdSubStreamAdapter.stopCountdowns(emptyRecyclerView);
        // Pairs with the autoplay manager's onResume call.
        this.lifecycleHelper.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.lifecycleHelper.onDestroy();
        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) _$_findCachedViewById(R.id.subStreamRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(emptyRecyclerView, "subStreamRecyclerView");
        // Detaches the adapter before its list is emptied, so the cleared list is not bound again.
        emptyRecyclerView.setAdapter(null);
        DotdSubStreamAdapter dotdSubStreamAdapter = this.adapter;
        if (dotdSubStreamAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        dotdSubStreamAdapter.setDealsList((List) EmptyList.INSTANCE);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // When this is the only activity in its task, as after a deep link or notification, back
        // opens MainActivity instead of leaving the app.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private final void loadDeals() {
        // The view model is scoped to this activity, so onRetry gets the same instance and its
        // live data.
        DealOfTheDayViewModel dealOfTheDayViewModel = ViewModelProviders.of(this, getViewModelFactory()).get(DealOfTheDayViewModel.class);
        dealOfTheDayViewModel.refreshDeals();
        // Removing old observers first keeps repeated calls, such as from onRetry, from stacking
        // observers that would each update the adapter.
        dealOfTheDayViewModel.getDeals().removeObservers(this);
        dealOfTheDayViewModel.getDeals().observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                Resource resource = (Resource) o;
                String message = null;
                Resource.Status status;
                if (resource != null) {
                    status = resource.status;
                } else {
                    status = null;
                }
                // A null resource or status is ignored and leaves the adapter unchanged.
                if (status == null) {
                    return;
                }
                switch (status) {
                    // No change while loading; the adapter's loading view stays until a result
                    // arrives.
                    case LOADING:
                        break;
                    case ERROR: {
                        StringBuilder builder = new StringBuilder("DOTD load error: ");
                        Error error = resource.error;
                        Log.error("DotdSubStreamActivity", builder.append(error != null ? error.getMessage() : message).toString());
                        // An empty list makes the recycler show its empty layout instead of stale
                        // deals.
                        DotdSubStreamActivity.access$getAdapter$p(DotdSubStreamActivity.this).setDealsList(new ArrayList());
                        break;
                    }
                    case SUCCESS: {
                        List data = (List) resource.data;
                        if (data != null) {
                            // With no deep link the data goes to the adapter unchanged.
                            boolean noDealUrl = TextUtils.isEmpty(DotdSubStreamActivity.access$getDealUrl$p(DotdSubStreamActivity.this));
                            if (!noDealUrl) {
                                // The deep-link event is sent on every successful result while a
                                // link is present.
                                DotdSubStreamActivity.access$trackDeepLink(DotdSubStreamActivity.this);
                                // Works on a mutable copy so reordering does not touch the view
                                // model's list.
                                List list = CollectionsKt.toMutableList((Collection) data);
                                // find the deal the deep link points to
                                Iterator iterator = list.iterator();
                                int index = 0;
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        index = -1;
                                        break;
                                    }
                                    // Compares with the activity's link URL; the index stays at
                                    // the first match, or becomes -1 when the loop runs out.
                                    if (Intrinsics.areEqual(((DealItem) iterator.next()).dealUrl,
                                            DotdSubStreamActivity.access$getDealUrl$p(DotdSubStreamActivity.this))) {
                                        break;
                                    }
                                    index++;
                                }
                                // For deals A, B, C with the link matching C at index 2, C is
                                // removed and reinserted at 0, giving C, A, B.
                                if (index >= 0) {
                                    // show the linked deal first
                                    list.add(0, (DealItem) list.remove(index));
                                } else {
                                    // the linked deal is no longer offered
                                    if (DotdSubStreamActivity.access$getDialog$p(DotdSubStreamActivity.this) == null) {
                                        // The dialog is built only once; later misses reuse it.
                                        DotdSubStreamActivity activity = DotdSubStreamActivity.this;
                                        DotdSubStreamActivity.access$setDialog$p(activity, new AlertDialog.Builder(activity).create());
                                        AlertDialog titleDialog = DotdSubStreamActivity.access$getDialog$p(DotdSubStreamActivity.this);
                                        if (titleDialog != null) {
                                            titleDialog.setTitle("");
                                        }
                                        AlertDialog messageDialog = DotdSubStreamActivity.access$getDialog$p(DotdSubStreamActivity.this);
                                        if (messageDialog != null) {
                                            messageDialog.setMessage(DotdSubStreamActivity.this.getApplicationContext()
                                                    .getString(R.string.dotd_sorry_deal_expired));
                                        }
                                        AlertDialog buttonDialog = DotdSubStreamActivity.access$getDialog$p(DotdSubStreamActivity.this);
                                        if (buttonDialog != null) {
                                            // -3 is AlertDialog's neutral button; its empty
                                            // listener leaves the default dismiss on click.
                                            buttonDialog.setButton(-3,
                                                    DotdSubStreamActivity.this.getApplicationContext()
                                                            .getString(R.string.ok),
                                                    (dialogInterface, which) -> {
                                                    });
                                        }
                                    }
                                    // Shown on each result with no match, whether just built or
                                    // reused.
                                    AlertDialog expiredDialog = DotdSubStreamActivity.access$getDialog$p(DotdSubStreamActivity.this);
                                    if (expiredDialog != null) {
                                        expiredDialog.show();
                                    }
                                }
                                // The adapter gets the reordered copy, with the deal list
                                // unchanged apart from order.
                                DotdSubStreamActivity.access$getAdapter$p(DotdSubStreamActivity.this).setDealsList(list);
                            } else {
                                DotdSubStreamActivity.access$getAdapter$p(DotdSubStreamActivity.this).setDealsList(data);
                            }
                            TextView infoView = (TextView) DotdSubStreamActivity.this._$_findCachedViewById(R.id.tv_info);
                            Intrinsics.checkExpressionValueIsNotNull(infoView, "tv_info");
                            // Legal text is hidden (GONE, 8) when there are no deals and shown
                            // (VISIBLE, 0) otherwise.
                            infoView.setVisibility(DotdSubStreamActivity.access$getAdapter$p(DotdSubStreamActivity.this).getDealsList().isEmpty() ? 8 : 0);
                        }
                    }
                    default:
                        return;
                }
            }
        });
    }

    @Override
    public final void onInitialize() {
        // Reports a screen view with page type minihome and section dealoftheday.
        Analytics.INSTANCE.event("dealoftheday_page", AnalyticsTypes.EventTrigger.SCREEN_VIEW, AnalyticsTypes.EventType.SCREEN_VIEW).param("pt", "minihome").param("p_sec", "dealoftheday").send();
    }

    @Override
    public final void onRetry() {
        // Loads again through the same view model, which also replaces the observer.
        loadDeals();
    }

    /**
     * Returns the cached view for an id, looking it up with findViewById when no view is stored; a
     * null result is stored but looked up again next time.
     */
    public final View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Sends a deep_link event with origin share_dotd and the link URL as the trigger name; throws
     * if dealUrl is unset.
     */
    public static final void access$trackDeepLink(DotdSubStreamActivity dotdSubStreamActivity) {
        Analytics.EventBuilder eventBuilder = Analytics.INSTANCE.event("deep_link", AnalyticsTypes.EventTrigger.UNCATEGORIZED).param("origin", "share_dotd");
        String url = dotdSubStreamActivity.dealUrl;
        if (url == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dealUrl");
        }
        eventBuilder.param("s_trig_name", url).send();
    }
}
