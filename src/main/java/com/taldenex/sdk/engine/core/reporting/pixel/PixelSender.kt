/*
 * Turns ad-playback store actions into outgoing tracking requests: each reported action is looked
 * up against the slot, item, result and playback data in the current state, and every resulting
 * URL is handed to the send function. Tracking URLs built by TrackingUrlBuilder and wrapped by
 * UrlBuilder go out alongside the ad's own beacon URLs, which are gathered from its content and
 * then from each wrapper. Per-slot PixelSendState records are rebuilt whenever a successful
 * response arrives and remember which one-shot events already went out and how long the ad played.
 * Two maps keyed by item id do the same for rule request and response pixels. The order of actions
 * matters: resume sets the start and playing flags that pause, skip and finish later read, and the
 * played-time report relies on time added at each pause.
 */
package com.taldenex.sdk.engine.core.reporting.pixel

import com.quatador.tracking.url.TrackingUrlBuilder
import com.e.ads.event.AdEvent
import com.dalvitra.rule.Context
import com.dalvitra.rule.AdPlayback
import com.dalvitra.rule.AdRule
import com.dalvitra.rule.ErrorReason
import com.dalvitra.rule.ErrorType
import com.dalvitra.rule.PodSlot
import com.dalvitra.rule.SlotResult
import com.dalvitra.rule.State
import com.dalvitra.rule.TimeoutMode
import com.dalvitra.rule.lowerCaseValue
import com.e.ads.pod.schema.Result
import com.briterio.async.Beacon
import com.briterio.async.Clock
import com.briterio.async.UrlBuilder
import com.e.a.b.a.adstate.ItemsReducer
import com.briterio.store.Action
import com.store.core.middleware.CompositeReporter
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Reporter that is called after store actions. Every URL it produces goes through the send
 * function, and nothing is returned to the caller. All dedup state lives in the four mutable
 * fields below, so one instance must see the actions of one playback session in order.
 */
