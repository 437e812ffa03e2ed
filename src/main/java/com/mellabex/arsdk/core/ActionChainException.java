/*
 * Defines the validation errors raised when the action chains, actions and action states of an
 * experience object are inconsistent. Each nested final subclass builds a fixed message from the
 * uids it is given. All of them can be caught as ActionChainException. The abstract base passes
 * every message through ExperienceException2's (String, byte) constructor.
 */
package com.mellabex.arsdk.core;

import com.mellabex.arsdk.state.TriggerType;

public abstract class ActionChainException extends ExperienceException2 {

    /**
     * Private, so subclasses must go through the public (String, byte) constructor. The byte
     * passed to the superclass here is always 0.
     */
    private ActionChainException(String message) {
        super(message, (byte)0);
    }

    /**
     * The marker argument is ignored. It only gives this constructor a signature distinct from the
     * private one-argument one.
     */
    public ActionChainException(String message, byte marker) {
        this(message);
    }

    public static final class DuplicateTriggerChain extends ActionChainException {

        /**
         * Only the composed message is kept. No subclass stores the object uid, action uid or
         * trigger type in a field, so a handler that needs them has to read them from
         * getMessage().
         */
        public DuplicateTriggerChain(String objUid, TriggerType triggerType) {
            super("Found multiple action chains with trigger type " + triggerType +
                    " and same conditions" + " (object with uid " + objUid + ")", (byte)0);
        }
    }

    public static final class DuplicateAction extends ActionChainException {

        public DuplicateAction(String objUid, String actionUid) {
            super("Found multiple actions with uid " + actionUid +
                    " (object with uid " + objUid + ")", (byte)0);
        }
    }

    public static final class DuplicateActionChain extends ActionChainException {

        public DuplicateActionChain(String objUid, String chainUid) {
            super("Found multiple action chains with uid " + chainUid +
                    " (object with uid " + objUid + ")", (byte)0);
        }
    }

    public static final class MissingAction extends ActionChainException {

        public MissingAction(String objUid, String actionUid) {
            super("No action with uid " + actionUid +
                    " (object with uid " + objUid + ")", (byte)0);
        }
    }

    public static final class MissingActionChain extends ActionChainException {

        public MissingActionChain(String objUid, String actionUid) {
            super("No action chain with uid " + actionUid +
                    " (object with uid " + objUid + ")", (byte)0);
        }
    }

    public static final class IllegalCleanupReference extends ActionChainException {

        public IllegalCleanupReference(String objUid, String actionUid) {
            super("Action chain with uid " + actionUid +
                    " is illegally referencing to a cleanup action" +
                    " (object with uid " + objUid + ")", (byte)0);
        }
    }

    public static final class InvalidProximityRadius extends ActionChainException {

        public InvalidProximityRadius(String objUid, String actionUid) {
            super("Action chain with uid " + actionUid +
                    " is triggered by proximity but does not specify valid trigger radius" +
                    " (object with uid " + objUid + ")", (byte)0);
        }
    }

    public static final class NonEmptyTriggeredBy extends ActionChainException {

        public NonEmptyTriggeredBy(String objUid, String actionUid) {
            super("Action chain with uid " + actionUid + " has a non-empty triggered_by array" +
                    " (object with uid " + objUid + ")", (byte)0);
        }
    }

    public static final class ConflictingModifiers extends ActionChainException {

        public ConflictingModifiers(String objUid, String actionUid) {
            super("Action with uid " + actionUid + " has multiple modifiers modifying the same property" +
                    " (object with uid " + objUid + ")", (byte)0);
        }
    }

    public static final class MissingState extends ActionChainException {

        /**
         * MissingState and DuplicateState take only a state uid, so unlike the other subclasses
         * their messages carry no object uid.
         */
        public MissingState(String uid) {
            super("Referenced state " + uid + " does not exist.", (byte)0);
        }
    }

    public static final class DuplicateState extends ActionChainException {

        public DuplicateState(String uid) {
            super("Multiple action states with uid " + uid, (byte)0);
        }
    }
}
