/*
 * A checked base exception for the SDK whose constructor rejects a null message.
 */
package com.mellabex.arsdk.core;

public abstract class ArSdkException extends Exception {

    public ArSdkException(String message) {
        super(message);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(message, "message");
    }
}
