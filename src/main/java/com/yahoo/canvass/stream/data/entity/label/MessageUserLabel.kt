package com.yahoo.canvass.stream.data.entity.label

/**
 * The label to be added to a message.
 */
data class MessageUserLabel(var name: String,
                            var displayText: String = "",
                            var displayImageId: Int = 0,
                            var textColor: Int = 0,
                            var backgroundColor: Int = 0)
