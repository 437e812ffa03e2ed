package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.stream.launcher.CanvassConfig;
import com.yahoo.canvass.stream.ui.StreamComponent;
import com.yahoo.canvass.stream.ui.StreamComponentImpl;
import com.yahoo.canvass.stream.ui.StreamModule;
import com.yahoo.canvass.userprofile.inject.UserProfileModule;
import com.yahoo.canvass.utility.di.UtilityModule;

/**
 * Holds the last built component. getInstance returns null until buildComponent has run.
 */
public final class StreamServiceProvider {
    private static StreamComponent instance;

    public static StreamComponent getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent builds don't interleave. Each call creates a new component
     * and replaces the stored one.
     */
    public static synchronized StreamComponent buildComponent(CanvassConfig config) {
        StreamComponentImpl.Builder builder = new StreamComponentImpl.Builder((byte) 0);
        builder.streamModule = c.b.h_2.a(new StreamModule(config.context));
        builder.serviceModule = c.b.h_2.a(new ServiceModule(config));
        builder.utilityModule = c.b.h_2.a(new UtilityModule());
        builder.userProfileModule = c.b.h_2.a(new UserProfileModule());
        c.b.h_2.a(builder.serviceModule, ServiceModule.class);
        c.b.h_2.a(builder.streamModule, StreamModule.class);
        // Only the utility and user profile modules get defaults here. The service and stream
        // modules have no fallback.
        if (builder.utilityModule == null) {
            builder.utilityModule = new UtilityModule();
        }
        if (builder.userProfileModule == null) {
            builder.userProfileModule = new UserProfileModule();
        }
        StreamComponent streamComponent = new StreamComponentImpl(builder.serviceModule, builder.streamModule,
                builder.utilityModule, builder.userProfileModule, (byte) 0);
        instance = streamComponent;
        return streamComponent;
    }
}
