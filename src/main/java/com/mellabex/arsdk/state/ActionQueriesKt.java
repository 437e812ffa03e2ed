/*
 * Queries over an AR object's actions and action chains that decide what runs next.
 * areStateConditionsMet tests a chain's state conditions against the trigger states held by the
 * controller. The three chain lookups filter the object's chains by trigger type or by the
 * object's tag and keep only chains whose conditions pass. getAction resolves an action uid to the
 * object's action with that uid, and where a single result is returned, the first match in list
 * order wins.
 */
package com.mellabex.arsdk.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ActionQueriesKt {

   /**
    * stateConditions is an OR of AND groups: the result is true when at least one inner list has
    * every state equal to its wanted value, and an empty outer list counts as met; an empty inner
    * list also passes, since allStatesMet starts true.
    */
   public static final boolean areStateConditionsMet(ExperienceController controller, BillboardNode objectNode, List<? extends List<ActionManagerSetState>> stateConditions) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(controller, "$this$areStateConditionsMet");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(objectNode, "objectNode");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(stateConditions, "stateConditions");
      if(stateConditions.isEmpty()) {
         return true;
      } else {
         boolean valid = false;

         for (List<ActionManagerSetState> conditions : stateConditions) {
            boolean allStatesMet = true;

            for (ActionManagerSetState it : conditions) {
               // After the first mismatch the rest of the group is skipped, so for the group
               // A=true, B=false with A currently false, B is never looked up.
               if(allStatesMet) {
                  // Global states take precedence over the object's own states
                  ExperienceController.TriggerState globalState = controller.getExperienceTriggerStates().get(it.uid);
                  boolean state;
                  if (globalState != null) {
                     state = globalState.getTriggered();
                  } else {
                     // The check gets false when the object has no state map in the controller,
                     // and the lines after it throw NullPointerException in that case.
                     Assertions.Companion.check(controller.getTriggerStates().get(objectNode) != null, "[ARSDK] Assertion failed");
                     Object objectStates = controller.getTriggerStates().get(objectNode);
                     if (objectStates == null) {
                        kotlin.jvm.internal.Intrinsics.throwNpe();
                     }
                     ExperienceController.TriggerState objectState = (ExperienceController.TriggerState) ((Map) objectStates).get(it.uid);
                     if (objectState != null) {
                        state = objectState.getTriggered();
                     } else {
                        // A uid found in neither the global nor the object states is handed to the
                        // assertion as a failure and then read as not triggered.
                        Assertions.Companion.check(false, "[ARSDK] Assertion failed");
                        state = false;
                     }
                  }
                  // Each state compares its triggered flag with the wanted value, so a condition
                  // with value false is met by a state that has not triggered.
                  allStatesMet = state == it.value;
               }
            }

            // Once one group passes, valid stays true through the remaining groups.
            if(allStatesMet || valid) {
               valid = true;
            }
         }

         return valid;
      }
   }

   /**
    * Returns the first chain in the object's list order that lists triggerType and whose state
    * conditions pass, or null when none does; conditions are only evaluated for chains that
    * already match the trigger.
    */
   public static final ActionRule getTriggeredAction(ExperienceController controller, BillboardNode objectNode, TriggerType triggerType) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(controller, "$this$getTriggeredAction");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(objectNode, "objectNode");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(triggerType, "triggerType");
      Iterable<ActionRule> actionChains = (Iterable) objectNode.getObjectEntity().actionChains;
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
    * Like getTriggeredAction but collects every matching chain in list order; the result is an
    * empty list, not null, when none match.
    */
   public static final List<ActionRule> getTriggeredActions(ExperienceController controller, BillboardNode objectNode, TriggerType triggerType) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(controller, "$this$getTriggeredActions");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(objectNode, "objectNode");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(triggerType, "triggerType");
      Iterable<ActionRule> actionChains = (Iterable) objectNode.getObjectEntity().actionChains;
      List<ActionRule> triggered = new ArrayList<>();

      for (ActionRule it : actionChains) {
         if(it.triggeredBy.contains(triggerType) && areStateConditionsMet(controller, objectNode, it.stateConditions)) {
            triggered.add(it);
         }
      }

      return triggered;
   }

   /**
    * The idle chain is the one whose uid equals the object's tag, and it is returned only while
    * its state conditions pass.
    */
   public static final ActionRule getIdleActionChain(ExperienceController controller, BillboardNode objectNode) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(controller, "$this$getIdleActionChain");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(objectNode, "objectNode");
      Iterable<ActionRule> actionChains = (Iterable) objectNode.getObjectEntity().actionChains;
      ActionRule found = null;

      for (ActionRule it : actionChains) {
         if(kotlin.jvm.internal.Intrinsics.areEqual(it.uid, objectNode.getObjectEntity().tag)
            && areStateConditionsMet(controller, objectNode, it.stateConditions)) {
            found = it;
            break;
         }
      }

      return found;
   }

   /**
    * Linear search returning the first action whose uid equals the given one, or null when none
    * does.
    */
   public static final ActionPrompt getAction(ArObject objectEntity, String uid) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(objectEntity, "$this$getAction");
      Iterable<ActionPrompt> actions = (Iterable) objectEntity.actions;
      ActionPrompt found = null;

      for (ActionPrompt it : actions) {
         if(kotlin.jvm.internal.Intrinsics.areEqual(it.uid, uid)) {
            found = it;
            break;
         }
      }

      return found;
   }
}
