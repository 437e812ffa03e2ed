// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

public abstract class NodeParent {
    final List<Node> children = new ArrayList<>();

    public final List<Node> getChildren() {
        return children;
    }
}
