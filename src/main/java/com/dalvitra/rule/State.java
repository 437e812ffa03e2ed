/*
 * Bundles eleven values into one snapshot: a context, a response, a content playback, a list of
 * slot ids, five maps keyed by integer, a group cursor and a timeout mode. Every field is final
 * and set once by the full constructor, which rejects nulls. The one-argument constructor fills
 * every part with empty or default values. Equality, hashing and the text form cover all eleven
 * fields, so two snapshots built from equal parts compare equal.
 */
package com.dalvitra.rule;

import java.util.List;
import java.util.Map;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class State {
    public final ContentPlayback playback;
    public final Context context;
    /**
     * Typed as Slot rather than PodSlot. The one-argument constructor starts it at
     * Slot.Empty.INSTANCE.
     */
    public final Slot groupCursor;
    public final Map<Integer, AdRule> itemById;
    public final Map<Integer, AdPlayback> adPlaybackBySlotId;
    public final Map<Integer, Group> groupById;
    public final com.e.ads.pod.schema.Result response;
    public final Map<Integer, SlotResult> resultBySlotId;
    public final List<Integer> slotIds;
    public final Map<Integer, PodSlot> slotById;
    public final TimeoutMode timeout;

    /**
     * The null checks and toString use the labels vrmContext, vrmResponse, contentPlayback and
     * slotsIds instead of the field names, so failure messages and logs show those labels. The
     * list and maps are kept by reference, not copied.
     */
    public State(Context context2, com.e.ads.pod.schema.Result result2, ContentPlayback contentPlayback, List<Integer> list, Map<Integer, PodSlot> map, Map<Integer, Group> map2, Map<Integer, ? extends AdRule> map3, Map<Integer, ? extends SlotResult> map4, Map<Integer, AdPlayback> map5, Slot slot, TimeoutMode timeoutMode) {
        Intrinsics.checkParameterIsNotNull(context2, "vrmContext");
        Intrinsics.checkParameterIsNotNull(result2, "vrmResponse");
        Intrinsics.checkParameterIsNotNull(contentPlayback, "contentPlayback");
        Intrinsics.checkParameterIsNotNull(list, "slotsIds");
        Intrinsics.checkParameterIsNotNull(map, "slotById");
        Intrinsics.checkParameterIsNotNull(map2, "groupById");
        Intrinsics.checkParameterIsNotNull(map3, "itemById");
        Intrinsics.checkParameterIsNotNull(map4, "resultBySlotId");
        Intrinsics.checkParameterIsNotNull(map5, "adPlaybackBySlotId");
        Intrinsics.checkParameterIsNotNull(slot, "groupCursor");
        Intrinsics.checkParameterIsNotNull(timeoutMode, "timeout");
        this.context = context2;
        this.response = result2;
        this.playback = contentPlayback;
        this.slotIds = list;
        this.slotById = map;
        this.groupById = map2;
        // The casts narrow the wildcard value types to the exact types the fields declare. The
        // same map objects are stored.
        this.itemById = (Map<Integer, AdRule>) map3;
        this.resultBySlotId = (Map<Integer, SlotResult>) map4;
        this.adPlaybackBySlotId = map5;
        this.groupCursor = slot;
        this.timeout = timeoutMode;
    }

    /** Initial state for the given context: empty response, no slots and no timeout. */
    public State(Context context2) {
        // Passes Result.Empty.INSTANCE, a new ContentPlayback, an empty list, five empty maps,
        // Slot.Empty.INSTANCE and TimeoutMode.NONE to the full constructor. Its null checks
        // therefore pass for every argument except the caller's context.
        this(context2, com.e.ads.pod.schema.Result.Empty.INSTANCE, new ContentPlayback(), (List) EmptyList.INSTANCE, MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap(), Slot.Empty.INSTANCE, TimeoutMode.NONE);
    }

    /**
     * Only seven fields have getters. playback, slotIds, groupById and groupCursor are read
     * through their public fields.
     */
    public final Context getContext() {
        return this.context;
    }

    public final com.e.ads.pod.schema.Result getResponse() {
        return this.response;
    }

    public final Map<Integer, PodSlot> getSlotById() {
        return this.slotById;
    }

    public final Map<Integer, AdRule> getItemById() {
        return this.itemById;
    }

    public final Map<Integer, SlotResult> getResultBySlotId() {
        return this.resultBySlotId;
    }

    public final Map<Integer, AdPlayback> getAdPlaybackBySlotId() {
        return this.adPlaybackBySlotId;
    }

    public final TimeoutMode getTimeout() {
        return this.timeout;
    }

    /**
     * Compares the fields in constructor order, and the first unequal field stops the check. Lists
     * and maps compare by content through their own equals, so different map objects with the same
     * entries count as equal.
     */
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof State) {
                State state = (State) o;
                if (Intrinsics.areEqual(this.context, state.context) && Intrinsics.areEqual(this.response, state.response) && Intrinsics.areEqual(this.playback, state.playback) && Intrinsics.areEqual(this.slotIds, state.slotIds) && Intrinsics.areEqual(this.slotById, state.slotById) && Intrinsics.areEqual(this.groupById, state.groupById) && Intrinsics.areEqual(this.itemById, state.itemById) && Intrinsics.areEqual(this.resultBySlotId, state.resultBySlotId) && Intrinsics.areEqual(this.adPlaybackBySlotId, state.adPlaybackBySlotId) && Intrinsics.areEqual(this.groupCursor, state.groupCursor) && Intrinsics.areEqual(this.timeout, state.timeout)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int i;
        Context context2 = this.context;
        int i2 = 0;
        // Starts from the context hash. For each of the next ten fields, in the same order as
        // equals, it multiplies the total by 31 and adds that field's hash; int overflow wraps
        // around.
        int hashCode = (context2 != null ? context2.hashCode() : 0) * 31;
        com.e.ads.pod.schema.Result result2 = this.response;
        int hashCode2 = (hashCode + (result2 != null ? result2.hashCode() : 0)) * 31;
        ContentPlayback contentPlayback = this.playback;
        int hashCode3 = (hashCode2 + (contentPlayback != null ? contentPlayback.hashCode() : 0)) * 31;
        List<Integer> list = this.slotIds;
        int hashCode4 = (hashCode3 + (list != null ? list.hashCode() : 0)) * 31;
        Map<Integer, PodSlot> map = this.slotById;
        int hashCode5 = (hashCode4 + (map != null ? map.hashCode() : 0)) * 31;
        Map<Integer, Group> map2 = this.groupById;
        int hashCode6 = (hashCode5 + (map2 != null ? map2.hashCode() : 0)) * 31;
        Map<Integer, AdRule> map3 = this.itemById;
        int hashCode7 = (hashCode6 + (map3 != null ? map3.hashCode() : 0)) * 31;
        Map<Integer, SlotResult> map4 = this.resultBySlotId;
        int hashCode8 = (hashCode7 + (map4 != null ? map4.hashCode() : 0)) * 31;
        Map<Integer, AdPlayback> map5 = this.adPlaybackBySlotId;
        int hashCode9 = (hashCode8 + (map5 != null ? map5.hashCode() : 0)) * 31;
        Slot slot = this.groupCursor;
        int hashCode10 = (hashCode9 + (slot != null ? slot.hashCode() : 0)) * 31;
        TimeoutMode timeoutMode = this.timeout;
        if (timeoutMode != null) {
            i = timeoutMode.hashCode();
        } else {
            i = i2;
        }
        return hashCode10 + i;
    }

    public final String toString() {
        return "State(vrmContext=" + this.context + ", vrmResponse=" + this.response + ", contentPlayback=" + this.playback + ", slotsIds=" + this.slotIds + ", slotById=" + this.slotById + ", groupById=" + this.groupById + ", itemById=" + this.itemById + ", resultBySlotId=" + this.resultBySlotId + ", adPlaybackBySlotId=" + this.adPlaybackBySlotId + ", groupCursor=" + this.groupCursor + ", timeout=" + this.timeout + ")";
    }
}
