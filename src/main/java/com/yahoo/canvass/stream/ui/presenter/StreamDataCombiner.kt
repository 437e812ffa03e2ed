package com.yahoo.canvass.stream.ui.presenter

import com.yahoo.canvass.stream.data.entity.stream.CanvassContextTagsWrapper
import com.yahoo.canvass.stream.data.entity.stream.CanvassMessages
import com.yahoo.canvass.stream.data.entity.stream.StreamData

import io.reactivex.functions.Function3

/**
 * Combines CanvassMessages and CanvassContextTagsWrapper to a StreamData object
 */
internal object StreamDataCombiner : Function3<CanvassMessages, CanvassMessages, CanvassContextTagsWrapper, StreamData> {
    /**
     * messages and smartTopMessages have the same type, so swapping them still compiles. They are
     * passed on to StreamData in this exact order.
     */
    override fun apply(messages: CanvassMessages, smartTopMessages: CanvassMessages, contextTags: CanvassContextTagsWrapper):
            StreamData {
        return StreamData(messages, smartTopMessages, contextTags)
    }

}
