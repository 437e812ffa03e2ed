/*
 * Turns ad-session actions into named tracking beacons. After each action, report reads the
 * resulting State and acts only when the response is a Result.Success. It then matches the action
 * type, builds a beacon name and parameter map, and hands them through sendBeacon to the current
 * BeaconSender. A VrmResponseAvailable action either reports a response with no slots or seeds one
 * BeaconSendState per slot id; those per-slot flags and quartile then gate the delivery, viewed,
 * progress, error and completion beacons triggered by later playback actions. The flags are never
 * mutated in place: the update functions in this package return copies, and the map itself is
 * replaced on every change.
 */
package com.quatador.vrm.session;

import android.util.Log;

import com.e.ads.event.AdEvent;
import com.e.a.b.a.adstate.ItemsReducer;
import com.dalvitra.rule.AdPlayback;
import com.dalvitra.rule.AdRule;
import com.dalvitra.rule.ErrorReason;
import com.dalvitra.rule.ExtensionsKt;
import com.dalvitra.rule.Group;
import com.dalvitra.rule.PodSlot;
import com.dalvitra.rule.SlotResult;
import com.dalvitra.rule.State;
import com.e.ads.pod.schema.Result;
import com.briterio.store.Action;
import com.store.core.middleware.CompositeReporter;
import com.quatador.video.vrm.sdk.BeaconSender;
import com.quatador.tracking.url.AdParamsKt;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BeaconReducer implements CompositeReporter.Reporter {
    /**
     * Receives every beacon built here. It can be swapped through setSender or by direct
     * assignment, and a new sender gets only beacons produced after the swap.
     */
    public BeaconSender sender;
    /**
     * Per-slot flags keyed by slot id, empty until a VrmResponseAvailable with slots seeds one
     * entry per slot. A slot with no entry never gets the delivery, viewed, error or completion
     * beacons, because each of those checks requires a non-null entry.
     */
    private Map<Integer, BeaconSendState> sendStates;

    /**
     * Starts with NoOpSender so report can run before a real sender is attached; beacons produced
     * before then are discarded.
     */
    public BeaconReducer() {
        this((BeaconSender) NoOpSender.INSTANCE);
    }

    /**
     * Begins with an empty map, so playback actions that arrive before the first response find no
     * per-slot state.
     */
    private BeaconReducer(BeaconSender beaconSender) {
        Intrinsics.checkParameterIsNotNull(beaconSender, "send");
        this.sender = beaconSender;
        this.sendStates = MapsKt.emptyMap();
    }

    /**
     * Runs after each action with the store state that resulted from it; obj is cast to State, so
     * any other type throws ClassCastException. Action types not matched below are ignored.
     */
    @Override
    public final void report(Action action, Object obj) {
        State state = (State) obj;
        Intrinsics.checkParameterIsNotNull(action, "action");
        Intrinsics.checkParameterIsNotNull(state, "state");
        // Lookup tables from the state; each branch below resolves slots, groups, items, results
        // and playback by id through these maps, and a missing id ends that branch without sending
        // anything.
        List<Integer> slotIds = state.slotIds;
        Map<Integer, PodSlot> slotById = state.slotById;
        Map<Integer, Group> groupById = state.groupById;
        Map<Integer, AdRule> itemById = state.itemById;
        Map<Integer, SlotResult> resultBySlotId = state.resultBySlotId;
        Map<Integer, AdPlayback> playbackBySlotId = state.adPlaybackBySlotId;
        // Any response that is not a Result.Success, including null, becomes null here, and that
        // skips every branch below.
        Result response = state.response;
        if (!(response instanceof Result.Success)) {
            response = null;
        }
        Result.Success success = (Result.Success) response;
        if (success != null) {
            if (action instanceof AdEvent.VrmResponseAvailable) {
                // A response with no slots sends one default opportunity beacon with a null
                // position. The availability argument is "1" when success.slot equals "AVAIL"
                // ignoring case, so "avail" also gives "1"; anything else gives "2".
                if (slotIds.isEmpty()) {
                    BeaconSender beaconSender = this.sender;
                    Intrinsics.checkParameterIsNotNull(success, "receiver$0");
                    sendBeacon(beaconSender, AdParamsKt.adOpportunityParamsDefault((String) null, StringsKt.equals(success.slot, "AVAIL", true) ? "1" : "2", "3.1.3", success.version, 199));
                } else {
                    // Otherwise reseed the flags: each slot id gets a new all-false
                    // BeaconSendState with no quartile, and all state left from an earlier
                    // response is discarded. With duplicate ids, toMap keeps one entry per id.
                    List<Integer> list = slotIds;
                    Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) list, 10));
                    for (Object slotId : list) {
                        arrayList.add(TuplesKt.to(Integer.valueOf(((Number) slotId).intValue()), new BeaconSendState()));
                    }
                    this.sendStates = MapsKt.toMap((Iterable) (List) arrayList);
                }
            } else if (action instanceof AdEvent.SlotResultObtained) {
                AdEvent.SlotResultObtained slotResultObtained = (AdEvent.SlotResultObtained) action;
                // A result for a slot id that is not in slotById sends nothing.
                PodSlot slot = slotById.get(Integer.valueOf(slotResultObtained.slotId));
                if (slot != null) {
                    SlotResult slotResult = slotResultObtained.result;
                    // An empty slot reports only the opportunity, using this slot's position and
                    // availability code and no item details.
                    if (slotResult instanceof SlotResult.Empty) {
                        sendBeacon(this.sender, AdParamsKt.adOpportunityParamsDefault(ExtensionsKt.lowerCaseValue(slot), ExtensionsKt.availabilityCode(slot), "3.1.3", success.version, 198));
                        Unit unit = Unit.INSTANCE;
                    } else if ((slotResult instanceof SlotResult.Failure) || (slotResult instanceof SlotResult.Ad)) {
                        // For a failed or filled slot, collect item ids from the slot's groups in
                        // group order. A group missing from groupById contributes nothing, so a
                        // slot whose groups are all missing yields no items and no beacons.
                        Iterable<Integer> groupIds = (Iterable) slot.groupIds;
                        Collection itemIds = new ArrayList();
                        for (Object groupId : groupIds) {
                            Group group = groupById.get(Integer.valueOf(((Number) groupId).intValue()));
                            List<Integer> groupItemIds = group != null ? group.itemIds : null;
                            if (groupItemIds == null) {
                                groupItemIds = (List) EmptyList.INSTANCE;
                            }
                            CollectionsKt.addAll(itemIds, (Iterable) groupItemIds);
                        }
                        Iterable<Integer> allItemIds = (Iterable) (List) itemIds;
                        Collection items = new ArrayList();
                        // Resolve the ids to AdRule items, skipping ids absent from itemById;
                        // order and repeated ids are kept.
                        for (Object itemId : allItemIds) {
                            AdRule adRule = itemById.get(Integer.valueOf(((Number) itemId).intValue()));
                            if (adRule != null) {
                                items.add(adRule);
                            }
                        }
                        Iterable itemsIterable = (Iterable) (List) items;
                        // Kept in item order so that the fallback below can take the latest
                        // failure.
                        List failedItems = CollectionsKt.filterIsInstance(itemsIterable, AdRule.Failed.class);
                        // Prefer the first finished item, else fall back to the last failed one.
                        Iterator it = itemsIterable.iterator();
                        Object found;
                        while (true) {
                            if (!it.hasNext()) {
                                found = null;
                                break;
                            }
                            found = it.next();
                            if (((AdRule) found) instanceof AdRule.Finished) {
                                break;
                            }
                        }
                        AdRule selected = (AdRule) found;
                        // Example: with items Failed A then Failed B and nothing finished,
                        // selected is B, and A is left over for an ad_callf beacon below.
                        if (selected == null) {
                            Intrinsics.checkParameterIsNotNull(failedItems, "$this$lastOrNull");
                            selected = (AdRule) (failedItems.isEmpty() ? null : failedItems.get(failedItems.size() - 1));
                        }
                        // The failures other than the selected one. minus drops only the first
                        // equal element, so when a Finished item was chosen nothing is removed and
                        // every failure is reported separately.
                        List remainingFailed = CollectionsKt.filterIsInstance((Iterable) CollectionsKt.minus((Iterable) failedItems, (Object) selected), AdRule.Failed.class);
                        // If the slot has no Finished and no Failed item at all, nothing is sent
                        // for it: no opportunity, call or failure beacon.
                        if (selected != null) {
                            boolean isFinished = selected instanceof AdRule.Finished;
                            // The placement id comes from whichever subtype was selected. The null
                            // arm cannot be reached, because selection only ever yields a Finished
                            // or a Failed item.
                            String placementId = isFinished ? ((AdRule.Finished) selected).placementId : selected instanceof AdRule.Failed ? ((AdRule.Failed) selected).placementId : null;
                            BeaconSender beaconSender = this.sender;
                            String position = ExtensionsKt.lowerCaseValue(slot);
                            String vendorName = selected.getVendorName();
                            String typeCode = ExtensionsKt.typeCode(selected.getSource());
                            String availabilityCode = ExtensionsKt.availabilityCode(slot);
                            String pblobId = selected.getPblobId();
                            // The sender receives these in a fixed order: first the opportunity
                            // for the selected item, then one ad_callf per remaining failure, then
                            // the call beacon for the selected item.
                            sendBeacon(beaconSender, AdParamsKt.adOpportunityParams(position, vendorName, typeCode, availabilityCode, "3.1.3", success.version, pblobId, placementId));
                            // Each ad_callf carries that failure's own vendor, reason rCode,
                            // source type code, adSeq and ids, but the position of the shared
                            // slot.
                            for (AdRule.Failed failed : (List<AdRule.Failed>) remainingFailed) {
                                BeaconSender failedSender = this.sender;
                                String failedVendor = failed.vendorName;
                                String rCode = failed.reason.rCode;
                                String failedTypeCode = ExtensionsKt.typeCode(failed.source);
                                String failedPosition = ExtensionsKt.lowerCaseValue(slot);
                                String adSeq = String.valueOf(failed.adSeq);
                                String failedPblobId = failed.pblobId;
                                String version = success.version;
                                String failedPlacementId = failed.placementId;
                                sendBeacon(failedSender, new Pair<>("ad_callf", MapsKt.mapOf(TuplesKt.to("ntwk", failedVendor), TuplesKt.to("medS", failedTypeCode), TuplesKt.to("pos", failedPosition), TuplesKt.to("adSeq", adSeq), TuplesKt.to("r_code", rCode), TuplesKt.to("vrmsdk", "3.1.3"), TuplesKt.to("vrmver", version), TuplesKt.to("pblob_id", failedPblobId), TuplesKt.to("plcid", failedPlacementId))));
                            }
                            // The two call beacons differ in two arguments. A Finished item passes
                            // its creative's adSystem and the fixed code "2"; a Failed item passes
                            // null for adSystem and its reason's rCode in that same position.
                            if (isFinished) {
                                BeaconSender finishedSender = this.sender;
                                String finishedVendor = selected.getVendorName();
                                AdRule.Finished finished = (AdRule.Finished) selected;
                                String adSystem = finished.content.adSystem;
                                String finishedTypeCode = ExtensionsKt.typeCode(selected.getSource());
                                String finishedPosition = ExtensionsKt.lowerCaseValue(slot);
                                String finishedAdSeq = String.valueOf(finished.adSeq);
                                String finishedPblobId = selected.getPblobId();
                                sendBeacon(finishedSender, AdParamsKt.adCallParams(finishedVendor, adSystem, finishedTypeCode, finishedPosition, finishedAdSeq, "2", "3.1.3", success.version, finishedPblobId, finished.placementId));
                            } else if (selected instanceof AdRule.Failed) {
                                BeaconSender failedSender = this.sender;
                                String failedVendor = selected.getVendorName();
                                AdRule.Failed failed = (AdRule.Failed) selected;
                                String rCode = failed.reason.rCode;
                                String failedTypeCode = ExtensionsKt.typeCode(selected.getSource());
                                String failedPosition = ExtensionsKt.lowerCaseValue(slot);
                                String failedAdSeq = String.valueOf(failed.adSeq);
                                String failedPblobId = selected.getPblobId();
                                sendBeacon(failedSender, AdParamsKt.adCallParams(failedVendor, (String) null, failedTypeCode, failedPosition, failedAdSeq, rCode, "3.1.3", success.version, failedPblobId, failed.placementId));
                            } else {
                                // Unreachable while selection only yields Finished or Failed
                                // items; selecting any other AdRule subtype here would throw.
                                throw new IllegalStateException();
                            }
                            Unit unit = Unit.INSTANCE;
                        }
                    } else {
                        // Any SlotResult other than Empty, Failure or Ad throws here instead of
                        // being ignored.
                        throw new NoWhenBranchMatchedException();
                    }
                }
            } else if (action instanceof AdEvent.AdResume) {
                AdEvent.AdResume adResume = (AdEvent.AdResume) action;
                // Each playback action first needs an AdPlayback for its slot id; without one the
                // action is ignored.
                AdPlayback adPlayback = playbackBySlotId.get(Integer.valueOf(adResume.slotId));
                if (adPlayback != null) {
                    // The delivery beacon goes out only when the stream is reported playing and
                    // this slot's started flag is still false.
                    if (adPlayback.isStreamPlaying) {
                        BeaconSendState beaconSendState = (BeaconSendState) this.sendStates.get(Integer.valueOf(adResume.slotId));
                        if (beaconSendState != null && !beaconSendState.started) {
                            // The flag is set before the slot, result and item lookups. A resume
                            // whose lookups find nothing therefore still uses up the slot's one
                            // delivery beacon.
                            this.sendStates = ItemsReducer.updateValue(this.sendStates, Integer.valueOf(adResume.slotId), (Function1) StartedUpdate.INSTANCE);
                            PodSlot slot = slotById.get(Integer.valueOf(adResume.slotId));
                            if (slot != null) {
                                SlotResult slotResult = resultBySlotId.get(Integer.valueOf(adResume.slotId));
                                // Only a slot filled with an Ad whose item is Finished has
                                // creative details to report; any other result sends nothing.
                                if (!(slotResult instanceof SlotResult.Ad)) {
                                    slotResult = null;
                                }
                                SlotResult.Ad ad = (SlotResult.Ad) slotResult;
                                if (ad != null) {
                                    AdRule adRule = itemById.get(Integer.valueOf(ad.itemId));
                                    if (!(adRule instanceof AdRule.Finished)) {
                                        adRule = null;
                                    }
                                    AdRule.Finished finished = (AdRule.Finished) adRule;
                                    if (finished != null) {
                                        BeaconSender beaconSender = this.sender;
                                        String vendorName = finished.vendorName;
                                        String adSystem = finished.content.adSystem;
                                        String typeCode = ExtensionsKt.typeCode(finished.source);
                                        String position = ExtensionsKt.lowerCaseValue(slot);
                                        String adSeq = String.valueOf(finished.adSeq);
                                        String pblobId = finished.pblobId;
                                        String version = success.version;
                                        String placementId = finished.placementId;
                                        sendBeacon(beaconSender, new Pair<>("ad_dlv", MapsKt.mapOf(TuplesKt.to("mtype", "video/mp4"), TuplesKt.to("ntwk", vendorName), TuplesKt.to("ad_sys", adSystem), TuplesKt.to("medS", typeCode), TuplesKt.to("pos", position), TuplesKt.to("adSeq", adSeq), TuplesKt.to("vrmsdk", "3.1.3"), TuplesKt.to("vrmver", version), TuplesKt.to("pblob_id", pblobId), TuplesKt.to("plcid", placementId))));
                                        Unit unit = Unit.INSTANCE;
                                    }
                                }
                            }
                        }
                    }
                    Unit unit = Unit.INSTANCE;
                }
            } else if (action instanceof AdEvent.AdPosition) {
                AdEvent.AdPosition adPosition = (AdEvent.AdPosition) action;
                AdPlayback adPlayback = playbackBySlotId.get(Integer.valueOf(adPosition.slotId));
                if (adPlayback != null) {
                    // Unlike the once-only beacons above, this path runs on every position update.
                    // The stored viewed flag and stored quartile are the only things that stop
                    // beacons from repeating.
                    PodSlot slot = slotById.get(Integer.valueOf(adPosition.slotId));
                    if (slot != null) {
                        SlotResult slotResult = resultBySlotId.get(Integer.valueOf(adPosition.slotId));
                        if (!(slotResult instanceof SlotResult.Ad)) {
                            slotResult = null;
                        }
                        SlotResult.Ad ad = (SlotResult.Ad) slotResult;
                        if (ad != null) {
                            AdRule adRule = itemById.get(Integer.valueOf(ad.itemId));
                            if (!(adRule instanceof AdRule.Finished)) {
                                adRule = null;
                            }
                            AdRule.Finished finished = (AdRule.Finished) adRule;
                            if (finished != null) {
                                // The viewed beacon fires once playback position reaches 2000 ms,
                                // at most once per slot, with dur and dur_d both fixed at "2".
                                if (adPlayback.positionMs >= 2000L) {
                                    BeaconSendState viewedState = (BeaconSendState) this.sendStates.get(Integer.valueOf(adPosition.slotId));
                                    if (viewedState != null && !viewedState.adViewed) {
                                        this.sendStates = ItemsReducer.updateValue(this.sendStates, Integer.valueOf(adPosition.slotId), (Function1) ViewedUpdate.INSTANCE);
                                        BeaconSender beaconSender = this.sender;
                                        String vendorName = finished.vendorName;
                                        String adSystem = finished.content.adSystem;
                                        String typeCode = ExtensionsKt.typeCode(finished.source);
                                        String position = ExtensionsKt.lowerCaseValue(slot);
                                        String adSeq = String.valueOf(finished.adSeq);
                                        String pblobId = finished.pblobId;
                                        String version = success.version;
                                        String placementId = finished.placementId;
                                        sendBeacon(beaconSender, new Pair<>("ad_view", MapsKt.mapOf(TuplesKt.to("dur", "2"), TuplesKt.to("dur_d", "2"), TuplesKt.to("mtype", "video/mp4"), TuplesKt.to("ntwk", vendorName), TuplesKt.to("ad_sys", adSystem), TuplesKt.to("medS", typeCode), TuplesKt.to("pos", position), TuplesKt.to("adSeq", adSeq), TuplesKt.to("vrmsdk", "3.1.3"), TuplesKt.to("vrmver", version), TuplesKt.to("pblob_id", pblobId), TuplesKt.to("plcid", placementId))));
                                    }
                                }
                                // Quartile reached so far (0..3) from position over duration.
                                int min = Math.min((int) ((((double) adPlayback.positionMs) / ((double) adPlayback.durationMs)) * 100.0) / 25, 3);
                                // Example: positionMs 16000 over durationMs 30000 is 53.3 percent,
                                // truncated to 53, and 53 / 25 gives quartile 2. A full 30000 of
                                // 30000 gives 100 / 25 = 4, capped to 3. With durationMs 0 and a
                                // positive position the ratio is infinite, the int cast gives
                                // Integer.MAX_VALUE, and the cap yields 3.
                                BeaconSendState quartileState = (BeaconSendState) this.sendStates.get(Integer.valueOf(adPosition.slotId));
                                Integer lastQuartile;
                                int intValue;
                                // Uses the last stored quartile, or 0 when the slot has no entry
                                // or no quartile yet. A baseline of 0 means nothing has been sent,
                                // since the loop starts one above it.
                                if (quartileState != null && (lastQuartile = quartileState.adQuartile) != null) {
                                    intValue = lastQuartile;
                                } else {
                                    intValue = 0;
                                }
                                // Only forward progress acts. If the position has moved back below
                                // the stored quartile, nothing is stored or sent, so seeking
                                // backwards never repeats progress beacons.
                                if (min >= intValue) {
                                    // The reached quartile is stored first, then every quartile
                                    // above the stored one up to the reached one is sent in order.
                                    // Going from stored 0 to reached 3 sends q=25, 50 and 75 in
                                    // one call; a later update in the same quartile sends nothing,
                                    // because the loop start exceeds min.
                                    this.sendStates = ItemsReducer.updateValue(this.sendStates, Integer.valueOf(adPosition.slotId), (Function1) new QuartileUpdate(min));
                                    int quartile = intValue + 1;
                                    if (quartile <= min) {
                                        while (true) {
                                            Log.d("VRMSDK", "Quartile ".concat(String.valueOf(quartile)).concat(" -> ").concat(String.valueOf(finished)));
                                            BeaconSender beaconSender = this.sender;
                                            String vendorName = finished.vendorName;
                                            String adSystem = finished.content.adSystem;
                                            String typeCode = ExtensionsKt.typeCode(finished.source);
                                            String percent;
                                            // Inside this loop quartile runs from 1 to 3, so only
                                            // "25", "50" and "75" are emitted. The 100 percent
                                            // point gets no progress beacon here; AdFinish sends
                                            // ad_comp.
                                            if (quartile != 0) {
                                                percent = quartile != 1 ? quartile != 2 ? quartile != 3 ? "100" : "75" : "50" : "25";
                                            } else {
                                                percent = "0";
                                            }
                                            String position = ExtensionsKt.lowerCaseValue(slot);
                                            String adSeq = String.valueOf(finished.adSeq);
                                            String pblobId = finished.pblobId;
                                            String version = success.version;
                                            String placementId = finished.placementId;
                                            sendBeacon(beaconSender, new Pair<>("ad_prog", MapsKt.mapOf(TuplesKt.to("mtype", "video/mp4"), TuplesKt.to("ntwk", vendorName), TuplesKt.to("ad_sys", adSystem), TuplesKt.to("medS", typeCode), TuplesKt.to("pos", position), TuplesKt.to("adSeq", adSeq), TuplesKt.to("q", percent), TuplesKt.to("vrmsdk", "3.1.3"), TuplesKt.to("vrmver", version), TuplesKt.to("pblob_id", pblobId), TuplesKt.to("plcid", placementId))));
                                            if (quartile == min) {
                                                break;
                                            }
                                            quartile++;
                                        }
                                    }
                                }
                                Unit unit = Unit.INSTANCE;
                            }
                        }
                    }
                }
            } else if (action instanceof AdEvent.AdError) {
                AdEvent.AdError adError = (AdEvent.AdError) action;
                AdPlayback adPlayback = playbackBySlotId.get(Integer.valueOf(adError.slotId));
                if (adPlayback != null) {
                    // An AdError whose playback holds no error returns at once and leaves the
                    // flags untouched.
                    if (adPlayback.error == null) {
                        Unit unit = Unit.INSTANCE;
                        return;
                    }
                    BeaconSendState beaconSendState = (BeaconSendState) this.sendStates.get(Integer.valueOf(adError.slotId));
                    // The error beacon goes out at most once per slot. As with resume, the flag is
                    // set before the lookups, which may still find nothing to report.
                    if (beaconSendState != null && !beaconSendState.adError) {
                        this.sendStates = ItemsReducer.updateValue(this.sendStates, Integer.valueOf(adError.slotId), (Function1) ErrorUpdate.INSTANCE);
                        PodSlot slot = slotById.get(Integer.valueOf(adError.slotId));
                        if (slot != null) {
                            SlotResult slotResult = resultBySlotId.get(Integer.valueOf(adError.slotId));
                            if (!(slotResult instanceof SlotResult.Ad)) {
                                slotResult = null;
                            }
                            SlotResult.Ad ad = (SlotResult.Ad) slotResult;
                            if (ad != null) {
                                AdRule adRule = itemById.get(Integer.valueOf(ad.itemId));
                                if (!(adRule instanceof AdRule.Finished)) {
                                    adRule = null;
                                }
                                AdRule.Finished finished = (AdRule.Finished) adRule;
                                if (finished != null) {
                                    BeaconSender beaconSender = this.sender;
                                    String vendorName = finished.vendorName;
                                    String adSystem = finished.content.adSystem;
                                    // The reported delivery error code is always PLAYBACK_ERROR's
                                    // rCode, whatever error the playback actually holds.
                                    String rCode = ErrorReason.PLAYBACK_ERROR.rCode;
                                    String typeCode = ExtensionsKt.typeCode(finished.source);
                                    String position = ExtensionsKt.lowerCaseValue(slot);
                                    String adSeq = String.valueOf(finished.adSeq);
                                    String pblobId = finished.pblobId;
                                    String version = success.version;
                                    String placementId = finished.placementId;
                                    sendBeacon(beaconSender, new Pair<>("ad_err", MapsKt.mapOf(TuplesKt.to("mtype", "video/mp4"), TuplesKt.to("ntwk", vendorName), TuplesKt.to("ad_sys", adSystem), TuplesKt.to("medS", typeCode), TuplesKt.to("pos", position), TuplesKt.to("adSeq", adSeq), TuplesKt.to("a_dlv_err", rCode), TuplesKt.to("vrmsdk", "3.1.3"), TuplesKt.to("vrmver", version), TuplesKt.to("pblob_id", pblobId), TuplesKt.to("plcid", placementId))));
                                    Unit unit = Unit.INSTANCE;
                                }
                            }
                        }
                    }
                }
            } else if (action instanceof AdEvent.AdFinish) {
                AdEvent.AdFinish adFinish = (AdEvent.AdFinish) action;
                AdPlayback adPlayback = playbackBySlotId.get(Integer.valueOf(adFinish.slotId));
                if (adPlayback != null) {
                    // The completion beacon needs playback marked finished and the slot's
                    // adFinished flag still false. The flag is set before the slot, result and
                    // item lookups.
                    if (adPlayback.isFinished) {
                        BeaconSendState beaconSendState = (BeaconSendState) this.sendStates.get(Integer.valueOf(adFinish.slotId));
                        if (beaconSendState != null && !beaconSendState.adFinished) {
                            this.sendStates = ItemsReducer.updateValue(this.sendStates, Integer.valueOf(adFinish.slotId), (Function1) FinishedUpdate.INSTANCE);
                            PodSlot slot = slotById.get(Integer.valueOf(adFinish.slotId));
                            if (slot != null) {
                                SlotResult slotResult = resultBySlotId.get(Integer.valueOf(adFinish.slotId));
                                if (!(slotResult instanceof SlotResult.Ad)) {
                                    slotResult = null;
                                }
                                SlotResult.Ad ad = (SlotResult.Ad) slotResult;
                                if (ad != null) {
                                    AdRule adRule = itemById.get(Integer.valueOf(ad.itemId));
                                    if (!(adRule instanceof AdRule.Finished)) {
                                        adRule = null;
                                    }
                                    AdRule.Finished finished = (AdRule.Finished) adRule;
                                    if (finished != null) {
                                        BeaconSender beaconSender = this.sender;
                                        String vendorName = finished.vendorName;
                                        String adSystem = finished.content.adSystem;
                                        String typeCode = ExtensionsKt.typeCode(finished.source);
                                        String position = ExtensionsKt.lowerCaseValue(slot);
                                        String adSeq = String.valueOf(finished.adSeq);
                                        String pblobId = finished.pblobId;
                                        String version = success.version;
                                        String placementId = finished.placementId;
                                        sendBeacon(beaconSender, new Pair<>("ad_comp", MapsKt.mapOf(TuplesKt.to("mtype", "video/mp4"), TuplesKt.to("ntwk", vendorName), TuplesKt.to("ad_sys", adSystem), TuplesKt.to("medS", typeCode), TuplesKt.to("pos", position), TuplesKt.to("adSeq", adSeq), TuplesKt.to("vrmsdk", "3.1.3"), TuplesKt.to("vrmver", version), TuplesKt.to("pblob_id", pblobId), TuplesKt.to("plcid", placementId))));
                                        Unit unit = Unit.INSTANCE;
                                    }
                                }
                            }
                        }
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
        }
    }

    // Drops parameters with null values before handing the beacon to the sender.
    private static void sendBeacon(BeaconSender beaconSender, Pair<String, ? extends Map<String, String>> beacon) {
        Intrinsics.checkParameterIsNotNull(beaconSender, "receiver$0");
        Intrinsics.checkParameterIsNotNull(beacon, "beacon");
        String name = beacon.getFirst();
        Map<String, String> params = beacon.getSecond();
        // The LinkedHashMap keeps the incoming map's iteration order for the entries that survive.
        // Only null values are filtered; keys are copied as they are.
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        beaconSender.onBeacon(name, linkedHashMap);
    }

    /**
     * Replaces the sender for all later beacons. The per-slot flags are untouched, so beacons
     * already marked as sent are not repeated to the new sender.
     */
    public final void setSender(BeaconSender beaconSender) {
        Intrinsics.checkParameterIsNotNull(beaconSender, "<set-?>");
        this.sender = beaconSender;
    }

    /**
     * Immutable per-slot record of which once-only beacons have gone out and which quartile was
     * last stored; it changes only by building a copy.
     */
    static final class BeaconSendState {
        final boolean adError;
        final boolean adFinished;
        /**
         * Null until the first quartile update; report treats null as quartile 0.
         */
        final Integer adQuartile;
        final boolean adViewed;
        final boolean started;

        private BeaconSendState(boolean started, boolean adViewed, boolean adFinished, boolean adError, Integer adQuartile) {
            this.started = started;
            this.adViewed = adViewed;
            this.adFinished = adFinished;
            this.adError = adError;
            this.adQuartile = adQuartile;
        }

        public BeaconSendState() {
            this(false, false, false, false, (Integer) null);
        }

        /**
         * Builds a copy in which each set bit in mask keeps the existing field and each clear bit
         * takes the argument: 1 is started, 2 adViewed, 4 adFinished, 8 adError and 16 adQuartile.
         * For example, mask 30 (2+4+8+16) keeps everything except started.
         */
        public static BeaconSendState copy$default(BeaconSendState beaconSendState, boolean started, boolean adViewed, boolean adFinished, boolean adError, Integer adQuartile, int mask) {
            if ((mask & 1) != 0) {
                started = beaconSendState.started;
            }
            if ((mask & 2) != 0) {
                adViewed = beaconSendState.adViewed;
            }
            if ((mask & 4) != 0) {
                adFinished = beaconSendState.adFinished;
            }
            if ((mask & 8) != 0) {
                adError = beaconSendState.adError;
            }
            if ((mask & 16) != 0) {
                adQuartile = beaconSendState.adQuartile;
            }
            return new BeaconSendState(started, adViewed, adFinished, adError, adQuartile);
        }

        /**
         * Value equality over all five fields, with adQuartile compared null-safely.
         */
        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof BeaconSendState) {
                    BeaconSendState beaconSendState = (BeaconSendState) obj;
                    if (this.started == beaconSendState.started && this.adViewed == beaconSendState.adViewed && this.adFinished == beaconSendState.adFinished && this.adError == beaconSendState.adError && Intrinsics.areEqual((Object) this.adQuartile, (Object) beaconSendState.adQuartile)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Matches equals: each boolean adds 1 or 0 in a chain multiplied by 31, and a null
         * quartile adds 0.
         */
        @Override
        public final int hashCode() {
            int result = (this.started ? 1 : 0) * 31;
            result = (result + (this.adViewed ? 1 : 0)) * 31;
            result = (result + (this.adFinished ? 1 : 0)) * 31;
            result = (result + (this.adError ? 1 : 0)) * 31;
            Integer num = this.adQuartile;
            return result + (num != null ? num.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "BeaconSendState(started=" + this.started + ", adViewed=" + this.adViewed + ", adFinished=" + this.adFinished + ", adError=" + this.adError + ", adQuartile=" + this.adQuartile + ")";
        }
    }

    /**
     * Default sender: it checks that both arguments are non-null and then discards the beacon.
     */
    public static final class NoOpSender implements BeaconSender {
        public static final NoOpSender INSTANCE = new NoOpSender();

        private NoOpSender() {
        }

        @Override
        public final void onBeacon(String name, Map<String, String> params) {
            Intrinsics.checkParameterIsNotNull(name, "name");
            Intrinsics.checkParameterIsNotNull(params, "params");
        }
    }
}
