/*
 * Gson reads the JSON "config" field into clientAppConfig, which stays null when the key is
 * absent.
 */
package com.yahoo.canvass.stream.data.entity.app.config

import com.google.gson.annotations.SerializedName

data class ClientAppConfigWrapper(
    @SerializedName(value = "config") val clientAppConfig: ClientAppConfig? = null
)
