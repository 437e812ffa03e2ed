/*
 * Builds a flat rectangular mesh from four corner vertices and two triangles using one material,
 * and returns Sceneform's asynchronous build of that mesh.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.RenderableDefinition;
import com.google.ar.sceneform.rendering.Vertex;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class PlaneFactory {
    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Creates a Plane with the given material, and the given width and height.
     * The plane will be horizontal and lie centered on the origin in the XZ-plane
     */
    public static CompletableFuture<ModelRenderable> createPlane(float width, float height, Material material) {
        // The corners go in order around the rectangle, each with an upward normal and a UV
        // corner. Example: width 2 and height 1 put them at x = ±1, z = ±0.5, with UV (0,0) at
        // (-1,-0.5) and UV (1,1) at (1,0.5).
        List<Vertex> vertices = new ArrayList<>(4);

        vertices.add(Vertex.builder().setPosition(new Vector3(-width / 2, 0, -height / 2)).setNormal(new Vector3(0, 1, 0))
                .setUvCoordinate(new Vertex.UvCoordinate(0, 0)).build());
        vertices.add(Vertex.builder().setPosition(new Vector3(width / 2, 0, -height / 2)).setNormal(new Vector3(0, 1, 0))
                .setUvCoordinate(new Vertex.UvCoordinate(1, 0)).build());
        vertices.add(Vertex.builder().setPosition(new Vector3(width / 2, 0, height / 2)).setNormal(new Vector3(0, 1, 0))
                .setUvCoordinate(new Vertex.UvCoordinate(1, 1)).build());
        vertices.add(Vertex.builder().setPosition(new Vector3(-width / 2, 0, height / 2)).setNormal(new Vector3(0, 1, 0))
                .setUvCoordinate(new Vertex.UvCoordinate(0, 1)).build());

        // Both triangles, 0-2-1 and 2-0-3, are wound so their face normal points along +Y and
        // matches the vertex normals. Making exactly one of width or height negative mirrors the
        // corners and flips that direction.
        List<Integer> triangleIndices = CollectionsKt.listOf(0, 2, 1, 2, 0, 3);
        RenderableDefinition.Submesh submesh = RenderableDefinition.Submesh.builder()
                .setTriangleIndices(triangleIndices)
                .setMaterial(material)
                .build();

        ModelRenderable.Builder renderableBuilder = ModelRenderable.builder()
                .setSource(RenderableDefinition.builder()
                        .setVertices(vertices)
                        .setSubmeshes(CollectionsKt.listOf(submesh))
                        .build());
        // The future completes only once Sceneform finishes building the renderable, so callers
        // must wait on it rather than expect a model at once.
        CompletableFuture<ModelRenderable> renderable = renderableBuilder.build();
        Intrinsics.checkExpressionValueIsNotNull(renderable, "ModelRenderable.builder(\u2026ion)\n            .build()");
        return renderable;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
