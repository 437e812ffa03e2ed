/*
 * Checks an experience's states and one AR object's actions and action chains for consistency,
 * throwing the first ActionChainException found. The checks run in a fixed order: duplicate state
 * uids, duplicate chain uids, each chain's references, the idle chain named by the tag, duplicate
 * action uids, chains that would fire together for one trigger, and each action's modifiers and
 * set states. haveSameConditions supports the trigger clash check. Nothing is modified, and
 * validate returns normally only when every check passes.
 */
package com.mellabex.arsdk.state;

import com.mellabex.arsdk.core.ActionChainException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ExperienceValidator {

   /**
    * Shared companion instance; validate is static, so it can also be called on the Companion
    * class directly.
    */
   public static final Companion companion = new Companion((byte) 0);

   public static final class Companion {

      private Companion() {
         super();
      }

      /**
       * The byte argument is ignored; this constructor only delegates to the private one.
       */
      public Companion(byte marker) {
         this();
      }

      public static void validate(Experience experienceEntity, ArObject objectEntity) {
         try {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(experienceEntity, "experienceEntity");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(objectEntity, "objectEntity");
            // The object's lists are copied into mutable lists, and the copies are only read
            // below.
            List<ActionPrompt> action = kotlin.collections.CollectionsKt.toMutableList((Collection) objectEntity.actions);
            List<ActionRule> actionChains = kotlin.collections.CollectionsKt.toMutableList((Collection) objectEntity.actionChains);
            Iterable<TypedTarget> states = (Iterable) experienceEntity.actionManagerStates;

            // Every state uid must be unique
            Map<String, List<TypedTarget>> statesByUid = new LinkedHashMap<>();
            // When several uids are duplicated, only the first one in first-seen order is
            // reported.
            for (TypedTarget state : states) {
               List<TypedTarget> group = statesByUid.get(state.uid);
               if (group == null) {
                  group = new ArrayList<>();
                  statesByUid.put(state.uid, group);
               }
               group.add(state);
            }
            Map<String, List<TypedTarget>> invalidStates = new LinkedHashMap<>();
            for (Map.Entry<String, List<TypedTarget>> entry : statesByUid.entrySet()) {
               if (entry.getValue().size() > 1) {
                  invalidStates.put(entry.getKey(), entry.getValue());
               }
            }
            Iterator<Map.Entry<String, List<TypedTarget>>> invalidStatesIterator = invalidStates.entrySet().iterator();
            if (invalidStatesIterator.hasNext()) {
               Map.Entry<String, List<TypedTarget>> entry = invalidStatesIterator.next();
               throw (Throwable) (new ActionChainException.DuplicateState(entry.getKey()));
            }

            // Every action chain uid must be unique
            Map<String, List<ActionRule>> chainsByUid = new LinkedHashMap<>();
            // Chains are grouped the same way; two chains both with uid "intro" throw
            // DuplicateActionChain naming the object and that uid.
            for (ActionRule actionChain : actionChains) {
               List<ActionRule> group = chainsByUid.get(actionChain.uid);
               if (group == null) {
                  group = new ArrayList<>();
                  chainsByUid.put(actionChain.uid, group);
               }
               group.add(actionChain);
            }
            Map<String, List<ActionRule>> invalidChains = new LinkedHashMap<>();
            for (Map.Entry<String, List<ActionRule>> entry : chainsByUid.entrySet()) {
               if (entry.getValue().size() > 1) {
                  invalidChains.put(entry.getKey(), entry.getValue());
               }
            }
            Iterator<Map.Entry<String, List<ActionRule>>> invalidChainsIterator = invalidChains.entrySet().iterator();
            if (invalidChainsIterator.hasNext()) {
               Map.Entry<String, List<ActionRule>> entry = invalidChainsIterator.next();
               throw (Throwable) (new ActionChainException.DuplicateActionChain(objectEntity.uid, entry.getKey()));
            }

            // Each chain is then checked in list order, and the first broken reference stops
            // validation.
            for (ActionRule actionChain : actionChains) {
               // Every action uid a chain lists must match an action on the object, else
               // MissingAction.
               for (String actionUid : actionChain.actions) {
                  ActionPrompt found = null;
                  for (ActionPrompt candidate : action) {
                     if (kotlin.jvm.internal.Intrinsics.areEqual(candidate.uid, actionUid)) {
                        found = candidate;
                        break;
                     }
                  }
                  if (found == null) {
                     throw (Throwable) (new ActionChainException.MissingAction(objectEntity.uid, actionUid));
                  }
               }

               // Every state that a condition refers to must be declared in the experience's state
               // list.
               for (List<ActionManagerSetState> conditions : actionChain.stateConditions) {
                  for (ActionManagerSetState condition : conditions) {
                     TypedTarget found = null;
                     for (TypedTarget state : (Iterable<TypedTarget>) (Iterable) experienceEntity.actionManagerStates) {
                        if (kotlin.jvm.internal.Intrinsics.areEqual(state.uid, condition.uid)) {
                           found = state;
                           break;
                        }
                     }
                     if (found == null) {
                        throw (Throwable) (new ActionChainException.MissingState(condition.uid));
                     }
                  }
               }

               // A label names a cleanup chain that must exist, must have no triggers of its own
               // and must carry no label itself, so cleanup references stay one step deep.
               String label = actionChain.label;
               if (label != null) {
                  ActionRule referenced = null;
                  for (ActionRule candidate : actionChains) {
                     if (kotlin.jvm.internal.Intrinsics.areEqual(candidate.uid, label)) {
                        referenced = candidate;
                        break;
                     }
                  }
                  if (referenced == null) {
                     throw (Throwable) (new ActionChainException.MissingActionChain(objectEntity.uid, label));
                  }
                  if (!((Collection) referenced.triggeredBy).isEmpty()) {
                     throw (Throwable) (new ActionChainException.NonEmptyTriggeredBy(objectEntity.uid, label));
                  }
                  if (referenced.label != null) {
                     throw (Throwable) (new ActionChainException.IllegalCleanupReference(objectEntity.uid, label));
                  }
               }

               // A chain triggered by entering or leaving proximity is rejected when its delay is
               // negative.
               if ((actionChain.triggeredBy.contains(TriggerType.PROXIMITY_EXIT) || actionChain.triggeredBy.contains(TriggerType.PROXIMITY_ENTER))
                     && actionChain.delay < 0.0) {
                  throw (Throwable) (new ActionChainException.InvalidProximityRadius(objectEntity.uid, actionChain.uid));
               }
            }

            // When the object has a tag, the chain with that uid is its idle chain: it must exist
            // and have no triggers; a null tag skips this check.
            String tag = objectEntity.tag;
            if (tag != null) {
               ActionRule idleChain = null;
               for (ActionRule candidate : actionChains) {
                  if (kotlin.jvm.internal.Intrinsics.areEqual(candidate.uid, tag)) {
                     idleChain = candidate;
                     break;
                  }
               }
               if (idleChain == null) {
                  throw (Throwable) (new ActionChainException.MissingActionChain(objectEntity.uid, tag));
               }
               if (!((Collection) idleChain.triggeredBy).isEmpty()) {
                  throw (Throwable) (new ActionChainException.NonEmptyTriggeredBy(objectEntity.uid, tag));
               }
            }

            // Every action uid must be unique
            Map<String, List<ActionPrompt>> actionsByUid = new LinkedHashMap<>();
            // Action uids are grouped like states and chains; this runs after the chain checks, so
            // a missing action is reported before a duplicate one.
            for (ActionPrompt actionPrompt : action) {
               List<ActionPrompt> group = actionsByUid.get(actionPrompt.uid);
               if (group == null) {
                  group = new ArrayList<>();
                  actionsByUid.put(actionPrompt.uid, group);
               }
               group.add(actionPrompt);
            }
            Map<String, List<ActionPrompt>> invalidActions = new LinkedHashMap<>();
            for (Map.Entry<String, List<ActionPrompt>> entry : actionsByUid.entrySet()) {
               if (entry.getValue().size() > 1) {
                  invalidActions.put(entry.getKey(), entry.getValue());
               }
            }
            Iterator<Map.Entry<String, List<ActionPrompt>>> invalidActionsIterator = invalidActions.entrySet().iterator();
            if (invalidActionsIterator.hasNext()) {
               Map.Entry<String, List<ActionPrompt>> entry = invalidActionsIterator.next();
               throw (Throwable) (new ActionChainException.DuplicateAction(objectEntity.uid, entry.getKey()));
            }

            // No two chains with the same trigger may share a trigger node and the same conditions
            for (TriggerType triggerType : TriggerType.values()) {
               // PREVIOUS is left out of the clash check; every other trigger type gathers the
               // chains that list it.
               if (triggerType != TriggerType.PREVIOUS) {
                  List<ActionRule> triggered = new ArrayList<>();
                  for (ActionRule actionChain : actionChains) {
                     if (actionChain.triggeredBy.contains(triggerType)) {
                        triggered.add(actionChain);
                     }
                  }
                  int size = triggered.size();
                  // Each pair i<j is compared once and clashes when the two share a trigger node
                  // uid, or both have no trigger nodes, and haveSameConditions holds; two
                  // PROXIMITY_ENTER chains that both list node "door" and have no conditions throw
                  // DuplicateTriggerChain.
                  for (int i = 0; i < size; i++) {
                     for (String actionNodeUid : triggered.get(i).triggerNodes) {
                        int otherSize = triggered.size();
                        for (int j = i + 1; j < otherSize; j++) {
                           if (triggered.get(j).triggerNodes.contains(actionNodeUid)
                                 && haveSameConditions(triggered.get(i).stateConditions, triggered.get(j).stateConditions)) {
                              throw (Throwable) (new ActionChainException.DuplicateTriggerChain(objectEntity.uid, triggerType));
                           }
                        }
                     }
                     if (triggered.get(i).triggerNodes.isEmpty()) {
                        int otherSize = triggered.size();
                        for (int j = i + 1; j < otherSize; j++) {
                           if (triggered.get(j).triggerNodes.isEmpty()
                                 && haveSameConditions(triggered.get(i).stateConditions, triggered.get(j).stateConditions)) {
                              throw (Throwable) (new ActionChainException.DuplicateTriggerChain(objectEntity.uid, triggerType));
                           }
                        }
                     }
                  }
               }
            }

            // Per action, modifiers are grouped by property and then by node name; two modifiers
            // for the same property on the same node throw ConflictingModifiers, while the same
            // property on different nodes is allowed.
            for (ActionPrompt actionPrompt : action) {
               Iterable<ActionModifier> modifiers = (Iterable) actionPrompt.modifiers;
               Map<NodeProperty, List<ActionModifier>> modifiersByProperty = new LinkedHashMap<>();
               for (ActionModifier modifier : modifiers) {
                  List<ActionModifier> group = modifiersByProperty.get(modifier.property);
                  if (group == null) {
                     group = new ArrayList<>();
                     modifiersByProperty.put(modifier.property, group);
                  }
                  group.add(modifier);
               }
               for (Map.Entry<NodeProperty, List<ActionModifier>> entry : modifiersByProperty.entrySet()) {
                  Map<String, List<ActionModifier>> modifiersByTarget = new LinkedHashMap<>();
                  for (ActionModifier modifier : entry.getValue()) {
                     List<ActionModifier> group = modifiersByTarget.get(modifier.nodeName);
                     if (group == null) {
                        group = new ArrayList<>();
                        modifiersByTarget.put(modifier.nodeName, group);
                     }
                     group.add(modifier);
                  }
                  for (Map.Entry<String, List<ActionModifier>> targetEntry : modifiersByTarget.entrySet()) {
                     if (targetEntry.getValue().size() > 1) {
                        throw (Throwable) (new ActionChainException.ConflictingModifiers(objectEntity.uid, actionPrompt.uid));
                     }
                  }
               }

               // Every state an action sets must be declared in the experience, else MissingState.
               for (ActionManagerSetState setState : actionPrompt.setStates) {
                  TypedTarget found = null;
                  for (TypedTarget state : (Iterable<TypedTarget>) (Iterable) experienceEntity.actionManagerStates) {
                     if (kotlin.jvm.internal.Intrinsics.areEqual(state.uid, setState.uid)) {
                        found = state;
                        break;
                     }
                  }
                  if (found == null) {
                     throw (Throwable) (new ActionChainException.MissingState(setState.uid));
                  }
               }
            }
         } catch (Throwable thrown) {
            // Whatever was thrown is rethrown unchanged through the generic cast helper, so
            // validate needs no throws clause.
            throw rethrow$(thrown);
         }
      }

      // True when both lists hold the same number of condition groups and every group
      // of the first list has an equally sized group in the second with matching conditions
      private static boolean haveSameConditions(List<? extends List<ActionManagerSetState>> first, List<? extends List<ActionManagerSetState>> second) {
         // A different number of groups fails at once; otherwise a group in the second list can
         // match more than one group of the first, because matched groups are not set aside.
         if (first.size() != second.size()) {
            return false;
         }

         for (List<ActionManagerSetState> conditions : first) {
            boolean matched = false;
            for (List<ActionManagerSetState> otherConditions : second) {
               if (conditions.size() == otherConditions.size()) {
                  boolean allFound = true;
                  for (ActionManagerSetState condition : conditions) {
                     ActionManagerSetState found = null;
                     for (ActionManagerSetState other : otherConditions) {
                        // A condition counts as found when it is equal to one in the other group
                        // and both carry the same value, so [[A=true]] and [[A=false]] do not
                        // match.
                        if (kotlin.jvm.internal.Intrinsics.areEqual(other, condition) && other.value == condition.value) {
                           found = other;
                           break;
                        }
                     }
                     if (found == null) {
                        allFound = false;
                        break;
                     }
                  }
                  if (allFound) {
                     matched = true;
                     break;
                  }
               }
            }
            if (!matched) {
               return false;
            }
         }

         return true;
      }

      /**
       * Casting to the generic T lets a checked throwable escape without being declared.
       */
      private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
