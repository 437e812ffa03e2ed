// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform;

public class SkeletonNode extends Node {
    /** Set when bone matrices change, read by the renderer. */
    private boolean isModifiedSinceLastRender;
}
