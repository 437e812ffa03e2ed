/*
 * RxJava global error handler. It unwraps at most one UndeliverableException and then at most one
 * CompositeException to find the underlying cause. Interrupted or rejected tasks are only logged.
 * Any other error is passed on to the current thread's uncaught exception handler. In both cases
 * the handler reports the original throwable, not the unwrapped one.
 */
package com.yahoo.canvass.stream.launcher;

import com.yahoo.canvass.stream.utils.LoggingUtils;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

import java.util.concurrent.RejectedExecutionException;

/**
 * Custom RxJava error handler: interrupted and rejected tasks are only logged,
 * everything else goes to the current thread's uncaught exception handler.
 */
final class ErrorHandler<T extends Throwable> implements Consumer<T> {
    /**
     * Shared instance that CanvassLauncher installs with RxJavaPlugins.setErrorHandler.
     */
    static final ErrorHandler<Throwable> INSTANCE = new ErrorHandler<>();


    @Override
    public void accept(T throwable) {
        Throwable throwableToCheck = throwable;

        // Example: an UndeliverableException wrapping an InterruptedException unwraps to the
        // InterruptedException and is only logged.
        if (throwableToCheck instanceof UndeliverableException) {
            throwableToCheck = throwableToCheck.getCause();
        }
        if (throwableToCheck instanceof CompositeException) {
            throwableToCheck = throwableToCheck.getCause();
        }

        if (throwableToCheck instanceof InterruptedException || throwableToCheck instanceof RejectedExecutionException) {
            // Logs the original wrapper so the full chain is kept.
            LoggingUtils.logException(throwable);
        } else {
            Thread currentThread = Thread.currentThread();
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
            // Thread.getUncaughtExceptionHandler falls back to the thread group and returns null
            // only for a terminated thread. In that case the error is dropped.
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable);
            }
        }
    }
}
