package com.yahoo.android.vemodule.di;

import android.content.Context;

import com.datatheorem.android.trustkit.TrustKit;
import com.yahoo.android.vemodule.di.modules.DatabaseModule;

/**
 * Holds the DI component and the application context of VEModule.
 */
public final class VEModuleHolder {

    /**
     * Null until init runs. getComponent returns null before then.
     */
    private static VEComponent component;
    private static Context appContext;

    /**
     * Getter for DI component singleton.
     * @return component
     */
    public static VEComponent getComponent() {
        return component;
    }

    public static Context getAppContext() {
        return appContext;
    }

    private VEModuleHolder() { }

    /**
     * Initializes the module if not already done so.
     */
    public synchronized void init(final Context context) {
        // Only the first call builds anything. Later calls, even with another context, are
        // ignored.
        if (component == null) {
            component = VEComponentImpl.builder().setContext(context).build();

            // The component gets the context as passed, while appContext keeps its application
            // context.
            appContext = context.getApplicationContext();
            // The schedule and logger clients pin through TrustKit whenever it is on the class
            // path; its policy is the app's network security config.
            if (DatabaseModule.isTrustKitAvailable()) {
                try {
                    TrustKit.initializeWithNetworkSecurityConfiguration(appContext);
                } catch (IllegalStateException alreadyInitialized) {
                }
            }
        }
    }


    public static final VEModuleHolder INSTANCE = new VEModuleHolder();

}
