/*
 * Wraps one Vote so Gson maps it to the "upVote" key.
 */
package com.yahoo.canvass.stream.data.entity.vote

import com.google.gson.annotations.SerializedName

data class UpVote (
    @field:SerializedName("upVote")
    val vote: Vote? = null
)
