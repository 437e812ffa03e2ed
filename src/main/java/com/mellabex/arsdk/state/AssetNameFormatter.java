/*
 * A Kotlin one-argument function object that renders an ExperienceAsset as its resolvedPath
 * followed by a newline. Its singleton formats the invalid-asset list in InvalidObject.toString.
 */
package com.mellabex.arsdk.state;

final class AssetNameFormatter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final AssetNameFormatter INSTANCE;

    @Override
    public Object invoke(Object p1) {
        return this.invoke((ExperienceAsset)p1);
    }

    public final String invoke(ExperienceAsset it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");

        String path = it.resolvedPath;

        return path + '\n';
    }

    static {
        INSTANCE = new AssetNameFormatter();
    }

    AssetNameFormatter() {
        super(1);
    }
}
