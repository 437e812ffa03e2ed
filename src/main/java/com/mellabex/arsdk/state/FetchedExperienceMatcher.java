package com.mellabex.arsdk.state;

/**
 * Matches experiences with the same endpoint and uid as the given one.
 */
final class FetchedExperienceMatcher extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    final Experience experience;

    @Override
    public Object invoke(Object o) {
        Experience it = (Experience) o;
        // True only when both endpoint and uid match; a match on one field alone gives false.
        return kotlin.jvm.internal.Intrinsics.areEqual(it.endpointUrl, this.experience.endpointUrl) && kotlin.jvm.internal.Intrinsics.areEqual(it.uid, this.experience.uid);
    }

    FetchedExperienceMatcher(Experience experience) {
        super(1);
        this.experience = experience;
    }
}
