package com.yahoo.apps.yahooapp.injection2

import io.reactivex.functions.Consumer

/**
 * Passes the throwable to the repository's handleAuthError. The error is not rethrown.
 */
class ErrorConsumer(private val repository: SearchRepository) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        BaseRepository.handleAuthError(repository, t)
    }
}
