/*
 * Store effect that watches actions and reports the ad session lifecycle to an AdSessionCallback.
 * A successful VRM response with at least one slot triggers onSessionStart with the slot count and
 * version. A slot result that is an ad whose rule has finished triggers onNewAd with a new
 * VrmAdSession bound to dispatch and the slot id. A group cursor that moves to Pending triggers
 * onSessionEnd, and other actions are ignored. The public callback field starts as a do-nothing
 * callback and can be replaced at any time.
 */
package com.quatador.vrm.session;

import com.e.ads.event.AdEvent;
import com.dalvitra.rule.AdRule;
import com.dalvitra.rule.Slot;
import com.dalvitra.rule.SlotResult;
import com.dalvitra.rule.State;
import com.e.ads.pod.schema.Result;
import com.briterio.store.Action;
import com.store.core.middleware.CompositeEffect;
import com.quatador.ads.vrm.sdk.AdSessionCallback;
import com.quatador.ads.vrm.sdk.VrmAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Map;

public final class VrmSessionMiddleware implements CompositeEffect.Effect<Object> {
	public AdSessionCallback callback;

	private VrmSessionMiddleware(AdSessionCallback adsSessionCallback) {
		this.callback = adsSessionCallback;
	}


	public VrmSessionMiddleware() {
		this(NoOpAdSessionCallback.INSTANCE);
	}
	@Override
	public final void perform(Action action, Object rawState, Function1<? super Action, Unit> dispatch) {
        // The cast runs before the action type is checked, so any state that is not a State throws
        // ClassCastException for every action.
        State state = (State) rawState;

        List<Integer> slotIds = state.slotIds;
        Map<Integer, AdRule> itemById = state.itemById;

        if (action instanceof AdEvent.VrmResponseAvailable) {
            Result vrmResponse = ((AdEvent.VrmResponseAvailable) action).vrmResponse;

            if (vrmResponse instanceof Result.Success) {
                // With no slots, no session start is reported, even when the response succeeded.
                if (slotIds.isEmpty()) return;

                callback.onSessionStart(slotIds.size(), ((Result.Success) vrmResponse).version);
            }
            return;

        } else if (action instanceof AdEvent.SlotResultObtained) {
            AdEvent.SlotResultObtained slotResultAvailable = (AdEvent.SlotResultObtained) action;
            SlotResult result = slotResultAvailable.result;

            if (result instanceof SlotResult.Ad) {
                // An id missing from itemById yields null, which fails the instanceof check below,
                // so nothing is reported.
                AdRule item = itemById.get(((SlotResult.Ad) result).itemId);

                if (item instanceof AdRule.Finished) {
                    // A new VrmAdSession is built for every matching action, so a repeated result
                    // for the same slot gives the callback a second object.
                    callback.onNewAd((VrmAd) new VrmAdSession(dispatch, slotResultAvailable.slotId, (AdRule.Finished) item));
                }
            }
            return;

        } else if (action instanceof AdEvent.GroupCursorChanged) {
            Slot cursor = ((AdEvent.GroupCursorChanged) action).cursor;

            if (cursor instanceof Slot.Pending) {
                callback.onSessionEnd();
            }
        }
	}

    /**
     * Shared instance whose methods ignore their arguments and do nothing, so the middleware can
     * call the callback without null checks.
     */
    public static final class NoOpAdSessionCallback implements AdSessionCallback {
        public static final NoOpAdSessionCallback INSTANCE = new NoOpAdSessionCallback();
        private NoOpAdSessionCallback() {}

        @Override
        public void onNewAd(VrmAd vrmAd) { }

        @Override
        public void onSessionEnd() { }

        @Override
        public void onSessionStart(int slotCount, String vrmSdkVersion) { }
    }
}
