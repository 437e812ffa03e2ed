/*
 * Launches the block as a GlobalScope coroutine and returns a function that cancels that job.
 */
@file:JvmName("AsyncRunnerKt")

package com.briterio.async

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun runAsync(runnable: () -> Unit): () -> Unit {
    val job = GlobalScope.launch {
        runnable()
    }

    return {
        job.cancel()
    }
}
