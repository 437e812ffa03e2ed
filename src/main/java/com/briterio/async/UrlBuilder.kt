package com.briterio.async

import com.dalvitra.rule.Environment

/**
 * Resolves the relative paths that TrackingUrlBuilder builds against the environment's hosts:
 * pixels go to the tracking host, beacons to the ad host.
 */
object UrlBuilder {
    @JvmStatic
    fun buildPixelUrl(environment: Environment, path: String): String = environment.trkUrl + path

    @JvmStatic
    fun buildBeaconUrl(environment: Environment, path: String): String = environment.adUrl + path
}
