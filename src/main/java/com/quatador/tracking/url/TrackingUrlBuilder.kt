/*
 * Builds relative GIF tracking paths with form-encoded query strings, one method per event type.
 * Each method lays out "key=value" strings in a fixed order: required fields are always present,
 * and optional ones become null when their argument is null. filterNotNull drops those nulls and
 * the literal null placeholders, and joinToString("&") joins what remains. The result is placed
 * after the '?' of a fixed path under trk/ or ads/. The object holds no state, so no call depends
 * on an earlier one.
 */
package com.quatador.tracking.url

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Builds the relative paths, with their query strings, of the tracking endpoints.
 * Parameters that are null are left out of the query string.
 */
object TrackingUrlBuilder {
    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun buildContextStartedUrl(
        app_id: String,
        bcid: String,
        pid: String,
        vid: String?,
        pt: String?,
        pv: String?,
        sid: String?,
        r: String,
        seq: String?,
        vvuid: String?,
        cb: String,
        bckt: String?,
        expn: String?,
        spaceid: String
    ): String {
        // Example with only the required fields, app_id="a", bcid="b", pid="p", r="x y", cb="1"
        // and spaceid="9": the result is
        // "trk/context-started.gif?app_id=a&bcid=b&pid=p&r=x+y&cb=1&spaceid=9". URLEncoder turns
        // the space into '+' and would turn '&' into %26, so a value can never split a pair. The
        // joined string is passed as a format argument, not as the format itself, so a '%' in a
        // value is not read as a specifier.
        return String.format(
            "trk/context-started.gif?%s",
            listOf(
                "app_id=${URLEncoder.encode(app_id, "UTF-8")}",
                "bcid=${URLEncoder.encode(bcid, "UTF-8")}",
                "pid=${URLEncoder.encode(pid, "UTF-8")}",
                null,
                vid?.let { "vid=${URLEncoder.encode(it, "UTF-8")}" },
                pt?.let { "pt=${URLEncoder.encode(it, "UTF-8")}" },
                pv?.let { "pv=${URLEncoder.encode(it, "UTF-8")}" },
                sid?.let { "sid=${URLEncoder.encode(it, "UTF-8")}" },
                "r=${URLEncoder.encode(r, "UTF-8")}",
                seq?.let { "seq=${URLEncoder.encode(it, "UTF-8")}" },
                vvuid?.let { "vvuid=${URLEncoder.encode(it, "UTF-8")}" },
                null,
                null,
                "cb=${URLEncoder.encode(cb, "UTF-8")}",
                null,
                bckt?.let { "bckt=${URLEncoder.encode(it, "UTF-8")}" },
                expn?.let { "expn=${URLEncoder.encode(it, "UTF-8")}" },
                "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}",
            ).filterNotNull().joinToString("&")
        )
    }

