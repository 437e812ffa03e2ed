/*
 * Wraps a Sceneform ModelAnimator for one model animation. The constructor turns a loop count into
 * a repeat count. pause, resume and cancel each check the animator's current state first, so a
 * call made in the wrong state does nothing.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.animation.ModelAnimator;
import com.google.ar.sceneform.rendering.AnimationData;
import com.google.ar.sceneform.rendering.ModelRenderable;

public final class AnimationPlayer {

   public final ModelAnimator animator;

   public AnimationPlayer(AnimationData animationData, ModelRenderable modelRenderable, int desiredLoopCount) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(animationData, "animationData");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(modelRenderable, "modelRenderable");
      ModelAnimator modelAnimator = new ModelAnimator(animationData, modelRenderable);
      // A loop count of n plays the animation n times, so it repeats n - 1 times
      int repeatCount;
      // -1 is kept as is; above zero, 3 becomes 2; zero stays 0, and anything below -1, such as
      // -5, is raised to -1 by Math.max.
      if(desiredLoopCount == -1) {
         repeatCount = -1;
      } else if(desiredLoopCount > 0) {
         repeatCount = desiredLoopCount - 1;
      } else {
         repeatCount = Math.max(desiredLoopCount, -1);
      }

      modelAnimator.setRepeatCount(repeatCount);
      this.animator = modelAnimator;
   }

   public final void pause() {
      if(this.animator.isRunning()) {
         this.animator.pause();
      }

   }

   public final void resume() {
      if(this.animator.isPaused()) {
         this.animator.resume();
      }

   }

   public final void cancel() {
      // A paused animator is included, so a paused animation can be cancelled without being
      // resumed first.
      if(this.animator.isRunning() || this.animator.isPaused()) {
         this.animator.cancel();
      }

   }
}
