// Stand-in for Sceneform's model schema (not served): a model instance with its vertex attributes,
// its vertex data and its index buffer (16- or 32-bit).
package com.google.ar.schemas.lull;

import java.nio.ByteBuffer;

public class ModelInstanceDef {

    private final VertexAttribute[] vertexAttributes;
    private final ByteBuffer vertexData;
    private final long numVertices;
    private final ByteBuffer indices16;
    private final ByteBuffer indices32;

    public ModelInstanceDef(VertexAttribute... vertexAttributes) {
        this(vertexAttributes, ByteBuffer.allocate(0), 0, null, null);
    }

    public ModelInstanceDef(VertexAttribute[] vertexAttributes, ByteBuffer vertexData, long numVertices,
                            ByteBuffer indices16, ByteBuffer indices32) {
        this.vertexAttributes = vertexAttributes;
        this.vertexData = vertexData;
        this.numVertices = numVertices;
        this.indices16 = indices16;
        this.indices32 = indices32;
    }

    public int vertexAttributesLength() {
        return vertexAttributes.length;
    }

    public VertexAttribute vertexAttributes(int j) {
        return vertexAttributes[j];
    }

    public ByteBuffer vertexDataAsByteBuffer() {
        return vertexData;
    }

    public long numVertices() {
        return numVertices;
    }

    public int indices16Length() {
        return indices16 == null ? 0 : indices16.remaining() / 2;
    }

    /**
     * Hands out the very buffer passed in, keeping its position and byte order, so reading from it
     * lowers indices16Length; FlatBuffers accessors return a fresh little-endian duplicate on each
     * call.
     */
    public ByteBuffer indices16AsByteBuffer() {
        return indices16;
    }

    public int indices32Length() {
        return indices32 == null ? 0 : indices32.remaining() / 4;
    }

    public ByteBuffer indices32AsByteBuffer() {
        return indices32;
    }
}