class PixelSender(
        private val send: (String) -> Unit,
        private val cacheBuster: Beacon,
        private val timeService: Clock
) : CompositeReporter.Reporter<State> {
    /**
     * Set by the first VrmResponseAvailable that gets past the success check, and never cleared
     * afterwards, so the ad request pixel goes out at most once per instance even if later
     * responses arrive.
     */
    private var prerollSent = false
    /**
     * Item ids whose Working pixels have already been sent; only the presence of a key is checked,
     * never its value.
     */
    private val sentEvents = mutableMapOf<Int, Boolean>()
    /**
     * Item ids whose Finished or Failed pixels have already been sent. Both cases share this map,
     * so an item that first finished and later failed (or the reverse) reports only the first
     * outcome.
     */
    private val sentAdEvents = mutableMapOf<Int, Boolean>()
    /**
     * Replaced as a whole rather than mutated, both on each new success response and on each flag
     * update through ItemsReducer.updateValue. A slot id with no entry here makes every `!= false`
     * guard below return early, so that slot sends none of the one-shot pixels.
     */
    private var pixelStates = mapOf<Int, PixelSendState>()

    /**
     * Reads all shared context up front and then branches on the action type. Each branch returns
     * early as soon as a required slot, playback, result or item is missing or has the wrong
     * subtype, so a partial state sends nothing for that branch.
     */
    override fun report(action: Action, state: State) {
        val context = state.context
        val environment = context.environment
        val packageName = context.packageName
        val uniqueVideoId = context.uniqueVideoId
        val playerVersion = context.playerVersion
        val spaceId = context.spaceId
        val isAutoplayEnabled = context.isAutoplayEnabled
        val idfa = context.idfa
        // Every action is ignored unless the state already holds a successful response, because
        // almost every URL needs its ids (buyingCompanyId, playerId, sid and so on). This includes
        // VrmResponseAvailable, so the reset below happens only once the state's response is a
        // Success.
        val response = state.response as? Result.Success ?: return
        val timeout = state.timeout
        val slotById = state.slotById
        val items = state.itemById
        val resultBySlotId = state.resultBySlotId
        val adPlaybackBySlotId = state.adPlaybackBySlotId

        // The when has no else branch, so action types not listed here send nothing.
        when (action) {
            is AdEvent.VrmResponseAvailable -> {
                // The action's own response is checked separately from the state's response; slot
                // states are rebuilt only from a successful one.
                if (action.vrmResponse is Result.Success) {
                    // Flattens the slots of all pods in order and keys a fresh PixelSendState by
                    // running index. For example, pods with 2 and 3 slots give keys 0..4. Every
                    // flag and the played time start from zero again on each new response.
                    pixelStates = action
                            .vrmResponse
                            .schema
                            .pods
                            .flatMap { it.slots }
                            .mapIndexed { descopedSlotId, _ -> descopedSlotId to PixelSendState() }
                            .toMap()
                }

                // Flag is set before send, so the guard still holds even if a second response
                // arrives while this branch runs.
                if (!prerollSent) {
                    prerollSent = true
                    // Ad request pixel, built only from response and context fields; a new Beacon
                    // value is generated for each URL.
                    send(UrlBuilder.buildPixelUrl(environment, TrackingUrlBuilder.buildAdRequestUrl(
                            packageName,
                            response.buyingCompanyId,
                            response.playerId,
                            "preroll",
                            response.videoId,
                            "mobile-vdms",
                            "vast_only",
                            playerVersion,
                            response.sid,
                            packageName,
                            uniqueVideoId,
                            Beacon.generate(),
                            response.bckt,
                            response.expn,
                            spaceId)))
                }
            }
            is AdEvent.ItemWorking -> {
                // Requires both the slot and an item that is currently in the Working state; any
                // other item state sends nothing and does not mark the item as sent.
                val slot = slotById[action.slotId] ?: return
                val workingRule = (items[action.itemId] as? AdRule.Working) ?: return
                // One request report per item id; later ItemWorking actions for the same item
                // return here.
                if (sentEvents[action.itemId] != null) return
                sentEvents[action.itemId] = true
                // Request pixel for the rule: vendor, rule ids, name and pblobId come from the
                // working rule, and transactionId, podId and sequence number come from the slot.
                send(UrlBuilder.buildPixelUrl(environment, TrackingUrlBuilder.buildDalviTraRequestUrl(
                        packageName,
                        response.buyingCompanyId,
                        response.playerId,
                        workingRule.vendor,
                        slot.lowerCaseType(),
                        response.videoId,
                        "mobile-vdms",
                        playerVersion,
                        "vast_only",
                        response.sid,
                        slot.transactionId,
                        workingRule.ruleId,
                        workingRule.ruleCompanyId,
                        packageName,
                        workingRule.name,
                        uniqueVideoId,
                        Beacon.generate(),
                        slot.podId,
                        "${slot.sequenceNumber}",
                        response.bckt,
                        response.expn,
                        workingRule.pblobId,
                        spaceId)))
                // A second request report for the same rule, built with the legacy builder and
                // wrapped as a beacon URL instead of a pixel URL; unlike the pixel above, it
                // includes the idfa.
                send(UrlBuilder.buildBeaconUrl(environment, TrackingUrlBuilder.buildLegacyAdRequestUrl(
                        packageName,
                        response.buyingCompanyId,
                        response.playerId,
                        workingRule.ruleId,
                        "vast_only",
                        packageName,
                        idfa,
                        uniqueVideoId,
                        Beacon.generate(),
                        response.bckt,
                        response.expn,
                        workingRule.pblobId,
                        spaceId)))
            }
            is AdEvent.ItemFinished -> {
                // Playback data is required here as well, because the two flow pixels below report
                // the player width and height.
                val slot = slotById[action.slotId] ?: return
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val finishedRule = (items[action.itemId] as? AdRule.Finished) ?: return
                // The shared sentAdEvents map means ItemFailed for this item will be skipped after
                // this point.
                if (sentAdEvents[action.itemId] != null) return
                sentAdEvents[action.itemId] = true
                // Elapsed time between the rule's start and finish, in whatever unit those two
                // fields use; for example, 1200 and 1850 give "650".
                val latency = finishedRule.finishTime - finishedRule.startTime
                // Response pixel with fill "yes"; the timeout-value argument is null on success,
                // and the timeout mode is sent as its numeric code.
                send(UrlBuilder.buildPixelUrl(environment, TrackingUrlBuilder.buildDalviTraResponseUrl(
                        packageName,
                        response.buyingCompanyId,
                        response.playerId,
                        finishedRule.vendor,
                        slot.lowerCaseType(),
                        "yes",
                        "$latency",
                        response.videoId,
                        null,
                        timeout.toCode(),
                        "mobile-vdms",
                        playerVersion,
                        "vast_only",
                        response.sid,
                        slot.transactionId,
                        finishedRule.ruleId,
                        finishedRule.ruleCompanyId,
                        packageName,
                        finishedRule.name,
                        uniqueVideoId,
                        Beacon.generate(),
                        slot.podId,
                        "${slot.sequenceNumber}",
                        response.bckt,
                        response.expn,
                        finishedRule.pblobId,
                        spaceId)))
                // Flow pixel with the "win" event. Width and height become null when the playback
                // has no size.
                send(UrlBuilder.buildPixelUrl(environment, TrackingUrlBuilder.buildDalviTraFlowUrl(
                        packageName,
                        response.buyingCompanyId,
                        response.playerId,
                        finishedRule.vendor,
                        slot.lowerCaseValue(),
                        response.videoId,
                        adPlayback.size?.width?.toString(),
                        adPlayback.size?.height?.toString(),
                        isAutoplayEnabled.toString(),
                        "win",
                        "mobile-vdms",
                        playerVersion,
                        "vast_only",
                        response.sid,
                        slot.transactionId,
                        finishedRule.ruleId,
                        finishedRule.ruleCompanyId,
                        packageName,
                        finishedRule.name,
                        uniqueVideoId,
                        Beacon.generate(),
                        finishedRule.content.adId,
                        slot.podId,
                        "${slot.sequenceNumber}",
                        response.bckt,
                        response.expn,
                        finishedRule.pblobId,
                        spaceId)))
                // Same flow pixel again with the "loaded" event, sent right after "win" for the
                // same item.
                send(UrlBuilder.buildPixelUrl(environment, TrackingUrlBuilder.buildDalviTraFlowUrl(
                        packageName,
                        response.buyingCompanyId,
                        response.playerId,
                        finishedRule.vendor,
                        slot.lowerCaseValue(),
                        response.videoId,
                        adPlayback.size?.width?.toString(),
                        adPlayback.size?.height?.toString(),
                        isAutoplayEnabled.toString(),
                        "loaded",
                        "mobile-vdms",
                        playerVersion,
                        "vast_only",
                        response.sid,
                        slot.transactionId,
                        finishedRule.ruleId,
                        finishedRule.ruleCompanyId,
                        packageName,
                        finishedRule.name,
                        uniqueVideoId,
                        Beacon.generate(),
                        finishedRule.content.adId,
                        slot.podId,
                        "${slot.sequenceNumber}",
                        response.bckt,
                        response.expn,
                        finishedRule.pblobId,
                        spaceId)))
            }
            is AdEvent.ItemFailed -> {
                // Playback data is not needed here because the failure pixel carries no player
                // size.
                val slot = slotById[action.slotId] ?: return
                val failedRule = (items[action.itemId] as? AdRule.Failed) ?: return
                // Shares the dedup map with ItemFinished, so each item gets at most one response
                // pixel.
                if (sentAdEvents[action.itemId] != null) return
                sentAdEvents[action.itemId] = true
                val latency = failedRule.finishTime - failedRule.startTime
                // Reference equality on the enum constant; only TIMEOUT yields "timeout", and
                // every other reason yields "no".
                val fillValue = if (failedRule.reason === ErrorReason.TIMEOUT) "timeout" else "no"
                // Failure response pixel. The context's hard timeout is attached only for the
                // "timeout" fill, and in the "no" case that argument is null.
                send(UrlBuilder.buildPixelUrl(environment, TrackingUrlBuilder.buildDalviTraResponseUrl(
                        packageName,
                        response.buyingCompanyId,
                        response.playerId,
                        failedRule.vendor,
                        slot.lowerCaseType(),
                        fillValue,
                        "$latency",
                        response.videoId,
                        if (fillValue == "timeout") context.hardTimeoutMs.toString() else null,
                        timeout.toCode(),
                        "mobile-vdms",
                        playerVersion,
                        "vast_only",
                        response.sid,
                        slot.transactionId,
                        failedRule.ruleId,
                        failedRule.ruleCompanyId,
                        packageName,
                        failedRule.name,
                        uniqueVideoId,
                        Beacon.generate(),
                        slot.podId,
                        "${slot.sequenceNumber}",
                        response.bckt,
                        response.expn,
                        failedRule.pblobId,
                        spaceId)))
            }
            is AdEvent.AdClick -> {
                // Click tracking applies only when the slot's result is an Ad whose item finished;
                // any other result or item state is ignored.
                val result = (resultBySlotId[action.slotId] as? SlotResult.Ad) ?: return
                val ad = (items[result.itemId] as? AdRule.Finished) ?: return
                // Returns when the slot has no state or the click was already reported, so click
                // tracking fires once per slot per response.
                if (pixelStates[action.slotId]?.adClicked != false) return
                // The flag is stored before the URLs go out, so a click action that arrives during
                // sending is still ignored.
                pixelStates = ItemsReducer.updateValue(pixelStates, action.slotId) { it.copy(adClicked = true) }
                // The ad's own click URLs come first, followed by the click URLs of each wrapper
                // in list order.
                val clickUrls = ad.content.beacons.clickTracking + ad
                        .wrappers
                        .flatMap { it.beacons.clickTracking }
                // Beacon URLs from the ad are sent as they stand, without UrlBuilder wrapping.
                for (url in clickUrls) send(url)
            }
            is AdEvent.AdIconClick -> {
                // Playback data supplies iconClickedId, which selects the icon below.
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val result = (resultBySlotId[action.slotId] as? SlotResult.Ad) ?: return
                val ad = (items[result.itemId] as? AdRule.Finished) ?: return
                // One icon-click report per slot, even if a different icon is clicked later.
                if (pixelStates[action.slotId]?.adIconClicked != false) return
                pixelStates = ItemsReducer.updateValue(pixelStates, action.slotId) { it.copy(adIconClicked = true) }
                val icons = ad.content.icons + ad
                        .wrappers
                        .flatMap { it.icons }
                // Only icons whose uniqueId equals the clicked id contribute; if nothing matches,
                // nothing is sent, yet the flag above stays set.
                for (url in icons.filter { it.uniqueId == adPlayback.iconClickedId }.flatMap { it.iconClickTracking }) {
                    send(url)
                }
            }
            is AdEvent.AdIconViewDisplay -> {
                // Unlike clicks, this branch has no dedup flag, so every display action resends
                // the view tracking of the displayed icon.
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val result = (resultBySlotId[action.slotId] as? SlotResult.Ad) ?: return
                val ad = (items[result.itemId] as? AdRule.Finished) ?: return
                // Collects icons from the ad content and from every wrapper, so a matching icon in
                // either place is reported.
                val icons = ad.content.icons + ad
                        .wrappers
                        .flatMap { it.icons }
                // Filters by iconDisplayedId; each matching icon may carry several view-tracking
                // URLs, and all of them are sent.
                for (url in icons.filter { it.uniqueId == adPlayback.iconDisplayedId }.flatMap { it.iconViewTracking }) {
                    send(url)
                }
            }
            is AdEvent.AdError -> {
                // Slot, playback, an Ad result and a finished item are all required before any
                // error reporting happens.
                val slot = slotById[action.slotId] ?: return
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val result = (resultBySlotId[action.slotId] as? SlotResult.Ad) ?: return
                val ad = (items[result.itemId] as? AdRule.Finished) ?: return
                // One error report per slot per response; later AdError actions for the slot
                // return here.
                if (pixelStates[action.slotId]?.adError != false) return
                pixelStates = ItemsReducer.updateValue(pixelStates, action.slotId) { it.copy(adError = true) }
                // The issue pixel always carries the PLAYBACK_ERROR code in its message. The phase
                // is "load" only for a CONNECTION_ERROR and "start" for any other playback error.
                send(UrlBuilder.buildPixelUrl(environment, TrackingUrlBuilder.buildAdIssueUrl(
                        packageName,
                        response.buyingCompanyId,
                        response.playerId,
                        ad.vendor,
                        slot.lowerCaseType(),
                        response.videoId,
                        "Mediafile playback failed with code ${ErrorReason.PLAYBACK_ERROR.rCode}",
                        if (adPlayback.error === ErrorType.CONNECTION_ERROR) "load" else "start",
                        "mobile-vdms",
                        playerVersion,
                        "vast_only",
                        response.sid,
                        slot.transactionId,
                        ad.ruleId,
                        ad.ruleCompanyId,
                        packageName,
                        ad.name,
                        uniqueVideoId,
                        Beacon.generate(),
                        ad.content.adId,
                        slot.podId,
                        "${slot.sequenceNumber}",
                        response.bckt,
                        response.expn,
                        ad.pblobId,
                        spaceId)))
                // After the pixel, the ad's own error URLs go out, followed by those of each
                // wrapper.
                val errorUrls = ad.content.beacons.error + ad
                        .wrappers
                        .flatMap { it.beacons.error }
                for (url in errorUrls) send(url)
            }
            is AdEvent.AdResume -> {
                // Resume handles both the first start and every later resume; the two cases are
                // told apart by adStarted.
                val slot = slotById[action.slotId] ?: return
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val result = (resultBySlotId[action.slotId] as? SlotResult.Ad) ?: return
                val ad = (items[result.itemId] as? AdRule.Finished) ?: return
                // The resume time is stored on every resume, even the first one, because AdPause
                // measures played time from it.
                pixelStates = ItemsReducer.updateValue(pixelStates, action.slotId) { it.copy(adLastTimeResumed = System.currentTimeMillis()) }
                // Resuming an ad that had already started fires the resume beacons.
                if (pixelStates[action.slotId]?.adPlaying == false
                        && pixelStates[action.slotId]?.adStarted == true) {
                    // Marks the slot as playing so that the next pause fires pause beacons.
                    pixelStates = ItemsReducer.updateValue(pixelStates, action.slotId) { it.copy(adPlaying = true) }
                    val playingUrls = ad.content.beacons.resume + ad
                            .wrappers
                            .flatMap { it.beacons.resume }
                    for (url in playingUrls) send(url)
                }
                // Everything below runs only once per slot: on a later resume, the started flag
                // ends the branch here.
                if (pixelStates[action.slotId]?.adStarted == true) return
                // Sets started and playing together; the resume-beacon check above needs adStarted
                // true, so the very first resume never sends resume beacons.
                pixelStates = ItemsReducer.updateValue(pixelStates, action.slotId) { it.copy(adStarted = true, adPlaying = true) }
                send(UrlBuilder.buildPixelUrl(environment, TrackingUrlBuilder.buildDalviTraFlowUrl(
                        packageName,
                        response.buyingCompanyId,
                        response.playerId,
                        ad.vendor,
                        slot.lowerCaseValue(),
                        response.videoId,
                        adPlayback.size?.width?.toString(),
                        adPlayback.size?.height?.toString(),
                        isAutoplayEnabled.toString(),
                        "started",
                        "mobile-vdms",
                        playerVersion,
                        "vast_only",
                        response.sid,
                        slot.transactionId,
                        ad.ruleId,
                        ad.ruleCompanyId,
                        packageName,
                        ad.name,
                        uniqueVideoId,
                        Beacon.generate(),
                        ad.content.adId,
                        slot.podId,
                        "${slot.sequenceNumber}",
                        response.bckt,
                        response.expn,
                        ad.pblobId,
                        spaceId)))
                // Concatenated in a fixed order: impression, start, then creativeView, each with
                // content URLs before wrapper URLs.
                val startedUrls = (ad.content.beacons.impression
                        + ad.wrappers.flatMap { it.beacons.impression }
                        + ad.content.beacons.start
                        + ad.wrappers.flatMap { it.beacons.start }
                        + ad.content.beacons.creativeView
                        + ad.wrappers.flatMap { it.beacons.creativeView })
                for (url in startedUrls) send(url)
                // Start report for the ad as a beacon URL; like the legacy request beacon, it
                // carries the idfa.
                send(UrlBuilder.buildBeaconUrl(environment, TrackingUrlBuilder.buildAdStartUrl(
                        packageName,
                        response.buyingCompanyId,
                        response.sid,
                        response.playerId,
                        ad.ruleId,
                        "vast_only",
                        packageName,
                        idfa,
                        uniqueVideoId,
                        Beacon.generate(),
                        response.bckt,
                        response.expn,
                        ad.pblobId,
                        spaceId)))
            }
            is AdEvent.AdPause -> {
                // Needs no slot or playback data, only the finished ad whose beacons are fired.
                val result = (resultBySlotId[action.slotId] as? SlotResult.Ad) ?: return
                val ad = (items[result.itemId] as? AdRule.Finished) ?: return
                // Adds the time since the last resume to the played time.
                pixelStates = ItemsReducer.updateValue(pixelStates, action.slotId) {
                    // max keeps a clock that is earlier than the stored resume time from
                    // subtracting played time. For example, a resume at 10000 and a pause at 14500
                    // add 4500 ms.
                    val pauseTime = System.currentTimeMillis()
                    it.copy(adTimePlayed = it.adTimePlayed + max(0L, pauseTime - it.adLastTimeResumed))
                }
                // Pause beacons fire only on a change from playing to paused, so repeated pauses
                // do not resend them.
                if (pixelStates[action.slotId]?.adPlaying == true) {
                    val pausedUrls = ad.content.beacons.pause + ad
                            .wrappers
                            .flatMap { it.beacons.pause }
                    for (url in pausedUrls) send(url)
                }
                // Cleared after the check above, so the next resume sees a paused ad that has
                // already started and fires resume beacons.
                pixelStates = ItemsReducer.updateValue(pixelStates, action.slotId) { it.copy(adPlaying = false) }
            }
            is AdEvent.AdSkip -> {
                // Skip needs the slot and playback data for both the flow pixel and the
                // played-time report.
                val slot = slotById[action.slotId] ?: return
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val result = (resultBySlotId[action.slotId] as? SlotResult.Ad) ?: return
                val ad = (items[result.itemId] as? AdRule.Finished) ?: return
                // Unlike the `!= false` guards, this equality check also skips when the slot has
                // no state; a repeated skip skips only the block, not the timed report below.
                if (pixelStates[action.slotId]?.adSkipped == false) {
                    pixelStates = ItemsReducer.updateValue(pixelStates, action.slotId) { it.copy(adSkipped = true) }
                    send(UrlBuilder.buildPixelUrl(environment, TrackingUrlBuilder.buildDalviTraFlowUrl(
                            packageName,
                            response.buyingCompanyId,
                            response.playerId,
                            ad.vendor,
                            slot.lowerCaseValue(),
                            response.videoId,
                            adPlayback.size?.width?.toString(),
                            adPlayback.size?.height?.toString(),
                            isAutoplayEnabled.toString(),
                            "skipped",
                            "mobile-vdms",
                            playerVersion,
                            "vast_only",
                            response.sid,
                            slot.transactionId,
                            ad.ruleId,
                            ad.ruleCompanyId,
                            packageName,
                            ad.name,
                            uniqueVideoId,
                            Beacon.generate(),
                            ad.content.adId,
                            slot.podId,
                            "${slot.sequenceNumber}",
                            response.bckt,
                            response.expn,
                            ad.pblobId,
                            spaceId)))
                    val skippedUrls = ad.content.beacons.skip + ad
                            .wrappers
                            .flatMap { it.beacons.skip }
                    for (url in skippedUrls) send(url)
                }
                // Runs on every skip, but sendTimedEvent reports once per slot, so only the first
                // of skip or finish sends the played time.
                sendTimedEvent(action.slotId, context, response, slot, ad, adPlayback, packageName)
            }
            is AdEvent.AdPosition -> {
                // Position updates drive all quartile reporting, so a quartile is sent only when a
                // position action arrives past its boundary.
                val slot = slotById[action.slotId] ?: return
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val result = (resultBySlotId[action.slotId] as? SlotResult.Ad) ?: return
                val ad = (items[result.itemId] as? AdRule.Finished) ?: return
                // Quartile reached so far (0..3) from the played share of the ad.
                val nextQuartile = min(((adPlayback.positionMs.toDouble() / adPlayback.durationMs) * 100).toInt() / 25, 3)
                // A null quartile counts as 0, so the first quartile to report is always 1.
                val hasReportedQuartile = pixelStates[action.slotId]?.adQuartile ?: 0
                // Lower quartiles after a seek back are ignored. An equal quartile passes this
                // check, but the loop below is then empty.
                if (nextQuartile < hasReportedQuartile) return
                pixelStates = ItemsReducer.updateValue(pixelStates, action.slotId) { it.copy(adQuartile = nextQuartile) }
                // Sends every quartile that was crossed since the last report, in order. For
                // example, a jump from 0 to 2 sends q1 and then q2 in one action.
                for (quartile in hasReportedQuartile + 1..nextQuartile) {
                    send(UrlBuilder.buildPixelUrl(environment, TrackingUrlBuilder.buildDalviTraFlowUrl(
                            packageName,
                            response.buyingCompanyId,
                            response.playerId,
                            ad.vendor,
                            slot.lowerCaseValue(),
                            response.videoId,
                            adPlayback.size?.width?.toString(),
                            adPlayback.size?.height?.toString(),
                            isAutoplayEnabled.toString(),
                            "q$quartile",
                            "mobile-vdms",
                            playerVersion,
                            "vast_only",
                            response.sid,
                            slot.transactionId,
                            ad.ruleId,
                            ad.ruleCompanyId,
                            packageName,
                            ad.name,
                            uniqueVideoId,
                            Beacon.generate(),
                            ad.content.adId,
                            slot.podId,
                            "${slot.sequenceNumber}",
                            response.bckt,
                            response.expn,
                            ad.pblobId,
                            spaceId)))
                    // Quartile 2 also sends the MRC ad-view pixel, once per slot because quartiles
                    // only move forward.
                    if (quartile == 2) {
                        send(UrlBuilder.buildPixelUrl(environment, TrackingUrlBuilder.buildMrcAdViewUrl(
                                packageName,
                                response.buyingCompanyId,
                                response.playerId,
                                ad.vendor,
                                isAutoplayEnabled.toString(),
                                slot.lowerCaseValue(),
                                "groupm",
                                response.videoId,
                                "mobile-vdms",
                                playerVersion,
                                response.sid,
                                packageName,
                                uniqueVideoId,
                                Beacon.generate(),
                                slot.podId,
                                "${slot.sequenceNumber}",
                                response.bckt,
                                response.expn,
                                ad.pblobId,
                                spaceId)))
                    }
                    // Quartile 1 maps to firstQuartile beacons, 2 to midpoint, and 3 to
                    // thirdQuartile, each with content URLs before wrapper URLs.
                    when (quartile) {
                        1 -> {
                            val firstQuartileUrls = ad.content.beacons.firstQuartile + ad
                                    .wrappers
                                    .flatMap { it.beacons.firstQuartile }
                            for (url in firstQuartileUrls) {
                                send(url)
                            }
                        }
                        2 -> {
                            val secondQuartileUrls = ad.content.beacons.midpoint + ad
                                    .wrappers
                                    .flatMap { it.beacons.midpoint }
                            for (url in secondQuartileUrls) {
                                send(url)
                            }
                        }
                        3 -> {
                            val thirdQuartileUrls = ad.content.beacons.thirdQuartile + ad
                                    .wrappers
                                    .flatMap { it.beacons.thirdQuartile }
                            for (url in thirdQuartileUrls) {
                                send(url)
                            }
                        }
                    }
                }
            }
            is AdEvent.AdFinish -> {
                // Finish requires the same slot, playback, result and item data as skip.
                val slot = slotById[action.slotId] ?: return
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val result = (resultBySlotId[action.slotId] as? SlotResult.Ad) ?: return
                val ad = (items[result.itemId] as? AdRule.Finished) ?: return
                // The finished pixel and complete beacons fire at most once per slot; a slot with
                // no state sends neither.
                if (pixelStates[action.slotId]?.adFinished == false) {
                    pixelStates = ItemsReducer.updateValue(pixelStates, action.slotId) { it.copy(adFinished = true) }
                    // The slot argument here comes from lowerCaseType, while the other flow pixels
                    // use lowerCaseValue.
                    send(UrlBuilder.buildPixelUrl(environment, TrackingUrlBuilder.buildDalviTraFlowUrl(
                            packageName,
                            response.buyingCompanyId,
                            response.playerId,
                            ad.vendor,
                            slot.lowerCaseType(),
                            response.videoId,
                            adPlayback.size?.width?.toString(),
                            adPlayback.size?.height?.toString(),
                            isAutoplayEnabled.toString(),
                            "finished",
                            "mobile-vdms",
                            playerVersion,
                            "vast_only",
                            response.sid,
                            slot.transactionId,
                            ad.ruleId,
                            ad.ruleCompanyId,
                            packageName,
                            ad.name,
                            uniqueVideoId,
                            Beacon.generate(),
                            ad.content.adId,
                            slot.podId,
                            "${slot.sequenceNumber}",
                            response.bckt,
                            response.expn,
                            ad.pblobId,
                            spaceId)))
                    // Complete URLs from the ad, followed by those of each wrapper.
                    val finishedUrls = ad.content.beacons.complete + ad
                            .wrappers
                            .flatMap { it.beacons.complete }
                    for (url in finishedUrls) send(url)
                }
                // Called even when the finish was already reported; the timed report guards itself
                // per slot.
                sendTimedEvent(action.slotId, context, response, slot, ad, adPlayback, packageName)
            }
        }
    }

    // Reports the played time of an ad once per slot.
    private fun sendTimedEvent(
            slotId: Int,
            context: Context,
            result: Result.Success,
            slot: PodSlot,
            ad: AdRule.Finished,
            adPlayback: AdPlayback,
            packageName: String
    ) {
        // Returns when the slot has no state or its time was already reported by an earlier skip
        // or finish.
        if (pixelStates[slotId]?.adTimeReported != false) return
        // The flag is set before reading the state back, so the copy read below already has
        // adTimeReported true and the same played time.
        pixelStates = ItemsReducer.updateValue(pixelStates, slotId) { it.copy(adTimeReported = true) }
        // Only reached if the entry is missing after the update above.
        val pixelState = pixelStates[slotId] ?: return
        // Played time and duration are sent in seconds, converted from milliseconds; for example,
        // 12500 ms becomes "12.5" and 30000 ms becomes "30.0". Only time added by earlier pauses
        // is counted, not time since the last resume.
        send(UrlBuilder.buildPixelUrl(context.environment, TrackingUrlBuilder.buildAdViewTimeUrl(
                packageName,
                result.buyingCompanyId,
                result.playerId,
                result.videoId,
                result.sid,
                "true",
                "mobile-vdms",
                context.playerVersion,
                context.uniqueVideoId,
                slot.transactionId,
                ad.ruleId,
                ad.content.adId,
                (pixelState.adTimePlayed / 1000.0).toString(),
                context.packageName,
                Math.random().toString(),
                (adPlayback.durationMs / 1000.0).toString(),
                slot.podId,
                "${slot.sequenceNumber}",
                result.bckt,
                result.expn,
                ad.pblobId,
                context.spaceId)))
    }

    /**
     * Lowercasing uses the root locale, so the result does not vary with device language
     * settings.
     */
    private fun PodSlot.lowerCaseType(): String = type.toLowerCase(Locale.ROOT)

    /**
     * The when is exhaustive over the three modes, so adding a new mode will not compile until a
     * code is chosen here.
     */
    private fun TimeoutMode.toCode(): String = when (this) {
        TimeoutMode.SOFT -> "1"
        TimeoutMode.HARD -> "2"
        TimeoutMode.NONE -> "0"
    }

    /**
     * Per-slot record of what has been sent. Boolean flags start false, and each one-shot branch
     * flips its flag before sending. adTimePlayed accumulates in milliseconds, adLastTimeResumed
     * holds the clock value of the latest resume, and adQuartile stays null until the first
     * position action.
     */
    private data class PixelSendState(
        val adQuartile: Int? = null,
        val adTimePlayed: Long = 0,
        val adLastTimeResumed: Long = 0,
        val adTimeReported: Boolean = false,
        val adClicked: Boolean = false,
        val adIconClicked: Boolean = false,
        val adPlaying: Boolean = false,
        val adStarted: Boolean = false,
        val adSkipped: Boolean = false,
        val adFinished: Boolean = false,
        val adError: Boolean = false
    )
}
