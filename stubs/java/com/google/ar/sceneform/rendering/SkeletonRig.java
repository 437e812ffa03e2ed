// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.rendering;

import com.google.ar.schemas.lull.ModelInstanceDef;
import com.google.ar.sceneform.math.Matrix;

import java.nio.FloatBuffer;

/** Bone matrices of a skinned model, 16 floats a material bone. */
public class SkeletonRig {
    private ModelInstanceDef modelInstanceDef;
    private Object skeletonDef;
    protected final FloatBuffer materialBoneTransformsBuffer;
    protected final float[] inverseBindPoses;

    public SkeletonRig(int materialBoneCount, float[] inverseBindPoses) {
        this.materialBoneTransformsBuffer = FloatBuffer.allocate(materialBoneCount * 16);
        this.inverseBindPoses = inverseBindPoses;
    }

    public int getMaterialBoneCount() {
        return materialBoneTransformsBuffer.capacity() / 16;
    }

    public FloatBuffer getMaterialBoneTransformsBuffer() {
        return materialBoneTransformsBuffer;
    }

    public void getInverseBindPoseForBone(int boneIndex, Matrix dest) {
        System.arraycopy(inverseBindPoses, boneIndex * 16, dest.data, 0, 16);
    }
}
