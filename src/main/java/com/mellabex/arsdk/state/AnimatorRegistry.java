/*
 * Keeps one AnimationPlayer per scene node, so animations can be cancelled by node or paused and
 * resumed together. The LinkedHashMap visits players in the order they were added.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.Node;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AnimatorRegistry {
   public final Map<Node, AnimationPlayer> animators = new LinkedHashMap<>();

   /**
    * Returns false when the node has no player; otherwise cancels the player before dropping its
    * entry and returns true.
    */
   public final boolean removeAnimation(Node node) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(node, "node");
      AnimationPlayer player = this.animators.get(node);
      if(player == null) {
         return false;
      } else {
         player.cancel();
         this.animators.remove(node);
         return true;
      }
   }

   public final void pauseAll() {
      for (Map.Entry<Node, AnimationPlayer> entry : this.animators.entrySet()) {
         entry.getValue().pause();
      }

   }

   public final void resumeAll() {
      for (Map.Entry<Node, AnimationPlayer> entry : this.animators.entrySet()) {
         entry.getValue().resume();
      }

   }
}
