/*
 * Completion callback that does nothing, for subscriptions needing only error handling.
 */
package com.yahoo.apps.yahooapp.injection2

import io.reactivex.functions.Action

object NoopAction : Action {
    override fun run() {}
}
