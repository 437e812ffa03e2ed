/*
 * Moves a cursor over pod slots and their groups in reaction to ad events, and reports each move
 * by dispatching GroupCursorChanged instead of returning new state. A successful VRM response
 * points the cursor at the first group of the first slot, and an empty or failed response sets it
 * to Pending. When an item fails and every item of the current group has failed, the cursor moves
 * to the next group of the same slot. When the current slot's result arrives, the cursor goes to
 * the first group of the next slot, or to Pending if there is none.
 */
package com.e.a.ads.dispatch;

import com.e.ads.event.AdEvent;
import com.dalvitra.rule.AdRule;
import com.dalvitra.rule.Group;
import com.dalvitra.rule.Slot;
import com.dalvitra.rule.PodSlot;
import com.dalvitra.rule.State;
import com.e.ads.pod.schema.Result;
import com.briterio.store.Action;
import com.store.core.middleware.CompositeEffect;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reducer описывает каким образом двигаться по активным слотам, группам и внутригрупповым
 * объявлениям.
 */
public final class SelectionReducer implements CompositeEffect.Effect {
    @Override
    public final void perform(Action action, Object stateObject, Function1 dispatch) {
        // The state object must be a State, or the cast throws ClassCastException.
        State state = (State) stateObject;
        List<Integer> slotIds = state.slotIds;
        Map<Integer, PodSlot> slotById = state.slotById;
        Map<Integer, AdRule> itemById = state.itemById;
        Map<Integer, Group> groupById = state.groupById;
        // The cursor is read once, so every decision uses the position held before this action.
        Slot curSlot = state.groupCursor;

        if (action instanceof AdEvent.VrmResponseAvailable) {
            Result vrmResponse = ((AdEvent.VrmResponseAvailable) action).vrmResponse;
            if (vrmResponse instanceof Result.Success) {
                // An empty slot list gives null here, which leads to the Pending branch below.
                Integer nextSlotId = CollectionsKt.firstOrNull(slotIds);
                PodSlot nextSlot = nextSlotId != null ? slotById.get(nextSlotId) : null;
                List<Integer> groupIds = nextSlot != null ? nextSlot.groupIds : null;
                Integer nextGroupId = groupIds != null ? CollectionsKt.firstOrNull(groupIds) : null;
                // The chosen group is last when it equals the slot's final group id: groupIds [4,
                // 7] gives group 4 and false, while [4] gives true; with no groups, both the group
                // id and the flag are null and false.
                boolean isLastGroup = nextGroupId != null && groupIds != null
                    && ((Number) CollectionsKt.last(groupIds)).intValue() == nextGroupId;
                if (nextSlotId != null) {
                    dispatch.invoke(new AdEvent.GroupCursorChanged(
                        new Slot.Actual(nextSlotId, nextGroupId, isLastGroup)));
                }
                else {
                    dispatch.invoke(new AdEvent.GroupCursorChanged(Slot.Pending.INSTANCE));
                }
            }
            else if (vrmResponse instanceof Result.Empty
                || vrmResponse instanceof Result.Failure) {
                // Зафиксируем неопределенное состояние курсора.
                dispatch.invoke(new AdEvent.GroupCursorChanged(Slot.Pending.INSTANCE));
            }
        }
        else if (action instanceof AdEvent.ItemFailed) {
            // A Pending cursor ignores item failures.
            if (curSlot instanceof Slot.Actual) {
                // Если все объявления текущей группы завершились ошибкой - то сменим курсор на
                // следующую группу.
                Group currentGroup = groupById.get(((Slot.Actual) curSlot).groupId);
                List<Pair<Integer, AdRule>> groupItems;
                if (currentGroup != null && currentGroup.itemIds != null) {
                    groupItems = new ArrayList<>(
                        CollectionsKt.collectionSizeOrDefault(currentGroup.itemIds, 10));
                    for (int itemId : currentGroup.itemIds) {
                        groupItems.add(TuplesKt.to(itemId, itemById.get(itemId)));
                    }
                }
                else {
                    // A group that is missing or has no item list is treated as having no items.
                    groupItems = (List) EmptyList.INSTANCE;
                }
                // With no items the loop never runs, so allFailed stays true and the cursor still
                // advances.
                boolean allFailed = true;
                for (Pair<Integer, AdRule> it : groupItems) {
                    // An item id missing from itemById pairs with null, which is not Failed, so
                    // the group counts as not all failed.
                    if (!(it.getSecond() instanceof AdRule.Failed)) {
                        allFailed = false;
                        break;
                    }
                }
                if (allFailed) {
                    PodSlot actualSlot = slotById.get(((Slot.Actual) curSlot).slotId);
                    List<Integer> actualSlotGrouIds =
                        actualSlot != null ? actualSlot.groupIds : null;

                    if (actualSlotGrouIds != null) {
                        // Null comes back when the current group is the slot's last or is not in
                        // the list; then nothing is dispatched and the cursor stays.
                        Integer nextGroupId = getNextItem(
                            actualSlotGrouIds, ((Slot.Actual) curSlot).groupId);
                        if (nextGroupId != null) {
                            boolean isLastGroup =
                                ((Number) CollectionsKt.last(actualSlotGrouIds)).intValue()
                                    == nextGroupId;
                            dispatch.invoke(new AdEvent.GroupCursorChanged(
                                new Slot.Actual(
                                    ((Slot.Actual) curSlot).slotId, nextGroupId, isLastGroup)));
                        }
                    }
                }
            }
        }
        /**
         * Запускаем следующий слот, когда получен результат текущего.
         */
        else if (action instanceof AdEvent.SlotResultObtained && curSlot instanceof Slot.Actual) {
            int slotResultSlotId = ((AdEvent.SlotResultObtained) action).slotId;
            // Results for any slot other than the cursor's are ignored.
            if (((Slot.Actual) curSlot).slotId == slotResultSlotId) {
                // At the last slot this is null, and the cursor becomes Pending.
                Integer nextSlotId = getNextItem(slotIds, ((Slot.Actual) curSlot).slotId);
                PodSlot nextSlot = nextSlotId != null ? slotById.get(nextSlotId) : null;
                List<Integer> groupIds = nextSlot != null ? nextSlot.groupIds : null;
                Integer nextGroupId = groupIds != null ? CollectionsKt.firstOrNull(groupIds) : null;
                boolean isLastGroup = nextGroupId != null && groupIds != null
                    && ((Number) CollectionsKt.last(groupIds)).intValue() == nextGroupId;
                if (nextSlotId != null) {
                    dispatch.invoke(new AdEvent.GroupCursorChanged(
                        new Slot.Actual(nextSlotId, nextGroupId, isLastGroup)));
                }
                else {
                    dispatch.invoke(new AdEvent.GroupCursorChanged(Slot.Pending.INSTANCE));
                }
            }
        }
    }

    /**
     * Returns the element after the first match of id (by equals), or null if id is absent or is
     * the last element: for [3, 5, 9], id 5 gives index 1, then 2, so 9; id 9 gives index 3, which
     * equals the size, so null.
     */
    private static <T> T getNextItem(List<? extends T> slotIds, T id) {
        int indexOf = slotIds.indexOf(id);
        int size = slotIds.size();
        int index = indexOf + 1;
        if (indexOf < 0 || size <= indexOf) return null;
        return index < 0 || slotIds.size() <= index ? null : slotIds.get(index);
    }
}
