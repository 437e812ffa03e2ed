/*
 * Keeps the map from item id to AdRule state up to date as store actions arrive. A successful VRM
 * response rebuilds the whole map from the schema, walking pods, slots, groups and items in order
 * and putting each item in the Idle state. Per-item actions then move one entry through a small
 * state machine by passing one of the nested Function1 transforms to updateValue. The steps are
 * Idle to Working, Working to WrapperItem, Working or WrapperItem to Finished or Failed, and Retry
 * back to Working. Each transform returns a rule in any other state unchanged, so an action that
 * arrives in the wrong state is ignored.
 */
package com.e.a.b.a.adstate;

import com.e.ads.event.AdEvent.ItemFailed;
import com.e.ads.event.AdEvent.ItemFinished;
import com.e.ads.event.AdEvent.ItemWorking;
import com.e.ads.event.AdEvent.ItemWrapper;
import com.e.ads.event.AdEvent.Retry;
import com.e.ads.event.AdEvent.VrmResponseAvailable;
import com.dalvitra.rule.AdRule;
import com.dalvitra.rule.AdRule.AdSource;
import com.dalvitra.rule.AdRule.AdSource.Url;
import com.dalvitra.rule.AdRule.AdSource.Xml;
import com.dalvitra.rule.AdRule.Working;
import com.dalvitra.rule.ErrorReason;
import com.e.ads.pod.schema.Result;
import com.e.ads.pod.schema.Schema.Pod;
import com.e.ads.pod.schema.Schema.Pod.Slot.Group.Item.Source;
import com.briterio.store.Action;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ItemsReducer {
    /**
     * Returns the incoming map when the action is neither a VRM response nor one of the five item
     * actions, or when the response is not a Result.Success, so every store action can be passed
     * through here.
     */
    public static final Map<Integer, AdRule> reduceItems(Map<Integer, ? extends AdRule> itemById, Action action) {
        // Starts as the incoming map, so any path that neither rebuilds nor updates it returns the
        // same instance.
        Map nextItemById = itemById;
        Intrinsics.checkParameterIsNotNull(itemById, "itemById");
        Intrinsics.checkParameterIsNotNull(action, "action");
        if (action instanceof VrmResponseAvailable) {
            Result vrmResponse = ((VrmResponseAvailable) action).vrmResponse;
            if (vrmResponse instanceof Result.Success) {
                // Item ids run across all slots; the ad sequence restarts at 1 in every slot.
                int counter = 0;
                // Slots from all pods are joined into one list in pod order, so item ids keep
                // counting across pod boundaries as well as slot boundaries.
                Iterable<Pod> pods = ((Result.Success) vrmResponse).schema.pods;
                Collection allSlots = new ArrayList();
                for (Pod pod : pods) {
                    CollectionsKt.addAll(allSlots, pod.slots);
                }
                List slotList = (List) allSlots;
                Iterable slots = slotList;
                // Holds one list of (id, Idle) pairs per slot; the lists are flattened into a
                // single map at the end.
                Collection itemsBySlot = new ArrayList(CollectionsKt.collectionSizeOrDefault(slots, 10));
                for (Pod.Slot slot : (Iterable<Pod.Slot>) slots) {
                    Iterable groups = slot.groups;
                    Collection allItems = new ArrayList();
                    // Groups in a slot are joined before numbering, so items from different groups
                    // of one slot share a single adSeq run.
                    for (Pod.Slot.Group group : (Iterable<Pod.Slot.Group>) groups) {
                        CollectionsKt.addAll(allItems, group.items);
                    }
                    List itemList = (List) allItems;
                    Iterable items = itemList;
                    Collection itemEntries = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                    int adSeq = 1;
                    for (Pod.Slot.Group.Item variation : (Iterable<Pod.Slot.Group.Item>) items) {
                        // Example: slots with 2 and 3 items get ids 0,1 and 2,3,4, with adSeq 1,2
                        // and 1,2,3; the same walk order in VrmStateReducer.reduceGroups gives
                        // matching item ids.
                        int nextCounter = counter + 1;
                        Integer num = counter;
                        String ruleId = variation.ruleId;
                        // SourceXmlUrl is turned into an Xml built from its xml, not into a Url.
                        AdSource source = variation.source instanceof Source.SourceXml ? new Xml(((Source.SourceXml) variation.source).xml) : variation.source instanceof Source.SourceUrl ? new Url(((Source.SourceUrl) variation.source).url) : variation.source instanceof Source.SourceXmlUrl ? new Xml(((Source.SourceXmlUrl) variation.source).xml) : null;
                        // A Source of any kind other than the three handled above ends the whole
                        // reduction with NoWhenBranchMatchedException instead of skipping the
                        // item.
                        if (source == null) {
                            throw new NoWhenBranchMatchedException();
                        }
                        String dalviTraType = variation.dalviTraType;
                        String vendor = variation.vendor;
                        String vendorName = variation.vendorName;
                        String ruleCompanyId = variation.ruleCompanyId;
                        String name = variation.name;
                        String pblobId = variation.pblobId;
                        int nextAdSeq = adSeq + 1;
                        Source source2 = variation.source;
                        // For a SourceXmlUrl the url is stored as the Idle rule's last argument,
                        // and it is null for the other two kinds; SetWorking carries it on and
                        // SetRetry clears it.
                        Source.SourceXmlUrl sourceXmlUrl = source2 instanceof Source.SourceXmlUrl ? (Source.SourceXmlUrl) source2 : null;
                        itemEntries.add(TuplesKt.to(num, new AdRule.Idle(ruleId, source, dalviTraType, vendor, vendorName, ruleCompanyId, name, pblobId, adSeq, sourceXmlUrl != null ? sourceXmlUrl.url : null)));
                        counter = nextCounter;
                        adSeq = nextAdSeq;
                    }
                    itemsBySlot.add((List) itemEntries);
                }
                // Ids are unique by construction, so toMap loses no entry; the result replaces the
                // old map completely, and items from an earlier response are dropped.
                nextItemById = MapsKt.toMap((Iterable) CollectionsKt.flatten((Iterable) (List) itemsBySlot));
            }
            return nextItemById;
        } else if (action instanceof ItemWorking) {
            // An itemId that is not in the map leaves the map unchanged, because updateValue skips
            // missing keys.
            return updateValue(itemById, Integer.valueOf(((ItemWorking) action).itemId), new SetWorking(action));
        } else {
            if (action instanceof Retry) {
                return updateValue(itemById, Integer.valueOf(((Retry) action).itemId), new SetRetry(action));
            }
            if (action instanceof ItemWrapper) {
                return updateValue(itemById, Integer.valueOf(((ItemWrapper) action).itemId), new AddWrapper(action));
            }
            if (action instanceof ItemFinished) {
                return updateValue(itemById, Integer.valueOf(((ItemFinished) action).itemId), new SetFinished(action));
            }
            // Actions of any other type fall through to the unchanged incoming map.
            return action instanceof ItemFailed ? updateValue(itemById, Integer.valueOf(((ItemFailed) action).itemId), new SetFailed(action)) : nextItemById;
        }
    }

    /**
     * Only an Idle rule becomes Working. The transform copies the rule's fields, adSeq and
     * retryUrl and takes startTime from the action, which must be an ItemWorking for the cast in
     * invoke to succeed.
     */
    static final class SetWorking extends Lambda<AdRule> implements Function1<AdRule, AdRule> {
        final Action action;

        SetWorking(Action action) {
            super(1);
            this.action = action;
        }

        @Override
        public final AdRule invoke(AdRule it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            // A rule that is already Working or further along keeps its state, so a repeated
            // ItemWorking does not reset startTime.
            if (!(it instanceof AdRule.Idle)) {
                return it;
            }
            return (AdRule) new Working(it.getRuleId(), it.getSource(), it.getDalviTraType(), it.getVendor(), it.getVendorName(), it.getRuleCompanyId(), it.getName(), it.getPblobId(), ((AdRule.Idle) it).adSeq, ((AdRule.Idle) it).retryUrl, ((ItemWorking) this.action).startTime);
        }
    }

    /**
     * Puts the Retry action's source into a Working rule and sets retryUrl to null, keeping adSeq
     * and startTime. A WrapperItem goes back to Working as well, and because Working takes no
     * wrappers or placementId, those collected values are not carried over.
     */
    static final class SetRetry extends Lambda<AdRule> implements Function1<AdRule, AdRule> {
        final Action action;

        SetRetry(Action action) {
            super(1);
            this.action = action;
        }

        @Override
        public final AdRule invoke(AdRule it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            if (it instanceof Working) {
                return (AdRule) new Working(it.getRuleId(), ((Retry) this.action).source, it.getDalviTraType(), it.getVendor(), it.getVendorName(), it.getRuleCompanyId(), it.getName(), it.getPblobId(), ((Working) it).adSeq, null, ((Working) it).startTime);
            }
            if (it instanceof AdRule.WrapperItem) {
                return (AdRule) new Working(it.getRuleId(), ((Retry) this.action).source, it.getDalviTraType(), it.getVendor(), it.getVendorName(), it.getRuleCompanyId(), it.getName(), it.getPblobId(), ((AdRule.WrapperItem) it).adSeq, null, ((AdRule.WrapperItem) it).startTime);
            }
            return it;
        }
    }

    /**
     * A Working rule becomes a WrapperItem with a one-element wrapper list and takes its
     * placementId from that wrapper. A WrapperItem appends the new wrapper and keeps its own
     * placementId, not the new wrapper's; rules in other states are unchanged.
     */
    static final class AddWrapper extends Lambda<AdRule> implements Function1<AdRule, AdRule> {
        final Action action;

        AddWrapper(Action action) {
            super(1);
            this.action = action;
        }

        @Override
        public final AdRule invoke(AdRule it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            if (it instanceof Working) {
                return new AdRule.WrapperItem(it.getRuleId(), it.getSource(), it.getDalviTraType(), it.getVendor(), it.getVendorName(), it.getRuleCompanyId(), it.getName(), it.getPblobId(), ((Working) it).adSeq, ((Working) it).retryUrl, CollectionsKt.listOf(((ItemWrapper) this.action).wrapper), ((Working) it).startTime, ((ItemWrapper) this.action).wrapper.placementId);
            } else if (!(it instanceof AdRule.WrapperItem)) {
                return it;
            } else {
                // CollectionsKt.plus builds a new list with the wrapper at the end, so the
                // previous WrapperItem's list is not changed.
                List wrappers = CollectionsKt.plus((Collection) ((AdRule.WrapperItem) it).wrappers, ((ItemWrapper) this.action).wrapper);
                String ruleId = ((AdRule.WrapperItem) it).ruleId;
                AdSource source = ((AdRule.WrapperItem) it).source;
                String dalviTraType = ((AdRule.WrapperItem) it).dalviTraType;
                String vendor = ((AdRule.WrapperItem) it).vendor;
                String vendorName = ((AdRule.WrapperItem) it).vendorName;
                String ruleCompanyId = ((AdRule.WrapperItem) it).ruleCompanyId;
                String name = ((AdRule.WrapperItem) it).name;
                String pblobId = ((AdRule.WrapperItem) it).pblobId;
                int adSeq = ((AdRule.WrapperItem) it).adSeq;
                String retryUrl = ((AdRule.WrapperItem) it).retryUrl;
                long startTime = ((AdRule.WrapperItem) it).startTime;
                String placementId = ((AdRule.WrapperItem) it).placementId;
                // These checks throw if source, vendor or the new wrapper list is null before the
                // replacement WrapperItem is built.
                Intrinsics.checkParameterIsNotNull(source, "source");
                Intrinsics.checkParameterIsNotNull(vendor, "vendor");
                Intrinsics.checkParameterIsNotNull(wrappers, "wrappers");
                return new AdRule.WrapperItem(ruleId, source, dalviTraType, vendor, vendorName, ruleCompanyId, name, pblobId, adSeq, retryUrl, wrappers, startTime, placementId);
            }
        }
    }

    /**
     * Finishing from Working records an empty wrapper list and the content's placementId.
     * Finishing from WrapperItem keeps the collected wrappers and the rule's own placementId. Both
     * take content and finishTime from the action, keep startTime, and pass no retryUrl on.
     */
    static final class SetFinished extends Lambda<AdRule> implements Function1<AdRule, AdRule> {
        final Action action;

        SetFinished(Action action) {
            super(1);
            this.action = action;
        }

        @Override
        public final AdRule invoke(AdRule it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            if (it instanceof Working) {
                return (AdRule) new AdRule.Finished(it.getRuleId(), it.getSource(), it.getDalviTraType(), it.getVendor(), it.getVendorName(), it.getRuleCompanyId(), it.getName(), it.getPblobId(), ((Working) it).adSeq, (List) EmptyList.INSTANCE, ((ItemFinished) this.action).content, ((Working) it).startTime, ((ItemFinished) this.action).finishTime, ((ItemFinished) this.action).content.placementId);
            }
            if (it instanceof AdRule.WrapperItem) {
                return (AdRule) new AdRule.Finished(it.getRuleId(), it.getSource(), it.getDalviTraType(), it.getVendor(), it.getVendorName(), it.getRuleCompanyId(), it.getName(), it.getPblobId(), ((AdRule.WrapperItem) it).adSeq, ((AdRule.WrapperItem) it).wrappers, ((ItemFinished) this.action).content, ((AdRule.WrapperItem) it).startTime, ((ItemFinished) this.action).finishTime, ((AdRule.WrapperItem) it).placementId);
            }
            return it;
        }
    }

    /**
     * Records the action's reason and finishTime, keeping startTime. The placementId is null when
     * failing from Working and is kept when failing from WrapperItem; Idle, Finished and Failed
     * rules are returned unchanged.
     */
    static final class SetFailed extends Lambda<AdRule> implements Function1<AdRule, AdRule> {
        final Action action;

        SetFailed(Action action) {
            super(1);
            this.action = action;
        }

        @Override
        public final AdRule invoke(AdRule it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            long finishTime = ((ItemFailed) this.action).finishTime;
            ErrorReason reason = ((ItemFailed) this.action).reason;
            if (it instanceof Working) {
                return (AdRule) new AdRule.Failed(it.getRuleId(), it.getSource(), it.getDalviTraType(), it.getVendor(), it.getVendorName(), it.getRuleCompanyId(), it.getName(), it.getPblobId(), ((Working) it).adSeq, reason, ((Working) it).startTime, finishTime, null);
            }
            if (it instanceof AdRule.WrapperItem) {
                return (AdRule) new AdRule.Failed(it.getRuleId(), it.getSource(), it.getDalviTraType(), it.getVendor(), it.getVendorName(), it.getRuleCompanyId(), it.getName(), it.getPblobId(), ((AdRule.WrapperItem) it).adSeq, reason, ((AdRule.WrapperItem) it).startTime, finishTime, ((AdRule.WrapperItem) it).placementId);
            }
            return it;
        }
    }

    // Replaces the value stored under key with transform(value); a missing key leaves the map as it is.
    public static final <K, V> Map<K, V> updateValue(Map<K, ? extends V> map, K key, Function1<? super V, ? extends V> transform) {
        Intrinsics.checkParameterIsNotNull(map, "receiver$0");
        Intrinsics.checkParameterIsNotNull(transform, "transform");
        V oldValue = map.get(key);
        // map.get gives null both for a missing key and for a key mapped to null, so both cases
        // return the map unchanged.
        if (oldValue == null) {
            return (Map<K, V>) map;
        }
        // MapsKt.plus builds a new map with this key's value replaced, so the caller's map keeps
        // its old entry.
        return MapsKt.plus(map, TuplesKt.to(key, transform.invoke(oldValue)));
    }
}
