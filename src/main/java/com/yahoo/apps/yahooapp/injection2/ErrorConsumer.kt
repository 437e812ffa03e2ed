package com.yahoo.apps.yahooapp.injection2

import io.reactivex.functions.Consumer

/**
 * Calls handleAuthError on the throwable inside the repository's scope. The error is not rethrown.
 */
class ErrorConsumer(private val repository: SearchRepository) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        with(repository) {
            t.handleAuthError()
        }
    }
}
