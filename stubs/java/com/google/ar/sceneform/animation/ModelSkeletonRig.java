// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.animation;

import com.google.ar.sceneform.math.Matrix;
import com.google.ar.sceneform.rendering.SkeletonRig;

/** Skeleton rig with bone names and a material-bone to bone mapping. */
public class ModelSkeletonRig extends SkeletonRig {
    private final String[] boneNames;
    private final int[] materialBoneIndices;

    public ModelSkeletonRig(String[] boneNames, int[] materialBoneIndices, float[] inverseBindPoses) {
        super(materialBoneIndices.length, inverseBindPoses);
        this.boneNames = boneNames;
        this.materialBoneIndices = materialBoneIndices;
    }

    public int getMaterialBoneIndex(int materialIndex) {
        return materialBoneIndices[materialIndex];
    }

    public String getBoneName(int boneIndex) {
        return boneNames[boneIndex];
    }

    public void getBindPoseMatrix(int boneIndex, Matrix dest) {
        getInverseBindPoseForBone(boneIndex, dest);
        Matrix.invert(dest, dest);
    }
}
