package com.yahoo.canvass.stream.data.entity.heartbeat

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a heartbeat: the number of users present on the context.
 */
data class HeartbeatResponse(@SerializedName("presence") val presence: Int = 0)
