/*
 * Listens to one animator for a scene node. When the animation ends it drops the node's entry from
 * the shared AnimatorRegistry, runs the callback only if the animation was not cancelled, and
 * detaches itself from the animator.
 */
package com.mellabex.arsdk.state;

import android.animation.Animator;

import com.google.ar.sceneform.Node;

public final class AnimationEndListener implements Animator.AnimatorListener {

   private boolean cancelled;
   final Node node;
   final kotlin.jvm.functions.Function0 callback;
   final AnimatorRegistry registry;

   public AnimationEndListener(AnimatorRegistry registry, Node node, kotlin.jvm.functions.Function0 callback) {
      super();
      this.registry = registry;
      this.node = node;
      this.callback = callback;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      // The entry is removed on every end, cancelled or not, so pauseAll and resumeAll no longer
      // reach a finished animator.
      this.registry.animators.remove(this.node);
      if(!this.cancelled) {
         kotlin.jvm.functions.Function0 onEnd = this.callback;
         if(onEnd != null) {
            onEnd.invoke();
         }
      }

      if(animation != null) {
         animation.removeListener((Animator.AnimatorListener)this);
      }

   }

   @Override
   public final void onAnimationCancel(Animator animation) {
      // Android's Animator calls onAnimationCancel before onAnimationEnd, so this flag is already
      // set when onAnimationEnd decides whether to run the callback.
      this.cancelled = true;
   }

   @Override
   public final void onAnimationRepeat(Animator animation) {
   }

   @Override
   public final void onAnimationStart(Animator animation) {
   }
}
