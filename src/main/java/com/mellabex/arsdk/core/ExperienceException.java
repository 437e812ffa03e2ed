/*
 * Groups the errors about starting, fetching and finding an experience under one abstract checked
 * exception built on ArSdkException. Each nested subclass composes a fixed message. Some also keep
 * their input (URL, uid, mode) in private fields that have no accessor.
 */
package com.mellabex.arsdk.core;

import com.mellabex.arsdk.state.ExperienceMode;

public abstract class ExperienceException extends ArSdkException {

    private ExperienceException(String message) {
        super(message);
    }

    /**
     * The marker byte is ignored. It only separates this public constructor from the private
     * one-argument one.
     */
    public ExperienceException(String message, byte marker) {
        this(message);
    }

    public static final class ExperienceAlreadyStarted extends ExperienceException {

        public ExperienceAlreadyStarted() {
            super("An experience was already started.", (byte)0);
        }
    }

    public static final class ExperienceNotFound extends ExperienceException {

        private final String url;

        public ExperienceNotFound(String arExperienceURL) {
            super("No experience found at " + arExperienceURL + ".", (byte)0);
            this.url = arExperienceURL;
        }
    }

    public static final class NoExperiencesFetched extends ExperienceException {

        private final String url;

        public NoExperiencesFetched(String arExperienceURL) {
            super("No experiences fetched at " + arExperienceURL + ".", (byte)0);
            this.url = arExperienceURL;
        }
    }

    public static final class NoObjectsInExperience extends ExperienceException {

        private final String uid;
        private final ExperienceMode mode;

        public NoObjectsInExperience(String uid, ExperienceMode mode) {
            super("No objects in experience " + uid + " for mode " + mode, (byte)0);
            this.uid = uid;
            this.mode = mode;
        }
    }
}
