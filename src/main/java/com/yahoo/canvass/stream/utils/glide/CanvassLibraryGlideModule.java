/*
 * Registers with Glide so that URL loads go through the OkHttp client held by the stream
 * component. When no component or client is available at registration time, nothing is replaced
 * and Glide keeps its default URL loader.
 */
package com.yahoo.canvass.stream.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.module.LibraryGlideModule;

import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.ui.StreamComponent;

/**
 * Lets Glide load URLs through the stream component's OkHttp client.
 */
public final class CanvassLibraryGlideModule extends LibraryGlideModule {
    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        // Kotlin-style null checks that throw at once, naming the parameter, if any argument is
        // null.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(glide, "glide");
        Intrinsics.checkParameterIsNotNull(registry, "registry");
        super.registerComponents(context, glide, registry);
        final StreamComponent streamComponent;
        streamComponent = StreamServiceProvider.getInstance();
        if (streamComponent != null)
        {
            final OkHttpClient httpClient = streamComponent.getHttpClient();
            if (httpClient != null)
            {
                // Replacing the loader, rather than appending one, makes the OkHttp factory the
                // one used for GlideUrl to InputStream loads. It is set on glide's own registry,
                // not on the registry argument.
                glide.getRegistry().replace(GlideUrl.class, InputStream.class,
                        (ModelLoaderFactory) new OkHttpUrlLoader.Factory(
                                (Call.Factory) httpClient));
            }
        }
    }
}
