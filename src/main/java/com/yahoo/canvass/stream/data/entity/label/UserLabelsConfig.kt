package com.yahoo.canvass.stream.data.entity.label

/**
 * The fallback runs only at construction, so assigning composeUserLabels later does not refresh
 * the other two lists. An empty composeUserLabels leaves both empty.
 */
data class UserLabelsConfig(
    var composeMessageText: String = "",
    var composeUserLabels: List<ComposeUserLabel> = emptyList(),
    var streamUserLabels: List<MessageUserLabel> = emptyList(),
    var smartTopUserLabels: List<MessageUserLabel> = emptyList(),
    var multiSelect: Boolean = false
) {
    // Fall back to the compose labels when no stream or smart top labels are given
    init {
        if (streamUserLabels.isEmpty()) {
            streamUserLabels = composeUserLabels.map { MessageUserLabel(it.name, it.displayText, it.displayImageId) }
        }
        if (smartTopUserLabels.isEmpty()) {
            smartTopUserLabels = composeUserLabels.map { MessageUserLabel(it.name, it.displayText, it.displayImageId) }
        }
    }
}
