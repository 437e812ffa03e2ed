// Stand-in for Sceneform's model schema (not served): a model instance with its vertex attributes.
package com.google.ar.schemas.lull;

public class ModelInstanceDef {

    private final VertexAttribute[] vertexAttributes;

    public ModelInstanceDef(VertexAttribute... vertexAttributes) {
        this.vertexAttributes = vertexAttributes;
    }

    public int vertexAttributesLength() {
        return vertexAttributes.length;
    }

    public VertexAttribute vertexAttributes(int j) {
        return vertexAttributes[j];
    }
}
