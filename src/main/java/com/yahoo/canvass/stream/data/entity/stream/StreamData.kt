/*
 * Bundles three nullable wrappers, any of which may be absent, into one value.
 */
package com.yahoo.canvass.stream.data.entity.stream

data class StreamData (
        val canvassMessagesWrapper: CanvassMessages?,
        val smartTopMessagesWrapper: CanvassMessages?,
        val canvassContextTagsWrapper: CanvassContextTagsWrapper?)
