/*
 * Tells whether a CompletableFuture finished with a normal result. A pending, failed or cancelled
 * future gives false.
 */
package com.mellabex.arsdk.state;

import java.util.concurrent.CompletableFuture;

public final class FutureUtilsKt {

    public static final <T> boolean isCompletedSuccessfully(
        CompletableFuture<T> future) {

        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(future, "$this$isCompletedSuccessfully");
        
        boolean result;
        
        // isDone alone would also be true for failed and cancelled futures.
        result = ((future.isDone()) && !future.isCompletedExceptionally() && !future.isCancelled());
        
        return result;
    }
}
