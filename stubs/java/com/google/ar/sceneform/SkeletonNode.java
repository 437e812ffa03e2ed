// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform;

public class SkeletonNode extends Node {
    /** Set when bone matrices change, read by the renderer. */
    private boolean isModifiedSinceLastRender;

    private final java.util.Map<String, Node> boneAttachments = new java.util.HashMap<>();

    public Node getBoneAttachment(String boneName) {
        return boneAttachments.get(boneName);
    }

    public void setBoneAttachment(String boneName, Node attachment) {
        boneAttachments.put(boneName, attachment);
    }
}