    /**
     * Builds the video-play path. It uses the same scheme as context-started, but vid is required
     * and always written. The optional vpt, w, h and ts may each be null.
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun buildVideoPlayUrl(
        app_id: String,
        bcid: String,
        pid: String,
        vid: String,
        vpt: String?,
        w: String?,
        h: String?,
        pt: String?,
        pv: String?,
        sid: String?,
        ts: String?,
        r: String,
        seq: String?,
        vvuid: String?,
        cb: String,
        bckt: String?,
        expn: String?,
        spaceid: String
    ): String {
        // Pairs come out in list order, so ts appears after sid and before r whenever it is set.
        // The literal null entries are removed by filterNotNull, so they never produce an empty
        // "&&" gap. Example: with vpt="pre" and every other optional null, the query is app_id,
        // bcid, pid, vid, vpt=pre, r, cb, spaceid.
        return String.format(
            "trk/video-play.gif?%s",
            listOf(
                "app_id=${URLEncoder.encode(app_id, "UTF-8")}",
                "bcid=${URLEncoder.encode(bcid, "UTF-8")}",
                "pid=${URLEncoder.encode(pid, "UTF-8")}",
                "vid=${URLEncoder.encode(vid, "UTF-8")}",
                null,
                vpt?.let { "vpt=${URLEncoder.encode(it, "UTF-8")}" },
                w?.let { "w=${URLEncoder.encode(it, "UTF-8")}" },
                h?.let { "h=${URLEncoder.encode(it, "UTF-8")}" },
                pt?.let { "pt=${URLEncoder.encode(it, "UTF-8")}" },
                pv?.let { "pv=${URLEncoder.encode(it, "UTF-8")}" },
                sid?.let { "sid=${URLEncoder.encode(it, "UTF-8")}" },
                ts?.let { "ts=${URLEncoder.encode(it, "UTF-8")}" },
                "r=${URLEncoder.encode(r, "UTF-8")}",
                seq?.let { "seq=${URLEncoder.encode(it, "UTF-8")}" },
                vvuid?.let { "vvuid=${URLEncoder.encode(it, "UTF-8")}" },
                null,
                null,
                "cb=${URLEncoder.encode(cb, "UTF-8")}",
                null,
                bckt?.let { "bckt=${URLEncoder.encode(it, "UTF-8")}" },
                expn?.let { "expn=${URLEncoder.encode(it, "UTF-8")}" },
                "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}",
            ).filterNotNull().joinToString("&")
        )
    }

    @JvmStatic
    fun buildAdRequestUrl(
        app_id: String,
        bcid: String,
        pid: String,
        at: String,
        vid: String?,
        pt: String?,
        ps: String?,
        pv: String?,
        sid: String?,
        r: String,
        vvuid: String?,
        cb: String,
        bckt: String?,
        expn: String?,
        spaceid: String
    ): String {
        // The catch hands the same exception object back to the caller, so any failure from
        // URLEncoder or String.format surfaces exactly as thrown.
        return try {
            // Example: with at="pre", ps="300x250" and every other optional null, the query reads
            // app_id, bcid, pid, at=pre, ps=300x250, r, cb, spaceid. The 'x' in ps needs no
            // escaping.
            String.format(
                "trk/ad-request.gif?%s",
                listOf(
                    "app_id=${URLEncoder.encode(app_id, "UTF-8")}",
                    "bcid=${URLEncoder.encode(bcid, "UTF-8")}",
                    "pid=${URLEncoder.encode(pid, "UTF-8")}",
                    "at=${URLEncoder.encode(at, "UTF-8")}",
                    null,
                    vid?.let { "vid=${URLEncoder.encode(it, "UTF-8")}" },
                    null,
                    pt?.let { "pt=${URLEncoder.encode(it, "UTF-8")}" },
                    ps?.let { "ps=${URLEncoder.encode(it, "UTF-8")}" },
                    null,
                    pv?.let { "pv=${URLEncoder.encode(it, "UTF-8")}" },
                    sid?.let { "sid=${URLEncoder.encode(it, "UTF-8")}" },
                    "r=${URLEncoder.encode(r, "UTF-8")}",
                    vvuid?.let { "vvuid=${URLEncoder.encode(it, "UTF-8")}" },
                    "cb=${URLEncoder.encode(cb, "UTF-8")}",
                    null,
                    bckt?.let { "bckt=${URLEncoder.encode(it, "UTF-8")}" },
                    expn?.let { "expn=${URLEncoder.encode(it, "UTF-8")}" },
                    "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}",
                ).filterNotNull().joinToString("&")
            )

        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * Builds the path under ads/ rather than trk/. Here bcid and r are optional, and only app_id,
     * pid, cb and spaceid are always written. uuid and rid appear only in this method and in
     * buildAdStartUrl.
     */
    @JvmStatic
    fun buildLegacyAdRequestUrl(
        app_id: String,
        bcid: String?,
        pid: String,
        rid: String?,
        ps: String?,
        r: String?,
        uuid: String?,
        vvuid: String?,
        cb: String,
        bckt: String?,
        expn: String?,
        pblob_id: String?,
        spaceid: String
    ): String {
        // Exceptions from encoding propagate to the caller unchanged.
        return try {
            // Example: with bcid=null and r=null, the query starts "app_id=…&pid=…" with no bcid
            // pair, and no r pair appears before cb. spaceid is still the last pair because it is
            // non-null.
            String.format(
                "ads/ad-request.gif?%s",
                listOf(
                    "app_id=${URLEncoder.encode(app_id, "UTF-8")}",
                    bcid?.let { "bcid=${URLEncoder.encode(it, "UTF-8")}" },
                    "pid=${URLEncoder.encode(pid, "UTF-8")}",
                    null,
                    rid?.let { "rid=${URLEncoder.encode(it, "UTF-8")}" },
                    ps?.let { "ps=${URLEncoder.encode(it, "UTF-8")}" },
                    r?.let { "r=${URLEncoder.encode(it, "UTF-8")}" },
                    uuid?.let { "uuid=${URLEncoder.encode(it, "UTF-8")}" },
                    vvuid?.let { "vvuid=${URLEncoder.encode(it, "UTF-8")}" },
                    "cb=${URLEncoder.encode(cb, "UTF-8")}",
                    null,
                    bckt?.let { "bckt=${URLEncoder.encode(it, "UTF-8")}" },
                    expn?.let { "expn=${URLEncoder.encode(it, "UTF-8")}" },
                    null,
                    pblob_id?.let { "pblob_id=${URLEncoder.encode(it, "UTF-8")}" },
                    "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
                ).filterNotNull().joinToString("&")
            )

        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * Builds the ad-issue path, which has the widest field set after the flow event. Its required
     * fields are app_id, bcid, pid, v, at, r, cb and spaceid. The rest, including aid, poid, adseq
     * and pblob_id, are written only when non-null.
     */
    @JvmStatic
    fun buildAdIssueUrl(
        app_id: String,
        bcid: String,
        pid: String,
        v: String,
        at: String,
        vid: String?,
        dt: String?,
        stg: String?,
        pt: String?,
        pv: String?,
        ps: String?,
        sid: String?,
        txid: String?,
        rid: String?,
        rcid: String?,
        r: String,
        aen: String?,
        vvuid: String?,
        cb: String,
        aid: String?,
        poid: String?,
        adseq: String?,
        bckt: String?,
        expn: String?,
        pblob_id: String?,
        spaceid: String
    ): String {
        // Any exception thrown while building the list or formatting leaves this method as is.
        return try {
            // The order is fixed by this list, not by the parameter list. Both follow the same
            // sequence here, so a new field inserted into one should be placed to match in the
            // other to keep the query order predictable. aid is written right after cb, and
            // pblob_id right before spaceid.
            String.format(
                "trk/ad-issue.gif?%s",
                listOf(
                    "app_id=${URLEncoder.encode(app_id, "UTF-8")}",
                    "bcid=${URLEncoder.encode(bcid, "UTF-8")}",
                    "pid=${URLEncoder.encode(pid, "UTF-8")}",
                    "v=${URLEncoder.encode(v, "UTF-8")}",
                    "at=${URLEncoder.encode(at, "UTF-8")}",
                    null,
                    vid?.let { "vid=${URLEncoder.encode(it, "UTF-8")}" },
                    dt?.let { "dt=${URLEncoder.encode(it, "UTF-8")}" },
                    stg?.let { "stg=${URLEncoder.encode(it, "UTF-8")}" },
                    pt?.let { "pt=${URLEncoder.encode(it, "UTF-8")}" },
                    pv?.let { "pv=${URLEncoder.encode(it, "UTF-8")}" },
                    ps?.let { "ps=${URLEncoder.encode(it, "UTF-8")}" },
                    sid?.let { "sid=${URLEncoder.encode(it, "UTF-8")}" },
                    txid?.let { "txid=${URLEncoder.encode(it, "UTF-8")}" },
                    rid?.let { "rid=${URLEncoder.encode(it, "UTF-8")}" },
                    rcid?.let { "rcid=${URLEncoder.encode(it, "UTF-8")}" },
                    "r=${URLEncoder.encode(r, "UTF-8")}",
                    aen?.let { "aen=${URLEncoder.encode(it, "UTF-8")}" },
                    vvuid?.let { "vvuid=${URLEncoder.encode(it, "UTF-8")}" },
                    "cb=${URLEncoder.encode(cb, "UTF-8")}",
                    aid?.let { "aid=${URLEncoder.encode(it, "UTF-8")}" },
                    null,
                    poid?.let { "poid=${URLEncoder.encode(it, "UTF-8")}" },
                    adseq?.let { "adseq=${URLEncoder.encode(it, "UTF-8")}" },
                    bckt?.let { "bckt=${URLEncoder.encode(it, "UTF-8")}" },
                    expn?.let { "expn=${URLEncoder.encode(it, "UTF-8")}" },
                    null,
                    pblob_id?.let { "pblob_id=${URLEncoder.encode(it, "UTF-8")}" },
                    "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}",
                ).filterNotNull().joinToString("&")
            )
        } catch (e: Exception) {
            // Rethrows the caught exception itself, so its type and stack trace reach the caller.
            throw e
        }
    }

    /**
     * Builds the ad-view-time path. The slot parameter is written under the key "s", not "slot",
     * so slot="2" yields "s=2". Only app_id, bcid, pid, r, cb and spaceid are required, and t and
     * al are written when set.
     */
    @JvmStatic
    fun buildAdViewTimeUrl(
        app_id: String,
        bcid: String,
        pid: String,
        vid: String?,
        sid: String?,
        slot: String?,
        pt: String?,
        pv: String?,
        vvuid: String?,
        txid: String?,
        rid: String?,
        adid: String?,
        t: String?,
        r: String,
        cb: String,
        al: String?,
        poid: String?,
        adseq: String?,
        bckt: String?,
        expn: String?,
        pblob_id: String?,
        spaceid: String
    ): String {
        // A failure inside the list or the format call leaves this method unchanged.
        return try {
            // Example: with slot="2", t="1500" and every other optional null, the query is app_id,
            // bcid, pid, s=2, t=1500, r, cb, spaceid. The null placeholder after bcid is dropped,
            // so pid follows bcid directly.
            String.format(
                "trk/ad-view-time.gif?%s",
                listOf(
                    "app_id=${URLEncoder.encode(app_id, "UTF-8")}",
                    "bcid=${URLEncoder.encode(bcid, "UTF-8")}",
                    null,
                    "pid=${URLEncoder.encode(pid, "UTF-8")}",
                    vid?.let { "vid=${URLEncoder.encode(it, "UTF-8")}" },
                    sid?.let { "sid=${URLEncoder.encode(it, "UTF-8")}" },
                    slot?.let { "s=${URLEncoder.encode(it, "UTF-8")}" },
                    pt?.let { "pt=${URLEncoder.encode(it, "UTF-8")}" },
                    pv?.let { "pv=${URLEncoder.encode(it, "UTF-8")}" },
                    vvuid?.let { "vvuid=${URLEncoder.encode(it, "UTF-8")}" },
                    txid?.let { "txid=${URLEncoder.encode(it, "UTF-8")}" },
                    rid?.let { "rid=${URLEncoder.encode(it, "UTF-8")}" },
                    adid?.let { "adid=${URLEncoder.encode(it, "UTF-8")}" },
                    t?.let { "t=${URLEncoder.encode(it, "UTF-8")}" },
                    "r=${URLEncoder.encode(r, "UTF-8")}",
                    "cb=${URLEncoder.encode(cb, "UTF-8")}",
                    al?.let { "al=${URLEncoder.encode(it, "UTF-8")}" },
                    null,
                    poid?.let { "poid=${URLEncoder.encode(it, "UTF-8")}" },
                    adseq?.let { "adseq=${URLEncoder.encode(it, "UTF-8")}" },
                    bckt?.let { "bckt=${URLEncoder.encode(it, "UTF-8")}" },
                    expn?.let { "expn=${URLEncoder.encode(it, "UTF-8")}" },
                    null,
                    pblob_id?.let { "pblob_id=${URLEncoder.encode(it, "UTF-8")}" },
                    "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
                ).filterNotNull().joinToString("&")
            )

        } catch (e: Exception) {
            // The caught exception is rethrown as is, so callers see the same type as from the
            // other builders.
            throw e
        }
    }

    /**
     * Builds the trk/ad-engine-request path. It takes the same fields as buildAdIssueUrl minus dt,
     * stg and aid, with v and at required.
     */
    @JvmStatic
    fun buildDalviTraRequestUrl(
        app_id: String,
        bcid: String,
        pid: String,
        v: String,
        at: String,
        vid: String?,
        pt: String?,
        pv: String?,
        ps: String?,
        sid: String?,
        txid: String?,
        rid: String?,
        rcid: String?,
        r: String,
        aen: String?,
        vvuid: String?,
        cb: String,
        poid: String?,
        adseq: String?,
        bckt: String?,
        expn: String?,
        pblob_id: String?,
        spaceid: String
    ): String {
        // Exceptions are not wrapped, so callers catch the URLEncoder or format exception
        // directly.
        return try {
            // Pairs appear in list order. rcid follows rid, and aen follows r. The two null
            // placeholders, after cb and after expn, never reach the output.
            String.format(
                "trk/ad-engine-request.gif?%s",
                listOf(
                    "app_id=${URLEncoder.encode(app_id, "UTF-8")}",
                    "bcid=${URLEncoder.encode(bcid, "UTF-8")}",
                    "pid=${URLEncoder.encode(pid, "UTF-8")}",
                    "v=${URLEncoder.encode(v, "UTF-8")}",
                    "at=${URLEncoder.encode(at, "UTF-8")}",
                    null,
                    vid?.let { "vid=${URLEncoder.encode(it, "UTF-8")}" },
                    pt?.let { "pt=${URLEncoder.encode(it, "UTF-8")}" },
                    pv?.let { "pv=${URLEncoder.encode(it, "UTF-8")}" },
                    ps?.let { "ps=${URLEncoder.encode(it, "UTF-8")}" },
                    sid?.let { "sid=${URLEncoder.encode(it, "UTF-8")}" },
                    txid?.let { "txid=${URLEncoder.encode(it, "UTF-8")}" },
                    rid?.let { "rid=${URLEncoder.encode(it, "UTF-8")}" },
                    rcid?.let { "rcid=${URLEncoder.encode(it, "UTF-8")}" },
                    "r=${URLEncoder.encode(r, "UTF-8")}",
                    aen?.let { "aen=${URLEncoder.encode(it, "UTF-8")}" },
                    vvuid?.let { "vvuid=${URLEncoder.encode(it, "UTF-8")}" },
                    "cb=${URLEncoder.encode(cb, "UTF-8")}",
                    null,
                    poid?.let { "poid=${URLEncoder.encode(it, "UTF-8")}" },
                    adseq?.let { "adseq=${URLEncoder.encode(it, "UTF-8")}" },
                    bckt?.let { "bckt=${URLEncoder.encode(it, "UTF-8")}" },
                    expn?.let { "expn=${URLEncoder.encode(it, "UTF-8")}" },
                    null,
                    pblob_id?.let { "pblob_id=${URLEncoder.encode(it, "UTF-8")}" },
                    "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
                ).filterNotNull().joinToString("&")
            )
        } catch (e: Exception) {
            // The same exception instance goes back to the caller.
            throw e
        }

    }

    @JvmStatic
    @JvmOverloads
    fun buildDalviTraResponseUrl(
        app_id: String,
        bcid: String,
        pid: String,
        v: String,
        at: String,
        ar: String,
        aert: String?=null,
        vid: String?=null,
        to: String?=null,
        ft: String?=null,
        pt: String?=null,
        pv: String?=null,
        ps: String?=null,
        sid: String?=null,
        txid: String?=null,
        rid: String?=null,
        rcid: String?=null,
        r: String,
        aen: String?=null,
        vvuid: String?=null,
        cb: String,
        poid: String?=null,
        adseq: String?=null,
        bckt: String?=null,
        expn: String?=null,
        pblob_id: String?=null,
        spaceid: String
    ): String {
        // Any exception from encoding or formatting is passed up unchanged.
        return try {
            // Example: a call with only the required arguments yields app_id, bcid, pid, v, at,
            // ar, r, cb, spaceid joined by '&'. aert, to and ft are written between ar and pt only
            // when set.
            String.format(
                "trk/ad-engine-response.gif?%s",
                listOf(
                    "app_id=${URLEncoder.encode(app_id, "UTF-8")}",
                    "bcid=${URLEncoder.encode(bcid, "UTF-8")}",
                    "pid=${URLEncoder.encode(pid, "UTF-8")}",
                    "v=${URLEncoder.encode(v, "UTF-8")}",
                    "at=${URLEncoder.encode(at, "UTF-8")}",
                    "ar=${URLEncoder.encode(ar, "UTF-8")}",
                    null,
                    aert?.let { "aert=${URLEncoder.encode(it, "UTF-8")}" },
                    vid?.let { "vid=${URLEncoder.encode(it, "UTF-8")}" },
                    to?.let { "to=${URLEncoder.encode(it, "UTF-8")}" },
                    ft?.let { "ft=${URLEncoder.encode(it, "UTF-8")}" },
                    pt?.let { "pt=${URLEncoder.encode(it, "UTF-8")}" },
                    pv?.let { "pv=${URLEncoder.encode(it, "UTF-8")}" },
                    ps?.let { "ps=${URLEncoder.encode(it, "UTF-8")}" },
                    sid?.let { "sid=${URLEncoder.encode(it, "UTF-8")}" },
                    txid?.let { "txid=${URLEncoder.encode(it, "UTF-8")}" },
                    rid?.let { "rid=${URLEncoder.encode(it, "UTF-8")}" },
                    rcid?.let { "rcid=${URLEncoder.encode(it, "UTF-8")}" },
                    "r=${URLEncoder.encode(r, "UTF-8")}",
                    aen?.let { "aen=${URLEncoder.encode(it, "UTF-8")}" },
                    vvuid?.let { "vvuid=${URLEncoder.encode(it, "UTF-8")}" },
                    "cb=${URLEncoder.encode(cb, "UTF-8")}",
                    null,
                    poid?.let { "poid=${URLEncoder.encode(it, "UTF-8")}" },
                    adseq?.let { "adseq=${URLEncoder.encode(it, "UTF-8")}" },
                    bckt?.let { "bckt=${URLEncoder.encode(it, "UTF-8")}" },
                    expn?.let { "expn=${URLEncoder.encode(it, "UTF-8")}" },
                    null,
                    pblob_id?.let { "pblob_id=${URLEncoder.encode(it, "UTF-8")}" },
                    "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
                ).filterNotNull().joinToString("&")
            )

        } catch (e: Exception) {
            // Rethrows the caught exception without change.
            throw e
        }
    }

    /**
     * Builds the trk/ad-engine-flow path. Its required fields are app_id, bcid, pid, v, at, ap, r,
     * cb and spaceid. w and h are optional and written right after vid.
     */
    @JvmStatic
    fun buildDalviTraFlowUrl(
        app_id: String,
        bcid: String,
        pid: String,
        v: String,
        at: String,
        vid: String?,
        w: String?,
        h: String?,
        ap: String,
        stg: String?,
        pt: String?,
        pv: String?,
        ps: String?,
        sid: String?,
        txid: String?,
        rid: String?,
        rcid: String?,
        r: String,
        aen: String?,
        vvuid: String?,
        cb: String,
        aid: String?,
        poid: String?,
        adseq: String?,
        bckt: String?,
        expn: String?,
        pblob_id: String?,
        spaceid: String
    ): String {
        // Exceptions from the list or the format call reach the caller unchanged.
        return try {
            // ap is required but sits after w and h in the output. Example: with w="640", h="360"
            // and ap="1", the query contains "w=640&h=360&ap=1" right after any vid pair.
            String.format(
                "trk/ad-engine-flow.gif?%s",
                listOf(
                    "app_id=${URLEncoder.encode(app_id, "UTF-8")}",
                    "bcid=${URLEncoder.encode(bcid, "UTF-8")}",
                    "pid=${URLEncoder.encode(pid, "UTF-8")}",
                    "v=${URLEncoder.encode(v, "UTF-8")}",
                    "at=${URLEncoder.encode(at, "UTF-8")}",
                    null,
                    vid?.let { "vid=${URLEncoder.encode(it, "UTF-8")}" },
                    w?.let { "w=${URLEncoder.encode(it, "UTF-8")}" },
                    h?.let { "h=${URLEncoder.encode(it, "UTF-8")}" },
                    "ap=${URLEncoder.encode(ap, "UTF-8")}",
                    stg?.let { "stg=${URLEncoder.encode(it, "UTF-8")}" },
                    pt?.let { "pt=${URLEncoder.encode(it, "UTF-8")}" },
                    pv?.let { "pv=${URLEncoder.encode(it, "UTF-8")}" },
                    ps?.let { "ps=${URLEncoder.encode(it, "UTF-8")}" },
                    sid?.let { "sid=${URLEncoder.encode(it, "UTF-8")}" },
                    txid?.let { "txid=${URLEncoder.encode(it, "UTF-8")}" },
                    rid?.let { "rid=${URLEncoder.encode(it, "UTF-8")}" },
                    rcid?.let { "rcid=${URLEncoder.encode(it, "UTF-8")}" },
                    "r=${URLEncoder.encode(r, "UTF-8")}",
                    aen?.let { "aen=${URLEncoder.encode(it, "UTF-8")}" },
                    vvuid?.let { "vvuid=${URLEncoder.encode(it, "UTF-8")}" },
                    "cb=${URLEncoder.encode(cb, "UTF-8")}",
                    aid?.let { "aid=${URLEncoder.encode(it, "UTF-8")}" },
                    null,
                    poid?.let { "poid=${URLEncoder.encode(it, "UTF-8")}" },
                    adseq?.let { "adseq=${URLEncoder.encode(it, "UTF-8")}" },
                    bckt?.let { "bckt=${URLEncoder.encode(it, "UTF-8")}" },
                    expn?.let { "expn=${URLEncoder.encode(it, "UTF-8")}" },
                    null,
                    pblob_id?.let { "pblob_id=${URLEncoder.encode(it, "UTF-8")}" },
                    "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
                ).filterNotNull().joinToString("&")
            )
        } catch (e: Exception) {
            // The same exception object is rethrown to the caller.
            throw e
        }
    }

    /**
     * Builds the trk/mrc-ad-view path. v, ap, at and vstd are required and always written, in that
     * order, right after pid. vid, pt, pv, sid, vvuid, poid, adseq, bckt, expn and pblob_id are
     * optional.
     */
    @JvmStatic
    fun buildMrcAdViewUrl(
        app_id: String,
        bcid: String,
        pid: String,
        v: String,
        ap: String,
        at: String,
        vstd: String,
        vid: String?,
        pt: String?,
        pv: String?,
        sid: String?,
        r: String,
        vvuid: String?,
        cb: String,
        poid: String?,
        adseq: String?,
        bckt: String?,
        expn: String?,
        pblob_id: String?,
        spaceid: String
    ): String {
        // Any failure while encoding propagates to the caller as is.
        return try {
            // Example: with vid="v1" and every other optional null, the query is app_id, bcid,
            // pid, v, ap, at, vstd, vid=v1, r, cb, spaceid. The null right after vid is dropped.
            String.format(
                "trk/mrc-ad-view.gif?%s",
                listOf(
                    "app_id=${URLEncoder.encode(app_id, "UTF-8")}",
                    "bcid=${URLEncoder.encode(bcid, "UTF-8")}",
                    "pid=${URLEncoder.encode(pid, "UTF-8")}",
                    "v=${URLEncoder.encode(v, "UTF-8")}",
                    "ap=${URLEncoder.encode(ap, "UTF-8")}",
                    "at=${URLEncoder.encode(at, "UTF-8")}",
                    "vstd=${URLEncoder.encode(vstd, "UTF-8")}",
                    vid?.let { "vid=${URLEncoder.encode(it, "UTF-8")}" },
                    null,
                    pt?.let { "pt=${URLEncoder.encode(it, "UTF-8")}" },
                    pv?.let { "pv=${URLEncoder.encode(it, "UTF-8")}" },
                    sid?.let { "sid=${URLEncoder.encode(it, "UTF-8")}" },
                    "r=${URLEncoder.encode(r, "UTF-8")}",
                    vvuid?.let { "vvuid=${URLEncoder.encode(it, "UTF-8")}" },
                    "cb=${URLEncoder.encode(cb, "UTF-8")}",
                    null,
                    poid?.let { "poid=${URLEncoder.encode(it, "UTF-8")}" },
                    adseq?.let { "adseq=${URLEncoder.encode(it, "UTF-8")}" },
                    bckt?.let { "bckt=${URLEncoder.encode(it, "UTF-8")}" },
                    expn?.let { "expn=${URLEncoder.encode(it, "UTF-8")}" },
                    null,
                    pblob_id?.let { "pblob_id=${URLEncoder.encode(it, "UTF-8")}" },
                    "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
                ).filterNotNull().joinToString("&")
            )
        } catch (e: Exception) {
            // Rethrows the caught exception unchanged.
            throw e
        }
    }

    /**
     * Builds the ads/ad-start path. Unlike the trk/ builders, sid is required and written before
     * pid, while bcid and r are optional. The other fields match buildLegacyAdRequestUrl.
     */
    @JvmStatic
    fun buildAdStartUrl(
        app_id: String,
        bcid: String?,
        sid: String,
        pid: String,
        rid: String?,
        ps: String?,
        r: String?,
        uuid: String?,
        vvuid: String?,
        cb: String,
        bckt: String?,
        expn: String?,
        pblob_id: String?,
        spaceid: String
    ): String {
        // Exceptions raised inside the try reach the caller unchanged.
        return try {
            // Example: with bcid=null, sid="s1" and pid="p", the query begins
            // "app_id=…&sid=s1&pid=p". It always ends with the spaceid pair, since spaceid is
            // non-null and last.
            String.format(
                "ads/ad-start.gif?%s",
                listOf(
                    "app_id=${URLEncoder.encode(app_id, "UTF-8")}",
                    bcid?.let { "bcid=${URLEncoder.encode(it, "UTF-8")}" },
                    "sid=${URLEncoder.encode(sid, "UTF-8")}",
                    "pid=${URLEncoder.encode(pid, "UTF-8")}",
                    null,
                    rid?.let { "rid=${URLEncoder.encode(it, "UTF-8")}" },
                    ps?.let { "ps=${URLEncoder.encode(it, "UTF-8")}" },
                    r?.let { "r=${URLEncoder.encode(it, "UTF-8")}" },
                    uuid?.let { "uuid=${URLEncoder.encode(it, "UTF-8")}" },
                    vvuid?.let { "vvuid=${URLEncoder.encode(it, "UTF-8")}" },
                    "cb=${URLEncoder.encode(cb, "UTF-8")}",
                    null,
                    bckt?.let { "bckt=${URLEncoder.encode(it, "UTF-8")}" },
                    expn?.let { "expn=${URLEncoder.encode(it, "UTF-8")}" },
                    null,
                    pblob_id?.let { "pblob_id=${URLEncoder.encode(it, "UTF-8")}" },
                    "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
                ).filterNotNull().joinToString("&")
            )

        } catch (e: Exception) {
            // The caught exception is rethrown, so the method has no fallback result.
            throw e
        }
    }
}
