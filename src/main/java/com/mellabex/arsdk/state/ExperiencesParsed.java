/*
 * Merges a new batch of parsed experiences into the installation state's parsed list and returns
 * the updated AppState. Each incoming experience first removes matching old entries through
 * ParsedExperienceMatcher, then the whole batch is placed in front of what remains.
 */
package com.mellabex.arsdk.state;

import java.util.Collection;
import java.util.List;

/**
 * Puts the parsed experiences in front of the known parsed experiences.
 */
public final class ExperiencesParsed implements StateUpdate<AppState> {

    private final List<Experience> parsedList;

    public ExperiencesParsed(List<Experience> parsedList) {
        this.parsedList = parsedList;
    }

    @Override
    public AppState apply(AppState prevState) {

        // Experiences with the same endpoint and uid are replaced by the new ones
        List<Experience> parsedExperiences = kotlin.collections.CollectionsKt.toMutableList((Collection) prevState.installationState.parsedExperiences);
        // Only the old entries are filtered, so two items in parsedList with the same endpoint and
        // uid both survive.
        for (Experience experience : parsedList) {
            kotlin.collections.CollectionsKt.removeAll(parsedExperiences, (kotlin.jvm.functions.Function1) new ParsedExperienceMatcher(experience));
        }
        // Example: old [A(e1,u1), B(e1,u2)] with parsed [A2(e1,u1), C] leaves [B] after removal,
        // then [A2, C, B]; an empty parsedList returns the old entries in their old order.
        parsedExperiences = kotlin.collections.CollectionsKt.plus((Collection) parsedList, (Iterable) parsedExperiences);

        // InstallationState mask 126 has only bit 0 clear, the parsed-list slot; AppState mask 253
        // has only bit 1 clear, the installation argument.
        return AppState.copy(prevState, null,
                InstallationState.copy(prevState.installationState, parsedExperiences, null, false, false, false,
                        false, null, 126), null, false, null, null, null, null, 253);
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ExperiencesParsed) {
                ExperiencesParsed other = (ExperiencesParsed) o;
                if (kotlin.jvm.internal.Intrinsics.areEqual(parsedList, other.parsedList)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        if (parsedList != null) {
            return parsedList.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "ExperiencesParsed(parsedList=" + parsedList + ")";
    }
}
