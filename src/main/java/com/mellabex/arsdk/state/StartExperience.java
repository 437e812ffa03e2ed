/*
 * Starts an AR experience session. apply finds the installed Experience whose endpointUrl and uid
 * match the request, takes its objects for the requested mode, and builds a fresh SessionState
 * from them while setting the experience state to Initializing. It requires a non-zero screen
 * orientation, a non-empty object list and an experience state of NotStarted or ShutdownCompleted.
 * A match while a session is running throws ExperienceAlreadyStarted; no match throws
 * NoSuchElementException.
 */
package com.mellabex.arsdk.state;

import com.mellabex.arsdk.core.ExperienceException;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.NoSuchElementException;

public final class StartExperience implements StateUpdate {
    private final String url;
    private final String uid;
    private final ExperienceMode mode;
    private final DisplayState displayState;
    private final int screenOrientation;

    /**
     * screenOrientation is a primitive, so it gets no null check here. Its zero check waits until
     * apply.
     */
    public StartExperience(String arExperienceURL, String uid, ExperienceMode mode, DisplayState displayState, int screenOrientation) {
        Intrinsics.checkParameterIsNotNull(arExperienceURL, "arExperienceURL");
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        Intrinsics.checkParameterIsNotNull(mode, "mode");
        Intrinsics.checkParameterIsNotNull(displayState, "displayState");
        this.url = arExperienceURL;
        this.uid = uid;
        this.mode = mode;
        this.displayState = displayState;
        this.screenOrientation = screenOrientation;
    }

    public final boolean equals(Object obj) {
        // Equal only when URL, uid, mode, display state and orientation all match.
        return this != obj ? !(obj instanceof StartExperience) ? false : !Intrinsics.areEqual(this.url, ((StartExperience) obj).url) ? false : !Intrinsics.areEqual(this.uid, ((StartExperience) obj).uid) ? false : !Intrinsics.areEqual(this.mode, ((StartExperience) obj).mode) ? false : !Intrinsics.areEqual(this.displayState, ((StartExperience) obj).displayState) ? false : this.screenOrientation == ((StartExperience) obj).screenOrientation : true;
    }

    public final int hashCode() {
        int i = 0;
        int hashCode = ((this.url != null ? this.url.hashCode() : 0) * 31) + (this.uid != null ? this.uid.hashCode() : 0);
        int hashCode2 = ((this.mode != null ? this.mode.hashCode() : 0) + (hashCode * 31)) * 31;
        if (this.displayState != null) {
            i = this.displayState.hashCode();
        }
        // The hash chains as ((((url*31+uid)*31+mode)*31+displayState)*31+orientation). With every
        // object hash 1 and an orientation of 2: 32, then 993, then 30784, then 954306.
        return ((hashCode2 + i) * 31) + Integer.hashCode(this.screenOrientation);
    }

    public final String toString() {
        return "StartExperience(arExperienceURL=" + this.url + ", uid=" + this.uid + ", mode=" + this.mode + ", displayState=" + this.displayState + ", screenOrientation=" + this.screenOrientation + ")";
    }

    @Override
    public final Object apply(Object o) {
        AppState appState = (AppState) o;
        Intrinsics.checkParameterIsNotNull(appState, "prevState");
        // Checked before the search, so an orientation of 0 is rejected even when no experience
        // matches.
        Assertions.Companion.check(this.screenOrientation != 0, "[ARSDK] Assertion failed");
        // Acts on the first experience that matches both URL and uid. Any later entry with the
        // same pair is never reached.
        for (Experience experience : appState.installationState.getExperiences()) {
            if (Intrinsics.areEqual(experience.endpointUrl, this.url) && Intrinsics.areEqual(experience.uid, this.uid)) {
                List<ArObject> objects = experience.getObjectsForMode(this.mode);
                // An empty list would make the objects.get(0) calls below fail, since they fill
                // three SessionState positions.
                Assertions.Companion.check(!objects.isEmpty(), "[ARSDK] Assertion failed");
                // Any other state, such as the Initializing set by an earlier StartExperience,
                // means a session already exists.
                if (appState.experienceState != ExperienceState.NotStarted && appState.experienceState != ExperienceState.ShutdownCompleted) {
                    // sneakyThrow lets this exception leave apply without a throws clause. Writing
                    // it after throw also tells the compiler this branch ends here.
                    throw sneakyThrow(new ExperienceException.ExperienceAlreadyStarted());
                }
                // The first object for the mode fills three positions of the new session, next to
                // the requested display state and orientation.
                SessionState sessionState = new SessionState(experience, this.mode, objects, objects.get(0), objects.get(0), this.displayState, objects.get(0), this.screenOrientation);
                return AppState.copy(appState, null, null, ExperienceState.Initializing, false, sessionState, null, null, null, 235);
            }
        }
        // Reached only when no installed experience matches both the URL and the uid.
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    // Rethrows a possibly checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked under erasure, so the original throwable is thrown unchanged and
        // the method never returns normally.
        throw (T) thrown;
    }
}
