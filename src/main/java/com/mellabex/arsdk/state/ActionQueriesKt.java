package com.mellabex.arsdk.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ActionQueriesKt {

   /**
    * Outer entries are alternatives, and every condition in an inner group must hold. For
    * [[A=true, B=false], [C=true]], the result is true when C is true, even if B is true. An empty
    * outer list passes, and so does an empty inner group.
    */
   public static final boolean areStateConditionsMet(ExperienceController controller, BillboardNode objectNode, List<? extends List<ActionCondition>> stateConditions) {
      e.g.b.k_2.b(controller, "$this$areStateConditionsMet");
      e.g.b.k_2.b(objectNode, "objectNode");
      e.g.b.k_2.b(stateConditions, "stateConditions");
      if(stateConditions.isEmpty()) {
         return true;
      } else {
         boolean valid = false;

         // Every group is evaluated even after one passes, so later groups still reach the
         // assertions.
         for (List<ActionCondition> conditions : stateConditions) {
            boolean allStatesMet = true;

            for (ActionCondition it : conditions) {
               // Once one condition in a group fails, the rest of that group is skipped.
               if(allStatesMet) {
                  // Global states take precedence over the object's own states
                  ExperienceController.StateValue globalState = controller.globalStates.get(it.uid);
                  boolean state;
                  if (globalState != null) {
                     state = globalState.value;
                  } else {
                     // A state that is not global must exist in this object's states. A missing
                     // map or a missing state trips the assertion, and a missing state then counts
                     // as false.
                     Asserts.Companion.check(controller.objectStates.get(objectNode) != null, "[ARSDK] Assertion failed");
                     Object objectStates = controller.objectStates.get(objectNode);
                     if (objectStates == null) {
                        e.g.b.k_2.a();
                     }
                     ExperienceController.StateValue objectState = (ExperienceController.StateValue) ((Map) objectStates).get(it.uid);
                     if (objectState != null) {
                        state = objectState.value;
                     } else {
                        Asserts.Companion.check(false, "[ARSDK] Assertion failed");
                        state = false;
                     }
                  }
                  allStatesMet = state == it.state;
               }
            }

            if(allStatesMet || valid) {
               valid = true;
            }
         }

         return valid;
      }
   }

   /**
    * Returns the first chain in declaration order that has this trigger and whose conditions hold,
    * or null.
    */
   public static final ActionRule getTriggeredAction(ExperienceController controller, BillboardNode objectNode, TriggerType triggerType) {
      e.g.b.k_2.b(controller, "$this$getTriggeredAction");
      e.g.b.k_2.b(objectNode, "objectNode");
      e.g.b.k_2.b(triggerType, "triggerType");
      Iterable<ActionRule> actionChains = (Iterable) objectNode.objectEntity.actionChains;
      List<ActionRule> triggered = new ArrayList<>();

      for (ActionRule it : actionChains) {
         if(it.triggeredBy.contains(triggerType)) {
            triggered.add(it);
         }
      }

      for (ActionRule actionChain : triggered) {
         if (areStateConditionsMet(controller, objectNode, actionChain.stateConditions)) {
            return actionChain;
         }
      }

      return null;
   }

   /**
    * Like getTriggeredAction but keeps every match in declaration order; the list is empty when
    * none hold.
    */
   public static final List<ActionRule> getTriggeredActions(ExperienceController controller, BillboardNode objectNode, TriggerType triggerType) {
      e.g.b.k_2.b(controller, "$this$getTriggeredActions");
      e.g.b.k_2.b(objectNode, "objectNode");
      e.g.b.k_2.b(triggerType, "triggerType");
      Iterable<ActionRule> actionChains = (Iterable) objectNode.objectEntity.actionChains;
      List<ActionRule> triggered = new ArrayList<>();

      for (ActionRule it : actionChains) {
         if(it.triggeredBy.contains(triggerType) && areStateConditionsMet(controller, objectNode, it.stateConditions)) {
            triggered.add(it);
         }
      }

      return triggered;
   }

   /**
    * Returns the chain named by the object's tag, or null when none matches or its conditions
    * fail.
    */
   public static final ActionRule getIdleActionChain(ExperienceController controller, BillboardNode objectNode) {
      e.g.b.k_2.b(controller, "$this$getIdleActionChain");
      e.g.b.k_2.b(objectNode, "objectNode");
      Iterable<ActionRule> actionChains = (Iterable) objectNode.objectEntity.actionChains;
      ActionRule found = null;

      for (ActionRule it : actionChains) {
         if(e.g.b.k_2.a((Object) it.uid, (Object) objectNode.objectEntity.tag)
            && areStateConditionsMet(controller, objectNode, it.stateConditions)) {
            found = it;
            break;
         }
      }

      return found;
   }

   /**
    * Returns null when no action on the object matches uid.
    */
   public static final ActionPrompt getAction(ArObject objectEntity, String uid) {
      e.g.b.k_2.b(objectEntity, "$this$getAction");
      Iterable<ActionPrompt> actions = (Iterable) objectEntity.actions;
      ActionPrompt found = null;

      for (ActionPrompt it : actions) {
         if(e.g.b.k_2.a((Object) it.uid, (Object) uid)) {
            found = it;
            break;
         }
      }

      return found;
   }
}
