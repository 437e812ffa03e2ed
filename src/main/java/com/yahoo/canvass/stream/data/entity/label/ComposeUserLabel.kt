/*
 * Label for a message being composed. Its name is always stored upper-cased.
 */
package com.yahoo.canvass.stream.data.entity.label

import java.util.UUID

/**
 * The label to be added to a compose message.
 */
data class ComposeUserLabel(var name: String,
                            var displayText: String = "",
                            var displayImageId: Int = 0,
                            var textColor: Int = 0,
                            var backgroundColor: Int = 0,
                            var outlineColor: Int = 0) {
    /**
     * The uuid sits outside the constructor, so equals and hashCode ignore it, and copy gets a new
     * random value.
     */
    val uuid: String = UUID.randomUUID().toString()

    init {
        name = name.toUpperCase()
    }
}
