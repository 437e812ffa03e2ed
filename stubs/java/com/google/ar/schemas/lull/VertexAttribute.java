// Stand-in for Sceneform's model schema (not served): one vertex attribute, its usage and type codes.
package com.google.ar.schemas.lull;

public class VertexAttribute {

    private final int usage;
    private final int type;

    public VertexAttribute(int usage, int type) {
        this.usage = usage;
        this.type = type;
    }

    public int usage() {
        return usage;
    }

    public int type() {
        return type;
    }
}
