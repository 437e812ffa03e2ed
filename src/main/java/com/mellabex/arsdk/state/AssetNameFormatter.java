package com.mellabex.arsdk.state;

final class AssetNameFormatter extends e.g.b.l implements e.g.a.b_2 {
    public static final AssetNameFormatter INSTANCE;

    @Override
    public Object invoke(Object p1) {
        return this.invoke((ExperienceAsset)p1);
    }

    /**
     * Each path ends with a newline, so every asset sits on its own line in a listing.
     */
    public final String invoke(ExperienceAsset it) {
        e.g.b.k_2.b(it, "it");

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
