// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.rendering;

import java.util.List;

/** Vertices and submeshes of a renderable built in code. */
public class RenderableDefinition {
    /**
     * Only code in this package can read these lists here. Sceneform's RenderableDefinition has
     * public getters and setters for its vertices and submeshes.
     */
    final List<Vertex> vertices;
    final List<Submesh> submeshes;

    RenderableDefinition(List<Vertex> vertices, List<Submesh> submeshes) {
        this.vertices = vertices;
        this.submeshes = submeshes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Vertex> vertices;
        private List<Submesh> submeshes;

        public Builder setVertices(List<Vertex> vertices) {
            this.vertices = vertices;
            return this;
        }

        public Builder setSubmeshes(List<Submesh> submeshes) {
            this.submeshes = submeshes;
            return this;
        }

        public RenderableDefinition build() {
            return new RenderableDefinition(vertices, submeshes);
        }
    }

    public static class Submesh {
        final List<Integer> triangleIndices;
        final Material material;

        Submesh(List<Integer> triangleIndices, Material material) {
            this.triangleIndices = triangleIndices;
            this.material = material;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private List<Integer> triangleIndices;
            private Material material;

            public Builder setTriangleIndices(List<Integer> triangleIndices) {
                this.triangleIndices = triangleIndices;
                return this;
            }

            public Builder setMaterial(Material material) {
                this.material = material;
                return this;
            }

            public Submesh build() {
                return new Submesh(triangleIndices, material);
            }
        }
    }
}
