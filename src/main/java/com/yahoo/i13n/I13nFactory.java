package com.yahoo.i13n;

import android.app.Application;

import com.yahoo.executor.ThreadExecutor;
import com.yahoo.analytics.network.Yi13nImpl;

import java.util.Properties;

/**
 * I13n factory
 */
public class I13nFactory {
    /**
     * This is volatile so that the unlocked null checks see an instance fully built by another
     * thread.
     */
    private static volatile I13nService instance;

    /**
     * Get the I13n instance with a configuration file. If the I13n instance has not been initialized yet, we initialize and set configs into the SDK
     *
     * @return if I13n is not initialized, create a new instance and return. Otherwise it would throw an exception.
     */
    public static I13nService getConfiguredDefault(Application application, Properties properties) throws Exception {
        // Double-checked locking. Callers that race past the first check all get the same single
        // instance, but any later call throws.
        if (instance == null) {
            synchronized (I13nFactory.class) {
                // Check again in case other thread created the instance.
                if (instance == null) {
                    instance = new Yi13nImpl(new ThreadExecutor("Executor queue for YI13N"), properties, application);
                }
            }
            return instance;
        } else {
            // With assertions enabled this raises AssertionError before the Exception is thrown.
            assert false;
            throw new Exception("getConfiguredDefault has been called twice");
        }
    }

    /**
     * Get the I13n instance by itself. Throw exception when it is not initialized yet
     *
     * @return the I13n instance
     */
    public static I13nService getDefault() throws Exception {
        if (instance != null) {
            return instance;
        } else {
            assert false;
            throw new Exception("Please use getConfiguredDefault to initialize YI13N first");
        }
    }
}
