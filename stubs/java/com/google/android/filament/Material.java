// Stand-in for Filament (not served; a native renderer): only the members the AR SDK calls.
package com.google.android.filament;

public class Material {
    private final String name;

    public Material(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
