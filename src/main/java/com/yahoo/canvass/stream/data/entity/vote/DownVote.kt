/*
 * Wraps one Vote so Gson maps it to the "downVote" key.
 */
package com.yahoo.canvass.stream.data.entity.vote

import com.google.gson.annotations.SerializedName

data class DownVote (
    @field:SerializedName("downVote")
    val vote: Vote? = null
)
