// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

public class Vertex {
    private final Vector3 position;
    private final Vector3 normal;
    private final UvCoordinate uvCoordinate;

    Vertex(Vector3 position, Vector3 normal, UvCoordinate uvCoordinate) {
        this.position = position;
        this.normal = normal;
        this.uvCoordinate = uvCoordinate;
    }

    /**
     * Only the position has a getter here. Sceneform's Vertex also has getters for the normal, the
     * UV coordinate and the color.
     */
    public Vector3 getPosition() {
        return position;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class UvCoordinate {
        public float x;
        public float y;

        public UvCoordinate(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public static final class Builder {
        private Vector3 position = Vector3.zero();
        private Vector3 normal;
        private UvCoordinate uvCoordinate;

        public Builder setPosition(Vector3 position) {
            this.position = position;
            return this;
        }

        public Builder setNormal(Vector3 normal) {
            this.normal = normal;
            return this;
        }

        public Builder setUvCoordinate(UvCoordinate uvCoordinate) {
            this.uvCoordinate = uvCoordinate;
            return this;
        }

        public Vertex build() {
            return new Vertex(position, normal, uvCoordinate);
        }
    }
}
