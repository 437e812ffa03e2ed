// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.ux;

import com.google.ar.core.AugmentedFace;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.Texture;

/** A node that follows a tracked face, drawing a texture on its mesh and a model on its regions. */
public class AugmentedFaceNode extends Node {
    private final AugmentedFace augmentedFace;
    private Texture faceMeshTexture;
    private ModelRenderable faceRegionsRenderable;

    public AugmentedFaceNode(AugmentedFace augmentedFace) {
        this.augmentedFace = augmentedFace;
    }

    public Texture getFaceMeshTexture() {
        return faceMeshTexture;
    }

    public void setFaceMeshTexture(Texture texture) {
        this.faceMeshTexture = texture;
    }

    public ModelRenderable getFaceRegionsRenderable() {
        return faceRegionsRenderable;
    }

    public void setFaceRegionsRenderable(ModelRenderable renderable) {
        this.faceRegionsRenderable = renderable;
    }
}
