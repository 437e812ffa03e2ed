/*
 * Wraps one Vote so Gson maps it to the "abuseVote" key.
 */
package com.yahoo.canvass.stream.data.entity.vote

import com.google.gson.annotations.SerializedName

data class AbuseVote (
    @field:SerializedName("abuseVote")
    val vote: Vote? = null
)
