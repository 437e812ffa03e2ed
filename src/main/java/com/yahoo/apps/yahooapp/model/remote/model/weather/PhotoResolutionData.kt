package com.yahoo.apps.yahooapp.model.remote.model.weather

/**
 * data class for photo resolution data
 *
 */
data class PhotoResolutionData(val url: String,
                               val height: Int,
                               val width: Int,
                               val tag: String,
                               val is_landscape: Boolean)
