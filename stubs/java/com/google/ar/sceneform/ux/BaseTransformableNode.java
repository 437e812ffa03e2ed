// Stand-in for Sceneform UX (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTransformableNode extends Node {
    private final TransformationSystem transformationSystem;
    private final List<BaseTransformationController<?>> controllers = new ArrayList<>();

    /**
     * This stub accepts a null system. Sceneform's constructor checks for null and throws when the
     * node is made.
     */
    public BaseTransformableNode(TransformationSystem transformationSystem) {
        this.transformationSystem = transformationSystem;
    }

    public boolean select() {
        return transformationSystem.selectNode(this);
    }

    public TransformationSystem getTransformationSystem() {
        return transformationSystem;
    }

    public void addTransformationController(BaseTransformationController<?> controller) {
        controllers.add(controller);
    }

    public void removeTransformationController(BaseTransformationController<?> controller) {
        controllers.remove(controller);
    }
}
