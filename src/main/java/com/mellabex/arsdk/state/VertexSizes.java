/*
 * Computes the per-vertex byte size of a model's leading vertex attributes by adding a fixed byte
 * count for each attribute's type code.
 */
package com.mellabex.arsdk.state;

import com.google.ar.schemas.lull.ModelInstanceDef;

public final class VertexSizes {

    /**
     * A single shared Companion, built through the byte-marker constructor because the no-argument
     * one is private.
     */
    public static final Companion Companion = new Companion((byte) 0);

    public static final class Companion {

        private Companion() {}

        public Companion(byte marker) {
            this();
        }

        // Sums the byte size of the first vertex attributes by their type.
        public static int computeVertexBytes(
                ModelInstanceDef modelInstanceDef,
                    int numberVertexAttributes) {
            
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(modelInstanceDef, "modelInstanceDef");
            
            // A zero or negative count returns 0 without reading the model.
            if (numberVertexAttributes <= 0) {
                return 0;
            }

            int vertexBytes = 0;
            // Caps the count at the number of attributes present. For example, types 3, 2 and 1
            // with a count of 2 read only two attributes: 12 + 8 = 20 bytes.
            int size = Math.min(modelInstanceDef.vertexAttributesLength(),
                    numberVertexAttributes);

            for (int i = 0; i < size; ++i) {
                switch (modelInstanceDef.vertexAttributes(i).type()) {
                    case 1:
                    case 5:
                    case 7:
                        vertexBytes += 4;
                        break;
                    case 2:
                    case 6:
                        vertexBytes += 8;
                        break;
                    case 3:
                        vertexBytes += 12;
                        break;
                    case 4:
                        vertexBytes += 16;
                        break;
                    // Type codes outside 1 to 7 add nothing to the total.
                    default:
                        break;
                }
            }
            return vertexBytes;
        }
    }
}
