/*
 * Resolves the RenderableLoader from the services of the ArSdkHolder instance each time it is
 * invoked.
 */
package com.mellabex.arsdk.state

internal class RenderableLoaderProvider : () -> RenderableLoader {

    override fun invoke(): RenderableLoader {
        return ArSdkHolder.requireInstance()
            .services
            .get(RenderableLoader::class.java) as RenderableLoader
    }
}
