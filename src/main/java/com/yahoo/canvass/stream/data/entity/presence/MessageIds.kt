package com.yahoo.canvass.stream.data.entity.presence

data class MessageIds(val ids: List<String> = listOf()) {

    /**
     * Creates MessageIds from the keys of @param messageIdsMap, which is keyed by message id
     */
    constructor(messageIdsMap: Map<String, Int>) : this(messageIdsMap.keys.toList())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageIds) return false
        // Order matters: ["a","b"] and ["b","a"] are not equal.
        if (ids != other.ids) return false
        return true
    }

    override fun hashCode(): Int {
        return ids.hashCode()
    }

    override fun toString(): String {
        // ["a","b"] prints as "a,b".
        return ids.joinToString(",")
    }
}
