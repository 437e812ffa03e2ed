package com.yahoo.canvass.stream.ui.presenter

import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Class used to map a clear vote response to a vote response.
 */
internal class ClearThenVoteMapper(private val voteSingle: Single<Unit>) : Function<Unit, Single<Unit>> {
    /**
     * The Unit from the clear step carries nothing and is ignored, so every call returns the same
     * voteSingle instance.
     */
    override fun apply(t: Unit): Single<Unit> {
        return voteSingle
    }
}
