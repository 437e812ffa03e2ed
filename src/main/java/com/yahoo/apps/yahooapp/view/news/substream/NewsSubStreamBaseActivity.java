/*
 * Base screen for news substreams. In onCreate it reads the title, the tracking values and any
 * notification details from the launching Intent's extras. It also creates the content options
 * drawer, which onOverflowClicked and onOptionClicked both hand their work to. When the screen was
 * opened with both a notification text and a type, it sets hasNotification. If a message id is
 * also present, it reports the notification as engaged. Subclasses use the tracking fields pt,
 * pSec, sec and secStream as filled from the extras.
 */
package com.yahoo.apps.yahooapp.view.news.substream;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.notification2.NotificationHelper;
import com.yahoo.apps.yahooapp.view.base.BaseSubstreamActivity;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOption;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionsDrawer;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public abstract class NewsSubStreamBaseActivity extends BaseSubstreamActivity implements ContentOptionListener {
    public static final Companion Companion = new Companion((byte) 0);
    private ContentOptionsDrawer contentOptions;
    protected boolean hasNotification;
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    /**
     * pt falls back to "minihome" when its extra is absent. pSec, sec and secStream stay null when
     * their extras are missing.
     */
    protected String pt = "minihome";
    protected String pSec;
    protected String sec;
    protected String secStream;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        Bundle extras = intent.getExtras();
        // The title is replaced only when the extras carry a header text; otherwise the existing
        // title stays.
        if (extras != null) {
            String string = extras.getString("NEWS_SUBSTREAM_HEADER_TEXT");
            if (string != null) {
                Intrinsics.checkExpressionValueIsNotNull((Object) string, "it");
                setSubstreamTitle(string);
            }
        }
        String str = null;
        if (extras != null) {
            str = extras.getString("NEWS_SUBSTREAM_PT");
        }
        if (str == null) {
            str = "minihome";
        }
        pt = str;
        this.pSec = extras != null ? extras.getString("NEWS_SUBSTREAM_PSEC") : null;
        this.sec = extras != null ? extras.getString("NEWS_SUBSTREAM_SEC") : null;
        this.secStream = extras != null ? extras.getString("NEWS_SUBSTREAM_SEC_STREAM") : null;
        // The drawer is built only here. Calling onOverflowClicked or onOptionClicked before
        // onCreate has run throws, because contentOptions is still null.
        this.contentOptions = new ContentOptionsDrawer((AppCompatActivity) this, (ContentOptionListener) this, (Context) this, getAccountManager(), getViewModelFactory());
        String notificationText;
        if (extras != null) {
            notificationText = extras.getString("NEWS_SUBSTREAM_NOTIFICATION_TEXT");
        } else {
            notificationText = null;
        }
        String string2;
        if (extras != null) {
            string2 = extras.getString("NEWS_SUBSTREAM_NOTIFICATION_TYPE");
        } else {
            string2 = null;
        }
        // The notification text and type must both be present for a notification launch. If either
        // is missing, hasNotification is left untouched and nothing is reported.
        if (!(notificationText == null || string2 == null)) {
            this.hasNotification = true;
            String string3;
            if (extras != null) {
                string3 = extras.getString("notification_topic");
            } else {
                string3 = null;
            }
            String string4;
            if (extras != null) {
                string4 = extras.getString("notification_shadowfax_meta_mid");
            } else {
                string4 = null;
            }
            String string5;
            if (extras != null) {
                string5 = extras.getString("notification_publish_time");
            } else {
                string5 = null;
            }
            // Engagement is reported only for a non-empty message id. Topic and publish time may
            // be null and are passed on as they are, together with the fixed values "open" and
            // "text".
            if (!TextUtils.isEmpty(string4)) {
                NotificationHelper.Companion.trackNotificationEngaged(string4 != null ? string4 : "", null, notificationText, string2, "open", "text", string3, string5);
            }
        }
    }

    @Override
    public final void onOverflowClicked(NewsArticle newsArticle, HashMap<String, Object> hashMap) {
        Intrinsics.checkParameterIsNotNull(newsArticle, "article");
        Intrinsics.checkParameterIsNotNull(hashMap, "trackingParams");
        ContentOptionsDrawer contentOptionsDrawer = this.contentOptions;
        if (contentOptionsDrawer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentOptions");
        }
        contentOptionsDrawer.show(newsArticle, hashMap);
    }

    @Override
    public void onOptionClicked(ContentOption contentOption, NewsArticle newsArticle, View view) {
        Intrinsics.checkParameterIsNotNull(contentOption, "item");
        Intrinsics.checkParameterIsNotNull(newsArticle, "article");
        ContentOptionsDrawer contentOptionsDrawer = this.contentOptions;
        if (contentOptionsDrawer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentOptions");
        }
        // Every option tap is forwarded with the same fixed value "stream_slot_click".
        contentOptionsDrawer.onOptionSelected(contentOption, newsArticle, view, "stream_slot_click");
    }

    @Override
    public View findCachedViewById(int i) {
        // The cache map is created on the first lookup. A lookup that finds no view still stores
        // null, but get then returns null for it, so the next call for that id searches with
        // findViewById again.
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
}
