/*
 * Wraps one Vote so Gson maps it to the "clearVote" key.
 */
package com.yahoo.canvass.stream.data.entity.vote

import com.google.gson.annotations.SerializedName

data class ClearVote (
    @field:SerializedName("clearVote")
    val vote: Vote? = null
)
