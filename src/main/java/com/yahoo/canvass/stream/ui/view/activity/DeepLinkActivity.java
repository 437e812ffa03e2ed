/*
 * Starts a stream screen aimed at a single message; everything else about the screen comes from
 * CanvassActivity. The companion's start fills a copy of the caller's params from the message:
 * namespace, section (the message id) and context id. It then picks a reply deep link or a plain
 * deep link, depending on whether the message has a non-blank reply id. Only the key returned by
 * the params cache travels in the intent.
 */
package com.yahoo.canvass.stream.ui.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yahoo.canvass.stream.cache.CanvassParamsCache;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.ui.view.enums.ScreenName;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class DeepLinkActivity extends CanvassActivity {
    public static final Companion Companion = new Companion((byte)0);
    private HashMap viewCache;

    /**
     * Uses its own map, separate from BaseActivity's cache; ids that are not found are looked up
     * again on each call.
     */
    @Override
    public final View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }

        /**
         * Does nothing, and starts no activity, when canvasParams is null; context, message and
         * cache must be non-null or the intrinsic checks fail at once.
         */
        public static void start(Context context, Message message, CanvassParams canvasParams, CanvassParamsCache canvasParamsCache) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(message, "message");
            Intrinsics.checkParameterIsNotNull(canvasParamsCache, "canvassCache");

            if (canvasParams != null) {
                Intent intent = new Intent(context, DeepLinkActivity.class);
                // All writes below go to the object returned by copy, not to the caller's
                // reference.
                canvasParams = CanvassParams.Companion.copy(canvasParams);
                String namespace = message.getNamespace();
                Intrinsics.checkExpressionValueIsNotNull(namespace, "message.namespace");
                Intrinsics.checkParameterIsNotNull(namespace, "<set-?>");
                canvasParams.namespace = namespace;
                canvasParams.section = message.getMessageId();
                String contextId = message.getContextId();
                Intrinsics.checkExpressionValueIsNotNull(contextId, "message.contextId");
                canvasParams.setContextId(contextId);
                canvasParams.message = message;
                CharSequence replyId = message.getReplyId();
                // Example: reply id "r1" gives REPLY_DEEPLINK with source "r1" and the message
                // kept; a reply id that is null, "" or "  " gives DEEPLINK with the message set
                // back to null.
                if (replyId != null && !StringsKt.isBlank(replyId)) {
                    canvasParams.screenName = ScreenName.REPLY_DEEPLINK;
                    canvasParams.source = message.getReplyId();
                } else {
                    canvasParams.screenName = ScreenName.DEEPLINK;
                    canvasParams.message = null;
                }

                // The intent carries only the key returned by store, under "canvass_cache_key",
                // not the params object.
                intent.putExtra("canvass_cache_key", canvasParamsCache.store(canvasParams));
                context.startActivity(intent);
            }
        }
    }
}
