/*
 * Builds sphere collision shapes for named parts of a skinned model so that single bones or
 * submeshes can be hit-tested. attachBoneColliders walks from the object node to its SkeletonNode,
 * ModelRenderable, skeleton rig and model definition, and returns without doing anything if any
 * link is missing. It then reads each vertex's position, four bone indices and four bone weights
 * straight from the interleaved vertex buffer, maps each requested submesh to the bones that skin
 * it, and gathers weighted vertex positions in each chosen bone's local space. Each bone's points
 * become one sphere centred on their average and placed under that bone's attachment node, which
 * is reused if one already exists.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.NodeParent;
import com.google.ar.sceneform.SkeletonNode;
import com.google.ar.sceneform.collision.Sphere;
import com.google.ar.sceneform.math.Matrix;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.rendering.RenderableMesh;
import com.google.ar.sceneform.rendering.SkeletonRig;
import com.google.ar.schemas.lull.ModelInstanceDef;
import com.google.ar.schemas.lull.VertexAttribute;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class BoneColliderBuilder {
    /**
     * subObjects may hold bone names or submesh names. A name that is a bone gets a collider on
     * that bone. A name that is only a submesh gets colliders on every bone skinning it, named
     * after the submesh. Any other name is logged and passed to a false Assertions check.
     */
    public static final void attachBoneColliders(Logger logger, MaterialLibrary materialLoader, BillboardNode objectNode, Set<String> subObjects) {
        Node container = objectNode.renderableContainer;
        if (!(container instanceof SkeletonNode)) {
            container = null;
        }
        SkeletonNode node = (SkeletonNode) container;
        if (node == null) {
            return;
        }
        Renderable renderable = node.getRenderable();
        if (!(renderable instanceof ModelRenderable)) {
            renderable = null;
        }
        ModelRenderable modelRenderable = (ModelRenderable) renderable;
        if (modelRenderable == null) {
            return;
        }
        SkeletonRig rig = SkeletonRigKt2.getSkeletonRig(modelRenderable);
        if (rig == null) {
            return;
        }
        ModelInstanceDef modelInstanceDef = SkeletonRigKt.getRyot_modelInstanceDef(rig);
        if (modelInstanceDef == null) {
            return;
        }
        // Names are stored in bone index order, so boneNames.get(i) is the bone whose index i
        // appears in the vertex data.
        Iterable<Integer> boneRange = RangesKt.until(0, modelRenderable.getBoneCount());
        Collection<String> boneNameCollection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(boneRange, 10));
        Iterator<Integer> boneIterator = boneRange.iterator();
        while (boneIterator.hasNext()) {
            boneNameCollection.add(modelRenderable.getBoneName(((IntIterator) boneIterator).nextInt()));
        }
        List<String> boneNames = (List<String>) boneNameCollection;
        Iterable<Integer> submeshRange = RangesKt.until(0, modelRenderable.getSubmeshCount());
        Collection<String> submeshNameCollection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(submeshRange, 10));
        Iterator<Integer> submeshIterator = submeshRange.iterator();
        while (submeshIterator.hasNext()) {
            submeshNameCollection.add(modelRenderable.getSubmeshName(((IntIterator) submeshIterator).nextInt()));
        }
        List<String> submeshNames = (List<String>) submeshNameCollection;
        // Attributes are kept in declared order because that order defines the interleaved vertex
        // layout and the index given to computeVertexBytes.
        Iterable<Integer> attributeRange = RangesKt.until(0, modelInstanceDef.vertexAttributesLength());
        Collection<VertexAttribute> attributeCollection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(attributeRange, 10));
        Iterator<Integer> attributeIterator = attributeRange.iterator();
        while (attributeIterator.hasNext()) {
            attributeCollection.add(modelInstanceDef.vertexAttributes(((IntIterator) attributeIterator).nextInt()));
        }
        List<VertexAttribute> vertexAttributes = (List<VertexAttribute>) attributeCollection;
        // Vertex attributes are looked up by usage: 1 = position, 7 = bone indices, 8 = bone weights
        VertexAttribute positionAttribute = null;
        for (VertexAttribute attribute : vertexAttributes) {
            if (attribute.usage() == 1) {
                positionAttribute = attribute;
                break;
            }
        }
        if (positionAttribute == null) {
            return;
        }
        Assertions.Companion.check(positionAttribute.type() == 3, "Unsupported vertex position type " + positionAttribute.type());
        // Given an attribute's position in the list, computeVertexBytes yields that attribute's
        // byte offset inside one vertex record, since the result is added to vertexStart below.
        // Given the attribute count, it yields the full record size.
        int positionOffset = VertexSizes.Companion.computeVertexBytes(modelInstanceDef, vertexAttributes.indexOf(positionAttribute));
        VertexAttribute boneIndicesAttribute = null;
        for (VertexAttribute attribute : vertexAttributes) {
            if (attribute.usage() == 7) {
                boneIndicesAttribute = attribute;
                break;
            }
        }
        if (boneIndicesAttribute == null) {
            return;
        }
        Assertions.Companion.check(boneIndicesAttribute.type() == 7, "Unsupported bone indices type " + boneIndicesAttribute.type());
        int boneIndicesOffset = VertexSizes.Companion.computeVertexBytes(modelInstanceDef, vertexAttributes.indexOf(boneIndicesAttribute));
        VertexAttribute boneWeightsAttribute = null;
        for (VertexAttribute attribute : vertexAttributes) {
            if (attribute.usage() == 8) {
                boneWeightsAttribute = attribute;
                break;
            }
        }
        if (boneWeightsAttribute == null) {
            return;
        }
        Assertions.Companion.check(boneWeightsAttribute.type() == 7, "Unsupported bone weights type " + boneWeightsAttribute.type());
        int boneWeightsOffset = VertexSizes.Companion.computeVertexBytes(modelInstanceDef, vertexAttributes.indexOf(boneWeightsAttribute));
        // Stride between consecutive vertices; it is multiplied by a vertex index to find that
        // vertex's record.
        int byteCountPerVertex = VertexSizes.Companion.computeVertexBytes(modelInstanceDef, modelInstanceDef.vertexAttributesLength());
        List<String> triggerMeshes = new ArrayList<>();
        // Bone names need no resolving here. Only names that match a submesh and no bone are
        // queued for the index-buffer pass below.
        for (String subObject : subObjects) {
            if (!boneNames.contains(subObject)) {
                if (submeshNames.contains(subObject)) {
                    triggerMeshes.add(subObject);
                } else {
                    logger.warn("A trigger sub-object node \"" + subObject + "\" was not found neither in bones nor in meshes");
                    Assertions.Companion.check(false, "[ARSDK] Assertion failed");
                }
            }
        }
        ByteBuffer vertexData = modelInstanceDef.vertexDataAsByteBuffer();
        // The buffer's starting position may be nonzero, so every later read seeks relative to
        // this saved start instead of to zero.
        int vertexDataStart = vertexData.position();
        // 32-bit indices take precedence. With no index data, no trigger mesh can be resolved, so
        // the method stops before creating anything.
        ByteBuffer indexData = modelInstanceDef.indices32Length() > 0 ? modelInstanceDef.indices32AsByteBuffer() : modelInstanceDef.indices16Length() > 0 ? modelInstanceDef.indices16AsByteBuffer() : null;
        if (indexData == null) {
            return;
        }
        int indexDataStart = indexData.position();
        // indexCount only sizes the initial capacity of meshVertexIndices.
        int indexCount = Math.max(modelInstanceDef.indices32Length(), modelInstanceDef.indices16Length());
        int indexSize;
        if (modelInstanceDef.indices32Length() > 0) {
            indexSize = 4;
        } else if (modelInstanceDef.indices16Length() > 0) {
            indexSize = 2;
        } else {
            indexSize = 0;
        }
        // Strips the sign extension of indices read as signed values
        long indexMask = modelInstanceDef.indices32Length() > 0 ? 4294967295L : modelInstanceDef.indices16Length() > 0 ? 65535L : 0L;
        // Scratch arrays and vector are reused for every vertex in both passes to avoid per-vertex
        // allocation.
        Integer[] boneIndices = new Integer[]{Integer.valueOf(-1), Integer.valueOf(-1), Integer.valueOf(-1), Integer.valueOf(-1)};
        Integer[] boneWeights = new Integer[]{Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)};
        Vector3 vertexPosition = new Vector3();
        // Maps a bone name to the first trigger submesh that weights it. A later, different
        // submesh keeps the first mapping and produces a warning.
        Map<String, String> boneToMesh = new LinkedHashMap<>();
        List<RenderableMesh> meshes = RenderableInternalsKt.getMeshes(modelRenderable);
        // Collects every vertex index used by any trigger submesh, duplicates included. The second
        // pass uses it to limit mesh-resolved bones to those vertices.
        List<Long> meshVertexIndices = new ArrayList<>(indexCount);
        int submeshCount = modelRenderable.getSubmeshCount();
        // meshIndex addresses both submeshNames and meshes, so the two lists must stay aligned.
        for (int meshIndex = 0; meshIndex < submeshCount; meshIndex++) {
            String meshName = submeshNames.get(meshIndex);
            if (triggerMeshes.contains(meshName)) {
                int startIndex = meshes.get(meshIndex).getStartIndex();
                int endIndex = meshes.get(meshIndex).getEndIndex();
                boolean resolved = false;
                while (startIndex < endIndex) {
                    long index;
                    ((Buffer) indexData).position(indexDataStart + (startIndex * indexSize));
                    switch (indexSize) {
                        case 2:
                            index = (long) indexData.getShort();
                            break;
                        case 4:
                            index = (long) indexData.getInt();
                            break;
                        default:
                            index = 0;
                            break;
                    }
                    // Example: a 16-bit entry 0xFFFF is read by getShort as -1, and masking with
                    // 65535 restores vertex 65535.
                    long vertexIndex = index & indexMask;
                    meshVertexIndices.add(Long.valueOf(vertexIndex));
                    // Example: with a 48-byte stride, vertex 3 starts 144 bytes after
                    // vertexDataStart.
                    int vertexStart = (int) (((long) vertexDataStart) + (((long) byteCountPerVertex) * vertexIndex));
                    ((Buffer) vertexData).position(vertexStart + boneIndicesOffset);
                    // Masking with 255 turns each signed byte into 0..255, so bone indices above
                    // 127 do not become negative.
                    boneIndices[0] = Integer.valueOf(vertexData.get() & 255);
                    boneIndices[1] = Integer.valueOf(vertexData.get() & 255);
                    boneIndices[2] = Integer.valueOf(vertexData.get() & 255);
                    boneIndices[3] = Integer.valueOf(vertexData.get() & 255);
                    ((Buffer) vertexData).position(vertexStart + boneWeightsOffset);
                    boneWeights[0] = Integer.valueOf(vertexData.get() & 255);
                    boneWeights[1] = Integer.valueOf(vertexData.get() & 255);
                    boneWeights[2] = Integer.valueOf(vertexData.get() & 255);
                    boneWeights[3] = Integer.valueOf(vertexData.get() & 255);
                    for (int slot = 0; slot < 4; slot++) {
                        int boneIndex = boneIndices[slot].intValue();
                        int weight = boneWeights[slot].intValue();
                        // Zero-weight slots are unused. The range check keeps boneNames.get from
                        // throwing on an index at or beyond the bone count.
                        if (weight != 0 && boneIndex >= 0 && boneIndex < modelRenderable.getBoneCount()) {
                            String boneName = boneNames.get(boneIndex);
                            if (!boneToMesh.containsKey(boneName)) {
                                boneToMesh.put(boneName, meshName);
                                resolved = true;
                            } else if (!Intrinsics.areEqual(boneToMesh.get(boneName), meshName)) {
                                logger.warn("Bone \"" + boneName + "\" is related to more than one mesh at the same time: " + meshName + " and " + boneToMesh.get(boneName));
                                Assertions.Companion.check(false, "[ARSDK] Assertion failed");
                            }
                        }
                    }
                    startIndex++;
                }
                // A trigger mesh whose vertices carry no weighted bone cannot produce any
                // collider.
                if (!resolved) {
                    logger.warn("A trigger sub-object mesh \"" + meshName + "\" was not found resolved to any bones");
                    Assertions.Companion.check(false, "[ARSDK] Assertion failed");
                }
            }
        }
        // Only selected bones get entries, so inverseBindPoses.get returns null for any other bone
        // index.
        Map<Integer, Matrix> bindPoses = new LinkedHashMap<>();
        Map<Integer, Matrix> inverseBindPoses = new LinkedHashMap<>();
        int boneCount = modelRenderable.getBoneCount();
        for (int boneIndex = 0; boneIndex < boneCount; boneIndex++) {
            String boneName = boneNames.get(boneIndex);
            if (subObjects.contains(boneName) || boneToMesh.containsKey(boneName)) {
                Matrix matrix = new Matrix();
                SkeletonRigKt.ryot_getBindPoseForBone(rig, boneIndex, matrix);
                bindPoses.put(Integer.valueOf(boneIndex), matrix);
                matrix = new Matrix();
                rig.getInverseBindPoseForBone(boneIndex, matrix);
                inverseBindPoses.put(Integer.valueOf(boneIndex), matrix);
            }
        }
        // Each bone list is presized for the worst case of every vertex and trimmed after filling.
        Map<Integer, ArrayList<Vector3>> boneVertices = new LinkedHashMap<>();
        int boneCount2 = modelRenderable.getBoneCount();
        for (int boneIndex = 0; boneIndex < boneCount2; boneIndex++) {
            boneVertices.put(Integer.valueOf(boneIndex), new ArrayList<Vector3>((int) modelInstanceDef.numVertices()));
        }

        long numVertices = modelInstanceDef.numVertices();
        // This pass scans every vertex in the buffer, not only those of trigger meshes, so
        // directly named bones collect all the vertices they weight.
        for (long vertex = 0; vertex < numVertices; vertex++) {
            int vertexStart = (int) (((long) vertexDataStart) + (((long) byteCountPerVertex) * vertex));
            ((Buffer) vertexData).position(vertexStart + positionOffset);
            vertexPosition.x = vertexData.getFloat();
            vertexPosition.y = vertexData.getFloat();
            vertexPosition.z = vertexData.getFloat();
            ((Buffer) vertexData).position(vertexStart + boneIndicesOffset);
            boneIndices[0] = Integer.valueOf(vertexData.get() & 255);
            boneIndices[1] = Integer.valueOf(vertexData.get() & 255);
            boneIndices[2] = Integer.valueOf(vertexData.get() & 255);
            boneIndices[3] = Integer.valueOf(vertexData.get() & 255);
            ((Buffer) vertexData).position(vertexStart + boneWeightsOffset);
            boneWeights[0] = Integer.valueOf(vertexData.get() & 255);
            boneWeights[1] = Integer.valueOf(vertexData.get() & 255);
            boneWeights[2] = Integer.valueOf(vertexData.get() & 255);
            boneWeights[3] = Integer.valueOf(vertexData.get() & 255);
            for (int slot = 0; slot < 4; slot++) {
                int boneIndex = boneIndices[slot].intValue();
                int weight = boneWeights[slot].intValue();
                if (weight != 0 && boneIndex >= 0 && boneIndex < modelRenderable.getBoneCount()) {
                    String boneName = boneNames.get(boneIndex);
                    boolean meshBone = boneToMesh.containsKey(boneName);
                    if (subObjects.contains(boneName) || meshBone) {
                        // Bones resolved through a mesh only collect that mesh's vertices
                        if (meshBone && !meshVertexIndices.contains(Long.valueOf(vertex))) {
                            continue;
                        }
                        Matrix inverseBindPose = inverseBindPoses.get(Integer.valueOf(boneIndex));
                        if (inverseBindPose != null) {
                            // Moves the vertex into the bone's local space and scales it by
                            // weight/255. For example, weight 128 gives a factor of about 0.502,
                            // which pulls partly weighted vertices toward the bone origin.
                            Vector3 bonePosition = inverseBindPose.transformPoint(vertexPosition);
                            boneVertices.get(Integer.valueOf(boneIndex)).add(bonePosition.scaled(((float) weight) / 255.0f));
                        }
                    }
                }
            }
        }
        // Releases the capacity reserved at numVertices once each list's final size is known.
        for (Map.Entry<Integer, ArrayList<Vector3>> entry : boneVertices.entrySet()) {
            entry.getValue().trimToSize();
        }
        // The third pass turns each selected bone's collected points into one sphere collider.
        int boneCount3 = modelRenderable.getBoneCount();
        for (int boneIndex = 0; boneIndex < boneCount3; boneIndex++) {
            String boneName = boneNames.get(boneIndex);
            if (subObjects.contains(boneName) || boneToMesh.containsKey(boneName)) {
                ArrayList<Vector3> vertices = boneVertices.get(Integer.valueOf(boneIndex));
                if (vertices.size() == 0) {
                    logger.warn("Bone " + boneName + " has no vertices.");
                    Assertions.Companion.check(false, "[ARSDK] Assertion failed");
                } else {
                    Vector3 sum = Vector3.zero();
                    for (Vector3 vertex : vertices) {
                        sum.x += vertex.x;
                        sum.y += vertex.y;
                        sum.z += vertex.z;
                    }
                    // The centre is the plain average of the weighted bone-space points.
                    Vector3 center = sum.scaled(1.0f / ((float) vertices.size()));
                    // extent holds the largest absolute distance from the centre on each axis, and
                    // the sphere radius is its length. For example, extent (0.1, 0.2, 0.2) gives
                    // lengthSquared 0.09 and radius 0.3.
                    Vector3 extent = new Vector3(Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE);
                    for (Vector3 vertex : vertices) {
                        extent.x = Math.max(extent.x, Math.abs(vertex.x - center.x));
                        extent.y = Math.max(extent.y, Math.abs(vertex.y - center.y));
                        extent.z = Math.max(extent.z, Math.abs(vertex.z - center.z));
                    }
                    float lengthSquared = VectorUtils.lengthSquared(extent);
                    // A squared length below 1e-6 means a radius below 0.001, which is rejected as
                    // a zero-sized collider.
                    if (lengthSquared < 1.0E-6f) {
                        logger.warn("Bone " + boneName + " has attached vertices that lead to 0-sized collider.");
                        Assertions.Companion.check(false, "[ARSDK] Assertion failed");
                    } else {
                        Node colliderNode = new Node();
                        // A mesh-resolved collider takes the submesh name, so a hit reports the
                        // sub-object that was requested rather than the bone.
                        if (subObjects.contains(boneName)) {
                            colliderNode.setName(boneName);
                        } else {
                            colliderNode.setName(boneToMesh.get(boneName));
                        }
                        // The centre is in bone space, so it is used as the local position under
                        // the bone's attachment node, which follows the bone.
                        colliderNode.setLocalPosition(center);
                        colliderNode.setCollisionShape(new Sphere((float) Math.sqrt((double) lengthSquared), Vector3.zero()));
                        // An existing attachment is reused so that colliders and other nodes on
                        // the same bone share one node. Otherwise a new one is created under the
                        // skeleton and registered for the bone.
                        Node boneAttachment = node.getBoneAttachment(boneName);
                        if (boneAttachment == null) {
                            Node attachment = new Node();
                            attachment.setParent((NodeParent) node);
                            colliderNode.setParent((NodeParent) attachment);
                            node.setBoneAttachment(boneName, attachment);
                        } else {
                            colliderNode.setParent((NodeParent) boneAttachment);
                        }
                    }
                }
            }
        }
    }
}
