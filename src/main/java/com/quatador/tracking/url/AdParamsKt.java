/*
 * Builds tracking event payloads as a pair of an event name ("ad_oppty" or "ad_call") and a map of
 * parameter names to values. Values may be null, and Kotlin's mapOf keeps the keys in the order
 * they are listed.
 */
package com.quatador.tracking.url;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

public
final class AdParamsKt {
  /**
   * Default-argument variant: every bit set in mask replaces the matching argument with null.
   */
  public static
  Pair adOpportunityParamsDefault(String pos, String taken, String vrmsdk, String vrmver, int mask) {
    // For mask 0x11, pos and vrmsdk become null while taken and vrmver are kept; bits 2 and 4 are
    // never tested, and ntwk, medS, pblob_id and plcid are passed as null whatever the mask is.
    return adOpportunityParams((mask & 1) != 0 ? null : pos, null, null, (mask & 8) != 0 ? null : taken, (mask & 0x10) != 0 ? null : vrmsdk, (mask & 0x20) != 0 ? null : vrmver, null, null);
  }

  public static
  final Pair<String, Map<String, String>> adOpportunityParams(String pos,
                                                              String ntwk, String medS, String taken,
                                                              String vrmsdk, String vrmver, String pblob_id,
                                                              String plcid) {
    // Every key is present in the map even when its value is null, so the map always has eight
    // entries.
    return new Pair<>("ad_oppty", MapsKt.mapOf(TuplesKt.to("pos", pos), TuplesKt.to("ntwk", ntwk), TuplesKt.to("medS", medS), TuplesKt.to("taken", taken), TuplesKt.to("vrmsdk", vrmsdk), TuplesKt.to("vrmver", vrmver), TuplesKt.to("pblob_id", pblob_id), TuplesKt.to("plcid", plcid)));
  }

  public static
  final Pair<String, Map<String, String>> adCallParams(String ntwk, String ad_sys, String medS, String pos, String adSeq, String r_code, String vrmsdk, String vrmver, String pblob_id, String plcid) {
    // mtype is fixed to "video/mp4" whatever the arguments are, giving eleven entries in the map.
    return new Pair<String, Map<String, String>>("ad_call", MapsKt.mapOf(TuplesKt.to("mtype", "video/mp4"), TuplesKt.to("ntwk", ntwk), TuplesKt.to("ad_sys", ad_sys), TuplesKt.to("medS", medS), TuplesKt.to("pos", pos), TuplesKt.to("adSeq", adSeq), TuplesKt.to("r_code", r_code), TuplesKt.to("vrmsdk", vrmsdk), TuplesKt.to("vrmver", vrmver), TuplesKt.to("pblob_id", pblob_id), TuplesKt.to("plcid", plcid)));
  }
}
