/*
 * Merges a new batch of fetched experiences into the installation state's fetched list and returns
 * the updated AppState. Each incoming experience first removes matching old entries through
 * FetchedExperienceMatcher, then the whole batch is placed in front of what remains.
 */
package com.mellabex.arsdk.state;

import java.util.Collection;
import java.util.List;

/**
 * Puts the fetched experiences in front of the known fetched experiences, dropping older entries with the same
 * endpoint and uid.
 */
public final class ExperiencesFetched implements StateUpdate<AppState> {

    private final List<Experience> fetchedList;

    public ExperiencesFetched(List<Experience> fetchedList) {
        this.fetchedList = fetchedList;
    }

    @Override
    public AppState apply(AppState prevState) {

        // Working on a copy keeps the previous state's list untouched.
        List<Experience> fetchedExperiences = kotlin.collections.CollectionsKt.toMutableList((Collection) prevState.installationState.fetchedExperiences);
        for (Experience experience : fetchedList) {
            // Only the old entries are filtered, so two items in fetchedList with the same
            // endpoint and uid both survive.
            kotlin.collections.CollectionsKt.removeAll(fetchedExperiences, (kotlin.jvm.functions.Function1) new FetchedExperienceMatcher(experience));
        }
        // Example: old [A(e1,u1), B(e1,u2)] with fetched [A2(e1,u1), C] leaves [B] after removal,
        // then [A2, C, B]; an empty fetchedList returns the old entries in their old order.
        fetchedExperiences = kotlin.collections.CollectionsKt.plus((Collection) fetchedList, (Iterable) fetchedExperiences);
        // InstallationState mask 125 has only bit 1 clear, the fetched-list slot; AppState mask
        // 253 likewise has only bit 1 clear, the installation argument.
        return AppState.copy(prevState, null,
                InstallationState.copy(prevState.installationState, null, fetchedExperiences, false, false, false,
                        false, null, 125), null, false, null, null, null, null, 253);
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ExperiencesFetched) {
                ExperiencesFetched other = (ExperiencesFetched) o;
                if (kotlin.jvm.internal.Intrinsics.areEqual(fetchedList, other.fetchedList)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        if (fetchedList != null) {
            return fetchedList.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "ExperiencesFetched(fetchedList=" + fetchedList + ")";
    }
}
