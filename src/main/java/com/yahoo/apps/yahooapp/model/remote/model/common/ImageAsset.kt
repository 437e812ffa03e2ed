/*
 * Width, height, url and tag of one image, each possibly null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.common

data class ImageAsset(
    val width: Int?,
    val height: Int?,
    val url: String?,
    val tag: String?
)
