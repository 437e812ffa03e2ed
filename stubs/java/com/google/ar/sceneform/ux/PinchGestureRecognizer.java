// Stand-in for Sceneform UX (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.ux;

public class PinchGestureRecognizer {
}
