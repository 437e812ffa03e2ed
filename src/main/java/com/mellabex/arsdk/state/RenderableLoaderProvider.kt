package com.mellabex.arsdk.state

/**
 * Resolves the RenderableLoader registered for the current SDK instance; it serves as a lazy
 * initializer.
 */
internal class RenderableLoaderProvider : () -> RenderableLoader {

    override fun invoke(): RenderableLoader {
        return ServiceLocator
            .getServices(ArSdkHolder.requireInstance())
            .get(RenderableLoader::class.java) as RenderableLoader
    }
}
