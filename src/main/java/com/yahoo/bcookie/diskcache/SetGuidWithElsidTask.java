/*
 * Reports to a GuidCallback whether the guid and elsid pair was written, always leaving the esid
 * slot empty.
 */
package com.yahoo.bcookie.diskcache;

import android.util.Log;

import com.yahoo.cookie.callback.CookieCallbacks.GuidCallback;
import com.yahoo.cookie.util.CookieUtils;

/**
 * This class manages the setting of account guid in cache from passed in elsid identifier and guid
 */
final class SetGuidWithElsidTask implements Runnable
{
    final String elsid;
    final GuidCallback callback;
    final AccountIdentifiersActor actor;
    final String guid;

    SetGuidWithElsidTask(final AccountIdentifiersActor actor, final String elsid, final String guid,
                         final GuidCallback callback)
    {
        this.actor = actor;
        this.elsid = elsid;
        this.guid = guid;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        // Refused only when a guid comes without an elsid: nothing is saved and status 3 is
        // reported. Every other case, including both being empty, is saved and reported with
        // status 0.
        if (CookieUtils.isEmpty(elsid) && !CookieUtils.isEmpty(guid)) {
            Log.d("BCookieProvider", "Can not set guid with elsid");
            if (callback != null) {
                callback.onGuidResult(3, guid, "", elsid);
            }
        }
        else {
            actor.delegate.saveAccountIdentifiers(guid, "", elsid);
            if (callback != null) {
                callback.onGuidResult(0, guid, "", elsid);
            }
        }
    }
}
