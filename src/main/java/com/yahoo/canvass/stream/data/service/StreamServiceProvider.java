/*
 * Builds the StreamComponent from a CanvassConfig and keeps the most recent one in a static field.
 * getInstance returns null until buildComponent has run, and after that it returns the component
 * from the latest call. Each call creates new StreamModule, ServiceModule, UtilityModule and
 * UserProfileModule instances, so a second call replaces the old graph rather than adding to it.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.stream.launcher.CanvassConfig;
import com.yahoo.canvass.stream.ui.StreamComponent;
import com.yahoo.canvass.stream.ui.StreamComponentImpl;
import com.yahoo.canvass.stream.ui.StreamModule;
import com.yahoo.canvass.userprofile.inject.UserProfileModule;
import com.yahoo.canvass.utility.di.UtilityModule;

public final class StreamServiceProvider {
    private static StreamComponent instance;

    public static StreamComponent getInstance() {
        return instance;
    }

    /**
     * Synchronized on the class, so two builds run one after the other. The last one to finish is
     * what getInstance returns.
     */
    public static synchronized StreamComponent buildComponent(CanvassConfig config) {
        StreamComponentImpl.Builder builder = new StreamComponentImpl.Builder((byte) 0);
        builder.appModule = dagger.internal.Preconditions.checkNotNull(new StreamModule(config.context));
        // ServiceModule reads the config at construction, so changes made to the config afterwards
        // do not reach this component.
        builder.serviceModule = dagger.internal.Preconditions.checkNotNull(new ServiceModule(config));
        builder.configModule = dagger.internal.Preconditions.checkNotNull(new UtilityModule());
        builder.userProfileModule = dagger.internal.Preconditions.checkNotNull(new UserProfileModule());
        // checkBuilderRequirement throws IllegalStateException when a required module is null.
        // Both are checked here before the component is created.
        dagger.internal.Preconditions.checkBuilderRequirement(builder.serviceModule, ServiceModule.class);
        dagger.internal.Preconditions.checkBuilderRequirement(builder.appModule, StreamModule.class);
        if (builder.configModule == null) {
            builder.configModule = new UtilityModule();
        }
        if (builder.userProfileModule == null) {
            builder.userProfileModule = new UserProfileModule();
        }
        StreamComponent streamComponent = new StreamComponentImpl(builder.serviceModule, builder.appModule,
                builder.configModule, builder.userProfileModule, (byte) 0);
        // Stored only after the component is fully constructed.
        instance = streamComponent;
        return streamComponent;
    }
}
