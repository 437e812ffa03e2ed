/*
 * Saves a guid paired with an esid into the actor's disk cache with an empty elsid, and reports
 * the outcome through a GuidCallback.
 */
package com.yahoo.bcookie.diskcache;

import android.util.Log;

import com.yahoo.cookie.callback.CookieCallbacks.GuidCallback;
import com.yahoo.cookie.util.CookieUtils;

final class SetGuidWithEsidTask implements Runnable
{
    final String esid;
    final GuidCallback callback;
    final AccountIdentifiersActor actor;
    final String guid;
    
    SetGuidWithEsidTask(final AccountIdentifiersActor actor, final String esid, final String guid,
                        final GuidCallback callback)
    {
        this.actor = actor;
        this.esid = esid;
        this.guid = guid;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        // Refused only when a guid comes without an esid: nothing is saved and status 4 is
        // reported, where the elsid task reports 3. Every other case, including both being empty,
        // is saved with status 0.
        if (CookieUtils.isEmpty(esid) && !CookieUtils.isEmpty(guid)) {
            Log.d("BCookieProvider", "Can not set guid with esid");
            if (callback != null) {
                callback.onGuidResult(4, guid, esid, "");
            }
        }
        else {
            actor.delegate.saveAccountIdentifiers(guid, esid, "");
            if (callback != null) {
                callback.onGuidResult(0, guid, esid, "");
            }
        }
    }
}
