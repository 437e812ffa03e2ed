// Stand-in for Filament (not served; a native renderer): only the members the AR SDK calls.
package com.google.android.filament;

public class MaterialInstance {
    private final Material material;

    public MaterialInstance(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }
}
