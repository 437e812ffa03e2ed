/*
 * Holds the playback state of one action chain on an AR object. The constructor resolves the
 * chain's first action and the follow-up chain that its label names. nextAction looks up the
 * action after the current index and wraps to the chain's order position once the list runs out.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.Node;

public final class ActionChainRunner {

   boolean active;
   boolean chained;
   PausableTimer timer;
   final ActionRule actionChain;
   boolean finished;
   /**
    * Position in actionChain.actions of the action in progress; nextAction reads it but does not
    * change it.
    */
   int index;
   final BillboardNode objectNode;
   ActionRule nextChain;
   ActionPrompt currentAction;
   final Node targetNode;

   public ActionChainRunner(BillboardNode objectNode, Node targetNode, ActionRule actionChain) {
      super();
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(objectNode, "objectNode");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(targetNode, "targetNode");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(actionChain, "actionChain");
      this.objectNode = objectNode;
      this.targetNode = targetNode;
      this.actionChain = actionChain;
      // The first uid is taken with get(0), so an empty actions list throws
      // IndexOutOfBoundsException, and a uid that matches no action on the object throws
      // NullPointerException just below.
      ActionPrompt firstAction = ActionQueriesKt.getAction(this.objectNode.getObjectEntity(), this.actionChain.actions.get(0));
      if(firstAction == null) {
         kotlin.jvm.internal.Intrinsics.throwNpe();
      }

      this.currentAction = firstAction;
      // The chain's label names another chain by uid; the first chain on the object with that uid
      // becomes nextChain, which stays null when nothing matches.
      Iterable<ActionRule> chains = (Iterable) this.objectNode.getObjectEntity().actionChains;
      ActionRule next = null;
      for (ActionRule candidate : chains) {
         if (kotlin.jvm.internal.Intrinsics.areEqual(candidate.uid, this.actionChain.label)) {
            next = candidate;
            break;
         }
      }

      this.nextChain = next;
   }

   public final ActionPrompt nextAction() {
      int nextIndex = this.index + 1;
      // Past the last action, order gives the index to restart from: with 3 actions, index 2 and
      // order 1, the next action is at index 1; an order outside 0..2 ends the chain with null.
      if(nextIndex >= this.actionChain.actions.size()) {
         if(this.actionChain.order >= 0 && this.actionChain.order <= this.actionChain.actions.size() - 1) {
            nextIndex = this.actionChain.order;
         } else {
            return null;
         }
      }

      String actionUid = kotlin.collections.CollectionsKt.getOrNull(this.actionChain.actions, nextIndex);
      // The result is null when no action on the object has this uid.
      return ActionQueriesKt.getAction(this.objectNode.getObjectEntity(), actionUid);
   }

}
