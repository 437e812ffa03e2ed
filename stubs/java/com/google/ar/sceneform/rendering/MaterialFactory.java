// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

public final class MaterialFactory {
    private MaterialFactory() {
    }

    public static CompletableFuture<Material> makeTransparentWithColor(Context context, Color color) {
        return CompletableFuture.completedFuture(new Material("transparentColor", color));
    }
}
