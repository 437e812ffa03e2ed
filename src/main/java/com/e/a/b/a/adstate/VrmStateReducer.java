/*
 * Computes the next ad State from the current State and a store action by running one reducer per
 * field and assembling a new State from the results. A successful VRM response rebuilds slot ids,
 * slots, groups, items and slot results together. Each of these numbers its entries from 0 by
 * walking pods, slots, groups and items in the same order, so the ids kept in one map match the
 * keys of another. Content events update the playback record, and SlotResultObtained fills one
 * slot's result. GroupCursorChanged moves the cursor, and the timeout mode follows Started, Ready
 * and cursor changes. Each reducer returns its input for actions it does not handle, so unrelated
 * fields carry over unchanged.
 */
package com.e.a.b.a.adstate;

import com.e.ads.event.AdEvent.Completed;
import com.e.ads.event.AdEvent.ContentDuration;
import com.e.ads.event.AdEvent.ContentError;
import com.e.ads.event.AdEvent.ContentViewportSize;
import com.e.ads.event.AdEvent.GroupCursorChanged;
import com.e.ads.event.AdEvent.Ready;
import com.e.ads.event.AdEvent.Loading;
import com.e.ads.event.AdEvent.SlotResultObtained;
import com.e.ads.event.AdEvent.Started;
import com.e.ads.event.AdEvent.Stopped;
import com.e.ads.event.AdEvent.VrmResponseAvailable;
import com.dalvitra.rule.AdPlayback;
import com.dalvitra.rule.AdRule;
import com.dalvitra.rule.ContentPlayback;
import com.dalvitra.rule.Context;
import com.dalvitra.rule.Group;
import com.dalvitra.rule.Slot;
import com.dalvitra.rule.Size;
import com.dalvitra.rule.PodSlot;
import com.dalvitra.rule.SlotResult;
import com.dalvitra.rule.State;
import com.dalvitra.rule.TimeoutMode;
import com.e.ads.pod.schema.Result;
import com.e.ads.pod.schema.Schema.Pod;
import com.briterio.store.Action;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.TuplesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class VrmStateReducer {
    public static final State reduce(State state, Action action) {
        ContentPlayback contentPlayback;
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(action, "action");
        Context context = state.context;
        Result vrmResponse = state.response;
        Intrinsics.checkParameterIsNotNull(vrmResponse, "vrmResponse");
        Intrinsics.checkParameterIsNotNull(action, "action");
        // Any VrmResponseAvailable replaces the stored response, even one that is not a
        // Result.Success; the slot, group, item and result maps are rebuilt only on success and
        // otherwise keep their previous contents.
        Object obj = action instanceof VrmResponseAvailable ? action : null;
        VrmResponseAvailable vrmResponseAvailable = (VrmResponseAvailable) obj;
        Result nextVrmResponse = vrmResponseAvailable != null ? vrmResponseAvailable.vrmResponse : null;
        if (nextVrmResponse == null) {
            nextVrmResponse = vrmResponse;
        }
        ContentPlayback playback = state.playback;
        Intrinsics.checkParameterIsNotNull(playback, "playback");
        Intrinsics.checkParameterIsNotNull(action, "action");
        // Each content event sets one value in the playback record through ContentPlayback.copy.
        // Completed passes true and Stopped passes false in the same position, and Loading passes
        // true in the next one. Any other action keeps the record as it is.
        if (action instanceof ContentDuration) {
            contentPlayback = ContentPlayback.copy(playback, ((ContentDuration) action).durationMs, false, false, null, null, 30);
        } else if (action instanceof ContentViewportSize) {
            contentPlayback = ContentPlayback.copy(playback, 0, false, false, new Size(((ContentViewportSize) action).width, ((ContentViewportSize) action).height), null, 23);
        } else if (action instanceof ContentError) {
            contentPlayback = ContentPlayback.copy(playback, 0, false, false, null, ((ContentError) action).error, 15);
        } else if (action instanceof Completed) {
            contentPlayback = ContentPlayback.copy(playback, 0, true, false, null, null, 29);
        } else if (action instanceof Stopped) {
            contentPlayback = ContentPlayback.copy(playback, 0, false, false, null, null, 29);
        } else {
            contentPlayback = action instanceof Loading ? ContentPlayback.copy(playback, 0, false, true, null, null, 27) : playback;
        }
        List<Integer> slotIds = state.slotIds;
        Intrinsics.checkParameterIsNotNull(slotIds, "slots");
        Intrinsics.checkParameterIsNotNull(action, "action");
        // On success slotIds becomes 0 to n-1 for the n slots across all pods; for example, pods
        // with 2 and 3 slots give 0,1,2,3,4, the same keys that reduceSlots and reduceResults
        // produce.
        if (action instanceof VrmResponseAvailable) {
            Result response = ((VrmResponseAvailable) action).vrmResponse;
            if (response instanceof Result.Success) {
                Iterable<Pod> pods = ((Result.Success) response).schema.pods;
                Collection allSlots = new ArrayList();
                for (Pod pod : pods) {
                    CollectionsKt.addAll(allSlots, pod.slots);
                }
                Iterable slots = (List) allSlots;
                Collection indices = new ArrayList(CollectionsKt.collectionSizeOrDefault(slots, 10));
                int index = 0;
                for (Object slot : slots) {
                    indices.add(Integer.valueOf(index));
                    index++;
                }
                slotIds = (List) indices;
            }
        }
        // Every sub-reducer reads only the old state and the action, never another sub-reducer's
        // output, so their order here does not affect the result.
        Map<Integer, PodSlot> slotById = reduceSlots(state.slotById, action);
        Map<Integer, Group> groupById = reduceGroups(state.groupById, action);
        Map<Integer, AdRule> itemById = ItemsReducer.reduceItems(state.itemById, action);
        Map<Integer, SlotResult> resultBySlotId = reduceResults(state.resultBySlotId, action);
        Map<Integer, AdPlayback> adPlaybackBySlotId = AdPlaybackReducer.reduce(state.adPlaybackBySlotId, action);
        Slot groupCursor = state.groupCursor;
        Intrinsics.checkParameterIsNotNull(groupCursor, "groupCursor");
        Intrinsics.checkParameterIsNotNull(action, "action");
        boolean isGroupCursorChange = action instanceof GroupCursorChanged;
        GroupCursorChanged groupCursorChanged = (GroupCursorChanged) (isGroupCursorChange ? action : null);
        Slot nextGroupCursor;
        // A GroupCursorChanged whose cursor is null keeps the old cursor, but it still resets the
        // timeout below, because that check uses the action type alone.
        if (groupCursorChanged == null || (nextGroupCursor = groupCursorChanged.cursor) == null) {
            nextGroupCursor = groupCursor;
        }
        TimeoutMode timeout = state.timeout;
        Intrinsics.checkParameterIsNotNull(timeout, "timeout");
        Intrinsics.checkParameterIsNotNull(action, "action");
        // Started sets a soft timeout and Ready a hard one; any other action except a cursor
        // change keeps the current mode.
        if (action instanceof Started) {
            timeout = TimeoutMode.SOFT;
        } else if (action instanceof Ready) {
            timeout = TimeoutMode.HARD;
        } else if (isGroupCursorChange) {
            // Moving to another group clears any pending timeout.
            timeout = TimeoutMode.NONE;
        }
        Intrinsics.checkParameterIsNotNull(context, "vrmContext");
        Intrinsics.checkParameterIsNotNull(nextVrmResponse, "vrmResponse");
        Intrinsics.checkParameterIsNotNull(contentPlayback, "contentPlayback");
        Intrinsics.checkParameterIsNotNull(slotIds, "slotsIds");
        Intrinsics.checkParameterIsNotNull(slotById, "slotById");
        Intrinsics.checkParameterIsNotNull(groupById, "groupById");
        Intrinsics.checkParameterIsNotNull(itemById, "itemById");
        Intrinsics.checkParameterIsNotNull(resultBySlotId, "resultBySlotId");
        Intrinsics.checkParameterIsNotNull(adPlaybackBySlotId, "adPlaybackBySlotId");
        Intrinsics.checkParameterIsNotNull(nextGroupCursor, "groupCursor");
        Intrinsics.checkParameterIsNotNull(timeout, "timeout");
        // A new State is built on every call, even when no field has changed.
        return new State(context, nextVrmResponse, contentPlayback, slotIds, slotById, groupById, itemById, resultBySlotId, adPlaybackBySlotId, nextGroupCursor, timeout);
    }

    /**
     * Keys slots by a running index across all pods, while position restarts at 1 in each pod.
     * Group ids also run across all slots, matching the keys reduceGroups builds. Example: pod A
     * has slots with 2 and 1 groups and pod B one slot with 2 groups; the slots become 0 (position
     * 1, groups 0,1), 1 (position 2, group 2) and 2 (position 1, groups 3,4).
     */
    private static final Map<Integer, PodSlot> reduceSlots(Map<Integer, PodSlot> slotById, Action action) {
        Intrinsics.checkParameterIsNotNull(slotById, "slotById");
        Intrinsics.checkParameterIsNotNull(action, "action");
        if (action instanceof VrmResponseAvailable) {
            Result vrmResponse = ((VrmResponseAvailable) action).vrmResponse;
            if (vrmResponse instanceof Result.Success) {
                Iterable<Pod> pods = ((Result.Success) vrmResponse).schema.pods;
                Collection slotEntries = new ArrayList();
                int slotIndex = 0;
                int groupIndex = 0;
                Iterator<Pod> podIterator = pods.iterator();
                while (podIterator.hasNext()) {
                    Pod pod = podIterator.next();
                    Iterable<Pod.Slot> slots = pod.slots;
                    Collection podSlotEntries = new ArrayList(CollectionsKt.collectionSizeOrDefault(slots, 10));
                    // Reset for every pod, unlike slotIndex and groupIndex, which are declared
                    // outside the pod loop.
                    int position = 1;
                    Iterator<Pod.Slot> slotIterator = slots.iterator();
                    while (slotIterator.hasNext()) {
                        Pod.Slot slot = slotIterator.next();
                        int nextSlotIndex = slotIndex + 1;
                        Integer num = slotIndex;
                        String podId = pod.id;
                        int nextPosition = position + 1;
                        String transactionId = slot.transactionId;
                        String adSlot = slot.slot;
                        String type = slot.type;
                        Iterable groups = slot.groups;
                        Collection groupIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(groups, 10));
                        Iterator groupIterator = groups.iterator();
                        // Group contents are not read here; the loop only assigns the next running
                        // group id to each group.
                        while (groupIterator.hasNext()) {
                            groupIterator.next();
                            groupIds.add(Integer.valueOf(groupIndex));
                            groupIndex++;
                        }
                        podSlotEntries.add(TuplesKt.to(num, new PodSlot(position, podId, transactionId, adSlot, type, (List) groupIds)));
                        slotIndex = nextSlotIndex;
                        position = nextPosition;
                    }
                    CollectionsKt.addAll(slotEntries, (Iterable) (List) podSlotEntries);
                }
                // On any other response the previous map is returned below, so a failed response
                // leaves the earlier slots in place.
                return MapsKt.toMap((Iterable) slotEntries);
            }
        }
        return slotById;
    }

    /**
     * Numbers groups from 0 across all slots and pods, and gives each Group the running ids of its
     * items. For example, groups with 2 and 3 items become Group([0,1]) and Group([2,3,4]), the
     * same ids ItemsReducer assigns, because both walk slots and groups in the same order.
     */
    private static final Map<Integer, Group> reduceGroups(Map<Integer, Group> groupById, Action action) {
        Intrinsics.checkParameterIsNotNull(groupById, "groupById");
        Intrinsics.checkParameterIsNotNull(action, "action");
        if (action instanceof VrmResponseAvailable) {
            Result vrmResponse = ((VrmResponseAvailable) action).vrmResponse;
            if (vrmResponse instanceof Result.Success) {
                Iterable<Pod> pods = ((Result.Success) vrmResponse).schema.pods;
                Collection allSlots = new ArrayList();
                for (Pod pod : pods) {
                    CollectionsKt.addAll(allSlots, pod.slots);
                }
                Iterable slots = (List) allSlots;
                Collection allGroups = new ArrayList();
                for (Pod.Slot slot : (Iterable<Pod.Slot>) slots) {
                    CollectionsKt.addAll(allGroups, slot.groups);
                }
                Iterable groups = (List) allGroups;
                Collection groupEntries = new ArrayList(CollectionsKt.collectionSizeOrDefault(groups, 10));
                int groupIndex = 0;
                int itemIndex = 0;
                for (Pod.Slot.Group group : (Iterable<Pod.Slot.Group>) groups) {
                    int nextGroupIndex = groupIndex + 1;
                    Integer num = groupIndex;
                    Iterable items = group.items;
                    Collection itemIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                    Iterator itemIterator = items.iterator();
                    while (itemIterator.hasNext()) {
                        itemIterator.next();
                        itemIds.add(Integer.valueOf(itemIndex));
                        itemIndex++;
                    }
                    groupEntries.add(TuplesKt.to(num, new Group((List) itemIds)));
                    groupIndex = nextGroupIndex;
                }
                return MapsKt.toMap((Iterable) groupEntries);
            }
        }
        return groupById;
    }

    /**
     * On a successful VRM response every slot index starts out as SlotResult.Empty.
     * SlotResultObtained then replaces one slot's result through updateValue, so a slotId that is
     * not already in the map is ignored.
     */
    private static final Map<Integer, SlotResult> reduceResults(Map<Integer, ? extends SlotResult> resultBySlotId, Action action) {
        Map map;
        // Ignores the current result and returns the one carried by the SlotResultObtained action,
        // so a later result overwrites an earlier one, including one that is not Empty.
        final class SetResult extends Lambda<SlotResult> implements Function1<SlotResult, SlotResult> {
            final Action action;

            SetResult(Action action) {
                super(1);
                this.action = action;
            }

            @Override
            public final SlotResult invoke(SlotResult it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return ((SlotResultObtained) this.action).result;
            }
        }
        Intrinsics.checkParameterIsNotNull(resultBySlotId, "resultItemIdBySlotId");
        Intrinsics.checkParameterIsNotNull(action, "action");
        if (action instanceof VrmResponseAvailable) {
            Result vrmResponse = ((VrmResponseAvailable) action).vrmResponse;
            if (vrmResponse instanceof Result.Success) {
                Iterable<Pod> pods = ((Result.Success) vrmResponse).schema.pods;
                Collection allSlots = new ArrayList();
                for (Pod pod : pods) {
                    CollectionsKt.addAll(allSlots, pod.slots);
                }
                Iterable slots = (List) allSlots;
                Collection resultEntries = new ArrayList(CollectionsKt.collectionSizeOrDefault(slots, 10));
                int index = 0;
                for (Object slot : slots) {
                    // Each slot gets the same SlotResult.Empty instance, keyed by the same running
                    // index used for slotIds.
                    resultEntries.add(TuplesKt.to(index, SlotResult.Empty.INSTANCE));
                    index++;
                }
                map = MapsKt.toMap((Iterable) resultEntries);
            } else {
                // A non-success response keeps the existing results, just as the slot and group
                // maps are kept.
                map = resultBySlotId;
            }
            return map;
        } else if (!(action instanceof SlotResultObtained)) {
            return (Map<Integer, SlotResult>) resultBySlotId;
        } else {
            return ItemsReducer.updateValue(resultBySlotId, Integer.valueOf(((SlotResultObtained) action).slotId), new SetResult(action));
        }
    }
}
