/*
 * Name, display name, url, premium flag, image and logo, all nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.common

data class Provider(
    val image: Image?,
    val logo: Image?,
    val isPremiumProvider: Boolean?,
    val name: String?,
    val displayName: String?,
    val url: String?
)
