/*
 * Turns ad-state actions into ad fetch work and follow-up actions. perform reads the current
 * State, and when the group cursor points at an actual slot it collects that group's items as
 * id/rule pairs and reacts to the incoming action. On a cursor change it invokes the stored
 * handles and starts one AdFetchTask per item; each task resolves its rule, keeps only MP4 media,
 * and reports back through dispatchParseItem as ItemFinished, ItemWrapper or ItemFailed. Those
 * actions come back into perform, which follows wrapper redirects, retries from fallback URLs, and
 * decides which item fills the slot or whether the slot fails. The tasks map, replaced under a
 * lock on this instance, holds the per-item handles.
 */
package com.e.a.ads.dispatch;

import com.e.ads.event.AdEvent;
import com.e.a.b.a.adstate.ItemsReducer;
import com.briterio.http.HttpFetcher;
import com.briterio.http.ReducerException;
import com.dalvitra.rule.AdRule;
import com.dalvitra.rule.Beacons;
import com.dalvitra.rule.Content;
import com.dalvitra.rule.ErrorReason;
import com.dalvitra.rule.Group;
import com.dalvitra.rule.MediaFile2;
import com.dalvitra.rule.ParseItem;
import com.dalvitra.rule.ParseResult;
import com.dalvitra.rule.SkipOffset;
import com.dalvitra.rule.Slot;
import com.dalvitra.rule.SlotResult;
import com.dalvitra.rule.State;
import com.dalvitra.rule.TimeoutMode;
import com.dalvitra.rule.VastIcon;
import com.dalvitra.rule.Verification;
import com.e.a.b.a.ads.parse.AdSelectorKt;
import com.briterio.async.AsyncRunnerKt;
import com.briterio.async.Clock;
import com.briterio.store.Action;
import com.store.core.middleware.CompositeEffect;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AdMiddleware implements CompositeEffect.Effect {

    private final HttpFetcher httpService;

    private final Clock timeService;

    private final AsyncRunnerKt asyncService;

    /**
     * Turns a response body or inline XML string into a ParseResult; resolve uses it for inline
     * sources and fetchUrl hands it to the fetcher.
     */
    private final Function1<String, ParseResult> parseVrmItem;

    /* Handles returned by the async runner for the running item tasks, by item id. */
    private Map<Integer, ? extends Function0<Unit>> tasks;

    /**
     * Background job for one item of the current group, started by perform on GroupCursorChanged;
     * it captures the item's rule as it was at that moment, so later state changes do not alter
     * what it fetches.
     */
    static final class AdFetchTask extends Lambda implements Function0 {

        final AdMiddleware middleware;

        final AdRule adRule;

        final int itemId;

        final int slotId;

        final Function1 dispatch;

        AdFetchTask(AdMiddleware middleware, AdRule adRule, int itemId, int slotId, Function1 dispatch) {
            super(0);
            this.middleware = middleware;
            this.adRule = adRule;
            this.itemId = itemId;
            this.slotId = slotId;
            this.dispatch = dispatch;
        }

        @Override
        public final Object invoke() {
            // Any exception from resolving, selecting or filtering is reported as a PARSING
            // failure for this item, so a failure still produces an ItemFailed rather than ending
            // the task silently.
            try {
                // selectAd reduces the ParseResult from resolve to one ParseItem; for a rule that
                // is not Idle, resolve has already produced a NO_ADS error.
                ParseItem parseItem = AdSelectorKt.selectAd(this.middleware.resolve(this.adRule));
                if (parseItem instanceof ParseItem.ContentSuccess) {
                    // only MP4 media files can be played
                    Iterable<MediaFile2> mediaFiles = ((ParseItem.ContentSuccess) parseItem).content.mediaFiles;
                    List<MediaFile2> videoFiles = new ArrayList<>();
                    for (MediaFile2 mediaFile : mediaFiles) {
                        if (Intrinsics.areEqual(mediaFile.mimeType, "video/mp4")) {
                            videoFiles.add(mediaFile);
                        }
                    }
                    // If no file has the exact MIME type video/mp4, the ad is unplayable and
                    // becomes an INCOMPATIBLE_MEDIA_FILE error, which can then lead to the retry
                    // below; an ad offering only a video/webm file ends up here.
                    if (videoFiles.isEmpty()) {
                        ErrorReason errorReason = ErrorReason.INCOMPATIBLE_MEDIA_FILE;
                        parseItem = new ParseItem.Error(errorReason);
                    } else {
                        Content content = ((ParseItem.ContentSuccess) parseItem).content;
                        Integer sequence = content.sequence;
                        String adSystem = content.adSystem;
                        String adId = content.adId;
                        String description = content.targetUrl;
                        Beacons beacons = content.beacons;
                        int duration = content.durationSecs;
                        SkipOffset skipOffset = content.skipOffset;
                        List<VastIcon> icons = content.icons;
                        List<Verification> verifications = content.verifications;
                        String adParameters = content.placementId;
                        // Rebuilds the content with the other fields copied from the original and
                        // the media list replaced by the MP4-only list; an ad with one MP4 and two
                        // WebM files continues with just the MP4.
                        Content corrected = new Content(sequence, adSystem, adId, description, videoFiles, beacons,
                                duration, skipOffset, icons, verifications, adParameters, content.title, content.companionAds);
                        parseItem = new ParseItem.ContentSuccess(corrected);
                    }
                }
                // The fallback URL is read from whichever rule variant carries one; for any other
                // variant there is none, so errors are dispatched as they are.
                AdRule responseData = this.adRule;
                String retry;
                if (responseData instanceof AdRule.Idle) {
                    retry = ((AdRule.Idle) responseData).retryUrl;
                } else if (responseData instanceof AdRule.Working) {
                    retry = ((AdRule.Working) responseData).retryUrl;
                } else if (responseData instanceof AdRule.WrapperItem) {
                    retry = ((AdRule.WrapperItem) responseData).retryUrl;
                } else {
                    retry = null;
                }
                // a failed item with a fallback URL is loaded again from that URL
                if (parseItem instanceof ParseItem.Error && retry != null) {
                    this.middleware.retryFromUrl(this.itemId, this.slotId, retry, this.dispatch);
                } else {
                    AdMiddleware.dispatchParseItem(this.itemId, this.slotId, parseItem, this.dispatch);
                }
            } catch (Exception unused) {
                ErrorReason errorReason = ErrorReason.PARSING;
                ParseItem.Error error = new ParseItem.Error(errorReason);
                AdMiddleware.dispatchParseItem(this.itemId, this.slotId, error, this.dispatch);
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Given to ItemsReducer.updateValue by retryFromUrl; when invoked it ignores its argument and
     * starts a LoadTask with runAsync, returning that call's result. The loaded URL's result is
     * dispatched directly, so a failure on a retry URL becomes ItemFailed with no further retry.
     */
    static final class LoadCallback extends Lambda implements Function1 {

        final AdMiddleware middleware;

        final int itemId;

        final int slotId;

        final String url;

        final Function1 dispatch;

        LoadCallback(AdMiddleware middleware, int itemId, int slotId, String url, Function1 dispatch) {
            super(1);
            this.middleware = middleware;
            this.itemId = itemId;
            this.slotId = slotId;
            this.url = url;
            this.dispatch = dispatch;
        }

        @Override
        public final Object invoke(Object obj) {
            return AsyncRunnerKt.runAsync((Function0) new LoadTask(this));
        }

        static final class LoadTask extends Lambda implements Function0 {

            final LoadCallback loadCallback;

            LoadTask(LoadCallback loadCallback) {
                super(0);
                this.loadCallback = loadCallback;
            }

            @Override
            public final Object invoke() {
                AdMiddleware.dispatchParseItem(this.loadCallback.itemId, this.loadCallback.slotId,
                        AdSelectorKt.selectAd(this.loadCallback.middleware.fetchUrl(this.loadCallback.url)),
                        this.loadCallback.dispatch);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Given to updateValue when perform follows a wrapper redirect; like LoadCallback it ignores
     * its argument and starts the fetch with runAsync. It keeps the ItemWrapper action that
     * triggered it, whose wrapper holds the redirect URL.
     */
    static final class MediaResolveCallback extends Lambda implements Function1 {

        final AdRule.WrapperItem wrapperItem;

        final AdMiddleware middleware;

        final State state;

        final Action action;

        final Function1 dispatch;

        MediaResolveCallback(AdRule.WrapperItem wrapperItem, AdMiddleware middleware, State state, Action action,
                Function1 dispatch) {
            super(1);
            this.wrapperItem = wrapperItem;
            this.middleware = middleware;
            this.state = state;
            this.action = action;
            this.dispatch = dispatch;
        }

        @Override
        public final Object invoke(Object obj) {
            return AsyncRunnerKt.runAsync((Function0) new MediaResolveTask(this));
        }

        static final class MediaResolveTask extends Lambda implements Function0 {

            final MediaResolveCallback mediaResolveCallback;

            MediaResolveTask(MediaResolveCallback mediaResolveCallback) {
                super(0);
                this.mediaResolveCallback = mediaResolveCallback;
            }

            @Override
            public final Object invoke() {
                // The cast holds because perform creates this callback only while handling an
                // AdEvent.ItemWrapper.
                AdEvent.ItemWrapper itemWrapper = (AdEvent.ItemWrapper) this.mediaResolveCallback.action;
                ParseItem parseItem = AdSelectorKt.selectAd(
                        this.mediaResolveCallback.middleware.fetchUrl(itemWrapper.wrapper.redirectUrl));
                // Unlike LoadTask, an error here still falls back to the wrapper rule's retryUrl
                // when it has one; a redirect that yields yet another wrapper is dispatched as
                // ItemWrapper and handled again by perform.
                if (parseItem instanceof ParseItem.Error && this.mediaResolveCallback.wrapperItem.retryUrl != null) {
                    this.mediaResolveCallback.middleware.retryFromUrl(itemWrapper.itemId, itemWrapper.slotId,
                            this.mediaResolveCallback.wrapperItem.retryUrl, this.mediaResolveCallback.dispatch);
                } else {
                    AdMiddleware.dispatchParseItem(itemWrapper.itemId, itemWrapper.slotId, parseItem,
                            this.mediaResolveCallback.dispatch);
                }
                return Unit.INSTANCE;
            }
        }
    }

    public AdMiddleware(HttpFetcher httpService, Clock timeService, AsyncRunnerKt asyncService,
            Function1<? super String, ParseResult> parseVrmItem) {
        this.httpService = httpService;
        this.timeService = timeService;
        this.asyncService = asyncService;
        this.parseVrmItem = (Function1<String, ParseResult>) parseVrmItem;
        // Starts with no entries, so the first cancelAll has nothing to invoke.
        this.tasks = MapsKt.emptyMap();
    }

    /**
     * Runs for every action with the store's state and does nothing unless the group cursor is a
     * Slot.Actual; for that slot's group it handles the action kinds below, each branch returning
     * once done. Any other action kind falls through with no effect.
     */
    @Override
    public final void perform(Action action, Object obj, Function1 dispatch) {
        State state = (State) obj;
        List<Integer> slotIds = state.slotIds;
        Map<Integer, AdRule> items = state.itemById;
        Map<Integer, Group> groups = state.groupById;
        Slot slot = state.groupCursor;
        try {
            if (slot instanceof Slot.Actual) {
                Slot.Actual actual = (Slot.Actual) slot;
                Group group = groups.get(actual.groupId);
                List<Integer> itemIds;
                List<Pair<Integer, AdRule>> selectedAdState;
                // A missing group, or one without item ids, yields an empty list: a cursor change
                // then reports the slot as Empty, and an ItemFailed on the last group reports it
                // as failed, since allFailed is true for an empty list.
                if (group != null && (itemIds = group.itemIds) != null) {
                    selectedAdState = new ArrayList<>(itemIds.size());
                    for (Integer id : itemIds) {
                        int intValue = id.intValue();
                        AdRule adRule = items.get(intValue);
                        // every item of the group is expected to be in the state
                        if (adRule == null) {
                            // The exception is caught at the end of perform, so a group naming an
                            // item absent from the state makes the whole action be ignored.
                            throw new NullPointerException();
                        }
                        selectedAdState.add(TuplesKt.to(intValue, adRule));
                    }
                } else {
                    selectedAdState = CollectionsKt.emptyList();
                }
                if (action instanceof AdEvent.GroupCursorChanged) {
                    // Every handle stored for the previous group is invoked before any new task
                    // starts.
                    cancelAll(this.tasks);
                    if (selectedAdState.isEmpty()) {
                        dispatch.invoke(new AdEvent.SlotResultObtained(actual.slotId, SlotResult.Empty.INSTANCE));
                        return;
                    }
                    Collection<Pair> collection = new ArrayList<>(selectedAdState.size());
                    for (Pair<Integer, AdRule> pair : selectedAdState) {
                        int intValue = pair.getFirst().intValue();
                        AdRule adRule = pair.getSecond();
                        collection.add(TuplesKt.to(intValue,
                                AsyncRunnerKt.runAsync((Function0) new AdFetchTask(this, adRule, intValue, actual.slotId, dispatch))));
                    }
                    // The map is replaced, not merged, so it holds only this group's handles; the
                    // lock matches the one used by retryFromUrl and the ItemWrapper branch, which
                    // can run from task threads.
                    synchronized (this) {
                        this.tasks = MapsKt.toMap((Iterable) collection);
                    }
                    // Items are marked working only after all tasks have been started and stored;
                    // each gets the current wall-clock time as its start.
                    for (Pair<Integer, AdRule> pair : selectedAdState) {
                        int intValue = pair.getFirst().intValue();
                        dispatch.invoke(new AdEvent.ItemWorking(intValue, actual.slotId, System.currentTimeMillis()));
                    }
                    return;
                }
                // Picks the first item in group order that is already Finished; if there is none,
                // nothing is dispatched and the ItemFinished and ItemFailed branches are left to
                // fill the slot.
                if (action instanceof AdEvent.Started) {
                    Iterator<Pair<Integer, AdRule>> it = selectedAdState.iterator();
                    Pair<Integer, AdRule> pair;
                    do {
                        if (!it.hasNext()) {
                            pair = null;
                            break;
                        }
                        pair = it.next();
                    } while (!(pair.getSecond() instanceof AdRule.Finished));
                    if (pair != null) {
                        int intValue = pair.getFirst().intValue();
                        dispatch.invoke(new AdEvent.SlotResultObtained(actual.slotId, new SlotResult.Ad(intValue)));
                    }
                    return;
                }
                // Each item still Working or waiting on a wrapper is failed with TIMEOUT; items in
                // any other state are left as they are.
                if (action instanceof AdEvent.Ready) {
                    List<Pair<Integer, AdRule>> pending = new ArrayList<>();
                    for (Pair<Integer, AdRule> pair : selectedAdState) {
                        AdRule adRule = pair.getSecond();
                        if (adRule instanceof AdRule.Working || adRule instanceof AdRule.WrapperItem) {
                            pending.add(pair);
                        }
                    }
                    for (Pair<Integer, AdRule> pair : pending) {
                        int intValue = pair.getFirst().intValue();
                        dispatch.invoke(new AdEvent.ItemFailed(intValue, actual.slotId, ErrorReason.TIMEOUT,
                                System.currentTimeMillis()));
                    }
                    return;
                }
                if (action instanceof AdEvent.Released) {
                    cancelAll(this.tasks);
                    // this slot and all following slots time out
                    int indexOf = slotIds.indexOf(actual.slotId);
                    int size = slotIds.size();
                    if (indexOf >= 0 && size > indexOf) {
                        int lastIndex = size - 1;
                        for (int index = indexOf; index <= lastIndex; index++) {
                            int intValue = slotIds.get(index).intValue();
                            dispatch.invoke(new AdEvent.SlotResultObtained(intValue,
                                    new SlotResult.Failure(ErrorReason.TIMEOUT)));
                        }
                    }
                    // Then, as in the Ready branch, the group's unresolved items are failed with
                    // TIMEOUT.
                    List<Pair<Integer, AdRule>> pending = new ArrayList<>();
                    for (Pair<Integer, AdRule> pair : selectedAdState) {
                        AdRule adRule = pair.getSecond();
                        if (adRule instanceof AdRule.Working || adRule instanceof AdRule.WrapperItem) {
                            pending.add(pair);
                        }
                    }
                    for (Pair<Integer, AdRule> pair : pending) {
                        int intValue = pair.getFirst().intValue();
                        dispatch.invoke(new AdEvent.ItemFailed(intValue, actual.slotId, ErrorReason.TIMEOUT,
                                System.currentTimeMillis()));
                    }
                    return;
                }
                if (action instanceof AdEvent.ItemWrapper) {
                    AdEvent.ItemWrapper itemWrapper = (AdEvent.ItemWrapper) action;
                    // Acts only if the item's rule in the state is a WrapperItem; for any other
                    // rule the action is ignored.
                    AdRule responseData = items.get(itemWrapper.itemId);
                    AdRule.WrapperItem wrapperItem = responseData instanceof AdRule.WrapperItem
                            ? (AdRule.WrapperItem) responseData : null;
                    if (wrapperItem != null) {
                        // Redirects are followed while fewer than maxVastRedirects wrappers have
                        // been collected: with a limit of 3, an item with 2 wrappers is followed
                        // once more and one with 3 is not.
                        if (wrapperItem.wrappers.size() < state.context.maxVastRedirects) {
                            synchronized (this) {
                                this.tasks = ItemsReducer.updateValue(this.tasks, Integer.valueOf(itemWrapper.itemId),
                                        (Function1) new MediaResolveCallback(wrapperItem, this, state, action, dispatch));
                            }
                            // The original startTime is passed on, so the item's start time does
                            // not restart with each redirect.
                            dispatch.invoke(new AdEvent.ItemWorking(itemWrapper.itemId, itemWrapper.slotId,
                                    wrapperItem.startTime));
                        } else if (wrapperItem.retryUrl != null) {
                            retryFromUrl(itemWrapper.itemId, itemWrapper.slotId, wrapperItem.retryUrl, dispatch);
                        } else {
                            // With the redirect limit reached and no fallback URL, the item fails
                            // as PARSING.
                            long now = System.currentTimeMillis();
                            dispatch.invoke(new AdEvent.ItemFailed(itemWrapper.itemId, itemWrapper.slotId,
                                    ErrorReason.PARSING, now));
                        }
                    }
                    return;
                }
                // Acts only while the slot's result is still Empty; once a result is set, later
                // finishes change nothing.
                if (action instanceof AdEvent.ItemFinished) {
                    if (state.resultBySlotId.get(actual.slotId) instanceof SlotResult.Empty) {
                        int finishedItemId = ((AdEvent.ItemFinished) action).itemId;
                        // In SOFT mode the first item to finish fills the slot, whatever its
                        // position in the group.
                        if (state.timeout == TimeoutMode.SOFT) {
                            dispatch.invoke(new AdEvent.SlotResultObtained(actual.slotId, new SlotResult.Ad(finishedItemId)));
                            return;
                        }
                        // in hard mode only the first item that has not failed may fill the slot
                        Iterator<Pair<Integer, AdRule>> it = selectedAdState.iterator();
                        Pair<Integer, AdRule> pair;
                        do {
                            if (!it.hasNext()) {
                                pair = null;
                                break;
                            }
                            pair = it.next();
                        } while (pair.getSecond() instanceof AdRule.Failed);
                        if (pair != null) {
                            int intValue = pair.getFirst().intValue();
                            // With items [A Failed, B Working, C Finished] and C the one just
                            // finished, the first non-failed item is B, so nothing is dispatched
                            // and the slot waits on B.
                            if (finishedItemId == intValue) {
                                dispatch.invoke(new AdEvent.SlotResultObtained(actual.slotId, new SlotResult.Ad(intValue)));
                            }
                        }
                        return;
                    }
                } else if (action instanceof AdEvent.ItemFailed
                        && state.resultBySlotId.get(actual.slotId) instanceof SlotResult.Empty) {
                    // A failure can unblock a later item: the slot is filled when the first
                    // non-failed item is also the first Finished one. For [A Failed, B Finished, C
                    // Working] both searches stop at B, so B fills the slot; for [A Working, B
                    // Finished] the first is A and nothing happens.
                    Iterator<Pair<Integer, AdRule>> it = selectedAdState.iterator();
                    Pair<Integer, AdRule> firstPending;
                    do {
                        if (!it.hasNext()) {
                            firstPending = null;
                            break;
                        }
                        firstPending = it.next();
                    } while (firstPending.getSecond() instanceof AdRule.Failed);
                    Iterator<Pair<Integer, AdRule>> it2 = selectedAdState.iterator();
                    Pair<Integer, AdRule> firstFinished;
                    do {
                        if (!it2.hasNext()) {
                            firstFinished = null;
                            break;
                        }
                        firstFinished = it2.next();
                    } while (!(firstFinished.getSecond() instanceof AdRule.Finished));
                    if (Intrinsics.areEqual(firstFinished, firstPending) && firstPending != null) {
                        int intValue = firstPending.getFirst().intValue();
                        dispatch.invoke(new AdEvent.SlotResultObtained(actual.slotId, new SlotResult.Ad(intValue)));
                    }
                    // The slot fails only on the last group and only when every item has failed:
                    // with TIMEOUT in HARD mode and NO_ADS otherwise.
                    if (actual.isOnLastGroup && allFailed(selectedAdState)) {
                        ErrorReason errorReason = state.timeout == TimeoutMode.HARD
                                ? ErrorReason.TIMEOUT : ErrorReason.NO_ADS;
                        dispatch.invoke(new AdEvent.SlotResultObtained(actual.slotId, new SlotResult.Failure(errorReason)));
                    }
                    return;
                }
            }
        } catch (Exception unused) {
            // failures while handling an action are ignored
        }
    }

    /**
     * Loads an item from a fallback URL: the LoadCallback is handed to updateValue under the same
     * lock as the other writers of tasks, then a Retry action carrying the URL as the item's
     * source is dispatched.
     */
    private void retryFromUrl(int itemId, int slotId, String url, Function1<? super Action, Unit> dispatch) {
        synchronized (this) {
            this.tasks = ItemsReducer.updateValue(this.tasks, Integer.valueOf(itemId),
                    (Function1) new LoadCallback(this, itemId, slotId, url, dispatch));
        }
        dispatch.invoke(new AdEvent.Retry(itemId, slotId, (AdRule.AdSource) new AdRule.AdSource.Url(url)));
    }

    /**
     * Only an Idle rule is fetched or parsed: a URL source goes through fetchUrl and inline XML
     * through parseVrmItem, while any other rule gives NO_ADS. An exception, including one for a
     * source of unknown kind, becomes a PARSING error, so the method returns a result instead of
     * throwing.
     */
    final ParseResult resolve(AdRule adRule) {
        ParseResult parseResult;
        try {
            if (adRule instanceof AdRule.Idle) {
                AdRule.AdSource source = adRule.getSource();
                if (source instanceof AdRule.AdSource.Url) {
                    parseResult = fetchUrl(((AdRule.AdSource.Url) source).url);
                } else {
                    if (!(source instanceof AdRule.AdSource.Xml)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    parseResult = this.parseVrmItem.invoke(((AdRule.AdSource.Xml) source).xml);
                }
            } else {
                parseResult = new ParseResult(new ParseItem.Error(ErrorReason.NO_ADS));
            }
        } catch (Exception unused) {
            parseResult = new ParseResult(new ParseItem.Error(ErrorReason.PARSING));
        }
        return parseResult;
    }

    /**
     * A ReducerException is mapped to a FETCHING error and any other exception to PARSING, so this
     * method does not throw.
     */
    final ParseResult fetchUrl(String url) {
        ParseResult parseResult;
        try {
            // The same parser used for inline XML is handed to the fetcher for the response.
            parseResult = HttpFetcher.Companion.fetch(url, this.parseVrmItem);
        } catch (ReducerException unused) {
            parseResult = new ParseResult(new ParseItem.Error(ErrorReason.FETCHING));
        } catch (Exception unused) {
            parseResult = new ParseResult(new ParseItem.Error(ErrorReason.PARSING));
        }
        return parseResult;
    }

    /**
     * Invokes every stored handle without changing the map, so the handles stay in tasks until the
     * map is next replaced.
     */
    private static void cancelAll(Map<Integer, ? extends Function0<Unit>> map) {
        for (Map.Entry<Integer, ? extends Function0<Unit>> entry : map.entrySet()) {
            entry.getValue().invoke();
        }
    }

    /**
     * Returns true for an empty list, so an empty group on the last group counts as all failed.
     */
    private static boolean allFailed(List<? extends Pair<Integer, ? extends AdRule>> list) {
        for (Pair<Integer, ? extends AdRule> pair : list) {
            if (!(pair.getSecond() instanceof AdRule.Failed)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a parse result to the action that feeds back into perform: content becomes ItemFinished
     * with the current time, a wrapper becomes ItemWrapper so perform can follow it, and an error
     * becomes ItemFailed with its reason. A ParseItem of any other type throws
     * NoWhenBranchMatchedException.
     */
    public static final void dispatchParseItem(int itemId, int slotId, ParseItem parseItem, Function1 dispatch) {
        AdEvent responseData;
        if (parseItem instanceof ParseItem.ContentSuccess) {
            responseData = new AdEvent.ItemFinished(itemId, slotId, System.currentTimeMillis(),
                    ((ParseItem.ContentSuccess) parseItem).content);
        } else if (parseItem instanceof ParseItem.WrapperSuccess) {
            responseData = new AdEvent.ItemWrapper(itemId, slotId, ((ParseItem.WrapperSuccess) parseItem).wrapper);
        } else {
            if (!(parseItem instanceof ParseItem.Error)) {
                throw new NoWhenBranchMatchedException();
            }
            responseData = new AdEvent.ItemFailed(itemId, slotId, ((ParseItem.Error) parseItem).reason,
                    System.currentTimeMillis());
        }
        dispatch.invoke(responseData);
    }
}
