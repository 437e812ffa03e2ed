/*
 * Hosts the notification center screen. onCreate sets the title, opens the preferences, attaches
 * the shared adapter to the list and picks the empty view from the top-story preference. It hands
 * the loading text to the adapter and then calls loadNotifications. When that preference is on,
 * loadNotifications observes the view model's notifications and pushes each result into the
 * adapter; otherwise it clears the list and shows an enable prompt. The prompt's button runs
 * enableNotifications, which saves the preference, subscribes push tags and loads again. onCreate
 * must run first, since preferences is only set there.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.notification2.NotificationHelper;
import com.yahoo.apps.yahooapp.util.DeepLinkUtils;
import com.yahoo.apps.yahooapp.util.NotificationConstants;
import com.yahoo.apps.yahooapp.view.base.BaseSubstreamActivity;
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView;
import com.yahoo.apps.yahooapp.viewmodel.NotificationCenterViewModel;
import com.yahoo.mobile.client.share.logging.Log;

import kotlin.collections.EmptyList;

import java.util.HashMap;
import java.util.List;

public final class NotificationCenterActivity extends BaseSubstreamActivity {
    public static final Companion Companion = new Companion();
    /**
     * One adapter per activity, shared by onCreate and the observer that delivers results.
     */
    final NotificationAdapter adapter = new NotificationAdapter();
    /**
     * Created lazily by findCachedViewById on the first lookup.
     */
    private HashMap viewCache;
    /**
     * Null until onCreate assigns it; loadNotifications and enableNotifications both read it.
     */
    private SharedPreferences preferences;

    @Override
    public final void onInitialize() {
        Analytics.event("notification_page",
                AnalyticsTypes.EventTrigger.SCREEN_VIEW, AnalyticsTypes.EventType.SCREEN_VIEW)
                    .param("pt", "notification")
                    .param("p_sec", "notification")
                    .send();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String str = getResources().getString(R.string.profile_notification_center);
        setSubstreamTitle(str);
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = getSharedPreferences("YahooAppNotificationPrefs", 0);
        this.preferences = sharedPreferences;
        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) findCachedViewById(R.id.subStreamRecyclerView);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
        emptyRecyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        emptyRecyclerView = (EmptyRecyclerView) findCachedViewById(R.id.subStreamRecyclerView);
        emptyRecyclerView.setAdapter(this.adapter);
        sharedPreferences = this.preferences;
        // A missing key defaults to true, so a user who never changed the setting is treated as
        // subscribed.
        if (sharedPreferences.getBoolean(NotificationConstants.getTopStoryNotificationKey(), true)) {
            emptyRecyclerView = (EmptyRecyclerView) findCachedViewById(R.id.subStreamRecyclerView);
            LinearLayout linearLayout = (LinearLayout) findCachedViewById(R.id.substreamEmptyTechCrunchNotificationLayout);
            emptyRecyclerView.setEmptyView(linearLayout);
        } else {
            emptyRecyclerView = (EmptyRecyclerView) findCachedViewById(R.id.subStreamRecyclerView);
            LinearLayout linearLayout2 = (LinearLayout) findCachedViewById(R.id.substreamEmptyTechCrunchEnableNotificationLayout);
            emptyRecyclerView.setEmptyView(linearLayout2);
        }
        NotificationAdapter notificationAdapter = this.adapter;
        AppCompatTextView textView = (AppCompatTextView) findCachedViewById(R.id.tv_loading);
        // Handing tv_loading to the adapter makes the first setItems call hide it.
        notificationAdapter.emptyView = textView;
        loadNotifications();
        Intent intent = getIntent();
        DeepLinkUtils.trackAppsFlyerDeepLink(intent.getExtras());
    }

    private final void loadNotifications() {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences.getBoolean(NotificationConstants.getTopStoryNotificationKey(), true)) {
            // ViewModelProviders returns the same view-model instance on every call within this
            // activity, so retries reuse it.
            ViewModel viewModel = ViewModelProviders.of(this, getViewModelFactory()).get(NotificationCenterViewModel.class);
            NotificationCenterViewModel notificationCenterViewModel = (NotificationCenterViewModel) viewModel;
            notificationCenterViewModel.refreshTechcrunch();
            // Removing earlier observers first keeps repeated loads (retry, enable) from stacking
            // observers that would each call setItems.
            notificationCenterViewModel.notifications.removeObservers(this);
            notificationCenterViewModel.notifications.observe(this, new Observer<Object>() {
                @Override
                public void onChanged(Object value) {
                    Resource resource = (Resource) value;
                    Resource.Status status;
                    if (resource != null) {
                        status = resource.status;
                    } else {
                        status = null;
                    }
                    // A null resource or a null status is ignored.
                    if (status == null) {
                        return;
                    }
                    switch (status) {
                        // While loading, the current list and the loading text stay as they are.
                        case LOADING:
                            break;
                        case ERROR: {
                            // Clearing the list also hides the loading text through setItems. When
                            // no error is attached the log line ends in "null", e.g.
                            // "NotificationCenter load error: null".
                            adapter.setItems((List) EmptyList.INSTANCE);
                            StringBuilder builder = new StringBuilder("NotificationCenter load error: ");
                            Error error = resource.error;
                            Log.error("NotificationCenterActivity",
                                    builder.append(error != null ? error.getMessage() : null).toString());
                            break;
                        }
                        // Success with null data leaves the list unchanged and the loading text
                        // visible; control then falls through to the default return.
                        case SUCCESS: {
                            List data = (List) resource.data;
                            if (data != null) {
                                adapter.setItems(data);
                            }
                        }
                        default:
                            return;
                    }
                }
            });
            return;
        }
        // Disabled path: clears the list, hides the loading text and points the empty view at the
        // enable prompt, whose button turns notifications on.
        this.adapter.setItems((List) EmptyList.INSTANCE);
        this.adapter.hideEmptyView();
        this.adapter.notifyDataSetChanged();
        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) findCachedViewById(R.id.subStreamRecyclerView);
        LinearLayout linearLayout = (LinearLayout) findCachedViewById(R.id.substreamEmptyTechCrunchEnableNotificationLayout);
        emptyRecyclerView.setEmptyView(linearLayout);
        ((TextView) findCachedViewById(R.id.tv_enable_push_notifications)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableNotifications(NotificationCenterActivity.this);
            }
        });
    }

    /**
     * Reruns the same branch choice using the current preference value.
     */
    @Override
    public final void onRetry() {
        loadNotifications();
    }

    /**
     * commit writes synchronously, so the stored value is already true when loadNotifications
     * reads it at the end. That reload therefore takes the observing branch, after the enable
     * prompt has been hidden and the other empty layout swapped in.
     */
    public static final void enableNotifications(NotificationCenterActivity notificationCenterActivity) {
        SharedPreferences sharedPreferences = notificationCenterActivity.preferences;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(NotificationConstants.getTopStoryNotificationKey(), true);
        edit.commit();
        ComponentHolder.Companion.getComponent().getPushSubscriptionManager().subscribeDefaultTags();
        NotificationHelper.Companion.trackPermissionChanged("top_story", true);
        LinearLayout linearLayout = (LinearLayout) notificationCenterActivity.findCachedViewById(R.id.substreamEmptyTechCrunchEnableNotificationLayout);
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) notificationCenterActivity.findCachedViewById(R.id.subStreamRecyclerView);
        LinearLayout linearLayout2 = (LinearLayout) notificationCenterActivity.findCachedViewById(R.id.substreamEmptyTechCrunchNotificationLayout);
        emptyRecyclerView.setEmptyView(linearLayout2);
        notificationCenterActivity.loadNotifications();
    }

    // Caches view lookups by id
    @Override
    public final View findCachedViewById(int i) {
        // A lookup that returns null is stored, but because get then yields null again, the id is
        // looked up afresh on every later call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Has only a private constructor and no members; the static Companion field holds its sole
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
