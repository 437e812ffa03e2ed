// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.animation;

import android.animation.ValueAnimator;

import com.google.ar.sceneform.rendering.AnimationData;
import com.google.ar.sceneform.rendering.ModelRenderable;

/** Plays one animation of a model over its length; the pose itself is left to the renderer. */
public class ModelAnimator extends ValueAnimator {
    public ModelAnimator(AnimationData animationData, ModelRenderable renderable) {
        setFloatValues(0f, 1f);
        setDuration(animationData.getDurationMs());
    }
}
