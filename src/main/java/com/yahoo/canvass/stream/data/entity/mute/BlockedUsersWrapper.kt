/*
 * Wraps the list of blocked authors read from the blockedUsers JSON field.
 */
package com.yahoo.canvass.stream.data.entity.mute

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Author

data class BlockedUsersWrapper(
    @SerializedName("blockedUsers") var blockedUsers: List<Author>? = null
)
