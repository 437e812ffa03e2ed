package com.yahoo.canvass.stream.ui.presenter

import com.yahoo.canvass.stream.data.entity.presence.CanvassPresenceWrapper
import com.yahoo.canvass.stream.utils.PresencePositionUtils

import io.reactivex.functions.Function

/**
 * Class used to map presence response wrapper to another presence response wrapper,
 * using the map of message ids to positions.
 */
internal class AddPositionsMapper(private val messageIdPositionMap: Map<String, Int>) :
    Function<CanvassPresenceWrapper, CanvassPresenceWrapper> {
    /**
     * A null wrapper throws a NullPointerException here. The map links message ids to their list
     * positions.
     */
    override fun apply(t: CanvassPresenceWrapper): CanvassPresenceWrapper {
        return PresencePositionUtils.addPositions(messageIdPositionMap, t)
    }
}
