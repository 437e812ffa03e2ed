/*
 * Folds ad events into a map from slot index to AdPlayback and returns the resulting map. A
 * successful VRM response rebuilds the whole map, with one default entry per slot across all pods.
 * Every other handled event rewrites only the entry for its slotId through
 * ItemsReducer.updateValue. Each rewrite is a one-argument function that calls AdPlayback.copy
 * with a trailing bitmask, and the single bit cleared in that mask lines up with the one of the
 * eleven value arguments that carries data. Unsuccessful VRM responses and unmatched events fall
 * through and return the input map.
 */
package com.e.a.b.a.adstate;

import com.e.ads.event.AdEvent.AdClick;
import com.e.ads.event.AdEvent.AdClickOff;
import com.e.ads.event.AdEvent.AdDuration;
import com.e.ads.event.AdEvent.AdError;
import com.e.ads.event.AdEvent.AdFinish;
import com.e.ads.event.AdEvent.AdIconClick;
import com.e.ads.event.AdEvent.AdIconClickOff;
import com.e.ads.event.AdEvent.AdIconViewDisplay;
import com.e.ads.event.AdEvent.AdMute;
import com.e.ads.event.AdEvent.AdPause;
import com.e.ads.event.AdEvent.AdPosition;
import com.e.ads.event.AdEvent.AdResume;
import com.e.ads.event.AdEvent.AdSkip;
import com.e.ads.event.AdEvent.AdViewportSize;
import com.e.ads.event.AdEvent.VrmResponseAvailable;
import com.dalvitra.rule.AdPlayback;
import com.dalvitra.rule.Size;
import com.e.ads.pod.schema.Schema.Pod;
import com.e.ads.pod.schema.Result.Success;
import com.briterio.store.Action;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class AdPlaybackReducer {
    /**
     * The local classes below read action when updateValue invokes them, so action must stay
     * effectively final or the file stops compiling.
     */
    public static final Map<Integer, AdPlayback> reduce(Map<Integer, AdPlayback> adPlaybackBySlotId, Action action) {
        if ((action instanceof VrmResponseAvailable)) {
            if ((((VrmResponseAvailable) action).vrmResponse instanceof Success)) {
                // Every slot of every pod gets a fresh playback state, keyed by its running index.
                int index = 0;
                // Slots are flattened pod by pod in iteration order, so keys run across pods: pods
                // with 2 and 3 slots yield keys 0 to 4, not two ranges of 0 to 1 and 0 to 2.
                Iterable<Pod> pods = ((Success) ((VrmResponseAvailable) action).vrmResponse).schema.pods;
                Collection<Object> slots = new ArrayList<>();
                for (Pod pod : pods) {
                    CollectionsKt.addAll(slots, pod.slots);
                }
                // slots is a Collection, so the list is presized to its exact size; the default of
                // 10 applies only to iterables that are not collections.
                Collection<Pair<Integer, AdPlayback>> entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(slots, 10));
                for (Object slot : slots) {
                    entries.add(TuplesKt.to(index, new AdPlayback()));
                    index++;
                }
                // The previous map is replaced outright, so no state from an earlier response
                // survives; with no pods or no slots the result is an empty map.
                adPlaybackBySlotId = MapsKt.toMap(entries);
            }
        } else if ((action instanceof AdDuration)) {
            // Defined locally so each instance captures this action; 2045 is 2047 with only bit 1
            // cleared, matching the second value argument, which carries durationMs.
            final class SetDuration extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object o) {
                    AdPlayback it = (AdPlayback) o;
                    return AdPlayback.copy(it, 0L, ((AdDuration) action).durationMs, false, false, false, false, false, null, null, null, null, 2045);
                }

                SetDuration() {
                    // super(1) declares arity one, matching invoke's single AdPlayback parameter;
                    // the other local classes use the same constructor.
                    super(1);
                }
            }
            adPlaybackBySlotId = ItemsReducer.updateValue(adPlaybackBySlotId, Integer.valueOf(((AdDuration) action).slotId), new SetDuration());
        } else if ((action instanceof AdViewportSize)) {
            final class SetViewportSize extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object o) {
                    AdPlayback it = (AdPlayback) o;
                    // 1919 clears only bit 7, the eighth value argument, where the Size built from
                    // the action's width and height is passed.
                    return AdPlayback.copy(it, 0L, 0L, false, false, false, false, false,
                            new Size(((AdViewportSize) action).width, ((AdViewportSize) action).height), null, null, null, 1919);
                }

                SetViewportSize() {
                    super(1);
                }
            }
            adPlaybackBySlotId = ItemsReducer.updateValue(adPlaybackBySlotId, Integer.valueOf(((AdViewportSize) action).slotId), new SetViewportSize());
        } else if ((action instanceof AdPosition)) {
            final class SetPosition extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object o) {
                    AdPlayback it = (AdPlayback) o;
                    // 2046 clears only bit 0, the first value argument, which carries positionMs
                    // from the action.
                    return AdPlayback.copy(it, ((AdPosition) action).positionMs, 0L, false, false, false, false, false, null, null, null, null, 2046);
                }

                SetPosition() {
                    super(1);
                }
            }
            adPlaybackBySlotId = ItemsReducer.updateValue(adPlaybackBySlotId, Integer.valueOf(((AdPosition) action).slotId), new SetPosition());
        } else if ((action instanceof AdResume)) {
            // Resume and pause drive the same field, the third value argument (bit 2, mask 2043):
            // MarkAdPending writes true and ClearAdError writes false.
            adPlaybackBySlotId = ItemsReducer.updateValue(adPlaybackBySlotId, Integer.valueOf(((AdResume) action).slotId), MarkAdPending.INSTANCE);
        } else if ((action instanceof AdPause)) {
            adPlaybackBySlotId = ItemsReducer.updateValue(adPlaybackBySlotId, Integer.valueOf(((AdPause) action).slotId), ClearAdError.INSTANCE);
        } else if ((action instanceof AdClick)) {
            // Click and click-off pair on the fourth value argument (bit 3, mask 2039):
            // MarkAdBuffering writes true and ResetAdState writes false.
            adPlaybackBySlotId = ItemsReducer.updateValue(adPlaybackBySlotId, Integer.valueOf(((AdClick) action).slotId), MarkAdBuffering.INSTANCE);
        } else if ((action instanceof AdClickOff)) {
            adPlaybackBySlotId = ItemsReducer.updateValue(adPlaybackBySlotId, Integer.valueOf(((AdClickOff) action).slotId), ResetAdState.INSTANCE);
        } else if ((action instanceof AdIconClick)) {
            final class SetIconClick extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object o) {
                    AdPlayback it = (AdPlayback) o;
                    // 1535 clears bit 9, the tenth value argument, carrying iconId; ResetAdBreak
                    // uses the same mask with null to undo it.
                    return AdPlayback.copy(it, 0L, 0L, false, false, false, false, false, null, null, ((AdIconClick) action).iconId, null, 1535);
                }

                SetIconClick() {
                    super(1);
                }
            }
            adPlaybackBySlotId = ItemsReducer.updateValue(adPlaybackBySlotId, Integer.valueOf(((AdIconClick) action).slotId), new SetIconClick());
        } else if ((action instanceof AdIconClickOff)) {
            adPlaybackBySlotId = ItemsReducer.updateValue(adPlaybackBySlotId, Integer.valueOf(((AdIconClickOff) action).slotId), ResetAdBreak.INSTANCE);
        } else if ((action instanceof AdIconViewDisplay)) {
            final class SetIconViewDisplay extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object o) {
                    AdPlayback it = (AdPlayback) o;
                    // 1023 clears bit 10, the eleventh and last value argument, carrying the
                    // displayed iconId.
                    return AdPlayback.copy(it, 0L, 0L, false, false, false, false, false, null, null, null, ((AdIconViewDisplay) action).iconId, 1023);
                }

                SetIconViewDisplay() {
                    super(1);
                }
            }
            adPlaybackBySlotId = ItemsReducer.updateValue(adPlaybackBySlotId, Integer.valueOf(((AdIconViewDisplay) action).slotId), new SetIconViewDisplay());
        } else if ((action instanceof AdMute)) {
            final class SetMuted extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object o) {
                    AdPlayback it = (AdPlayback) o;
                    // 2031 clears bit 4, the fifth value argument, so the action's isMuted is
                    // written.
                    return AdPlayback.copy(it, 0L, 0L, false, false, ((AdMute) action).isMuted, false, false, null, null, null, null, 2031);
                }

                SetMuted() {
                    super(1);
                }
            }
            adPlaybackBySlotId = ItemsReducer.updateValue(adPlaybackBySlotId, Integer.valueOf(((AdMute) action).slotId), new SetMuted());
        } else if ((action instanceof AdFinish)) {
            // Finish sets the sixth value argument (SkipAd, mask 2015), while skip sets the
            // seventh (MarkAdPlayed, mask 1983), so the two events mark different fields.
            adPlaybackBySlotId = ItemsReducer.updateValue(adPlaybackBySlotId, Integer.valueOf(((AdFinish) action).slotId), SkipAd.INSTANCE);
        } else if ((action instanceof AdSkip)) {
            adPlaybackBySlotId = ItemsReducer.updateValue(adPlaybackBySlotId, Integer.valueOf(((AdSkip) action).slotId), MarkAdPlayed.INSTANCE);
        } else if ((action instanceof AdError)) {
            final class SetError extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object o) {
                    AdPlayback it = (AdPlayback) o;
                    // 1791 clears bit 8, the ninth value argument, carrying the action's error.
                    return AdPlayback.copy(it, 0L, 0L, false, false, false, false, false, null, ((AdError) action).error, null, null, 1791);
                }

                SetError() {
                    super(1);
                }
            }
            adPlaybackBySlotId = ItemsReducer.updateValue(adPlaybackBySlotId, Integer.valueOf(((AdError) action).slotId), new SetError());
        }
        // Every branch ends here; any action not matched above returns the input map as it was
        // passed in.
        return adPlaybackBySlotId;
    }
}
