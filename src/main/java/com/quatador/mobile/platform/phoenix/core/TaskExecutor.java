/*
 * Declares an executor that takes Runnables through post and supports flush.
 */
package com.quatador.mobile.platform.phoenix.core;

public interface TaskExecutor {
    void post(Runnable r);

    void flush();
}
