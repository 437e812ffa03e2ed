package com.mellabex.arsdk.state;

/**
 * Matches experiences with the same endpoint and uid as the given one.
 */
final class ParsedExperienceMatcher extends e.g.b.l implements e.g.a.b_2 {
    final Experience experience;

    @Override
    public Object invoke(Object o) {
        Experience it = (Experience) o;
        // True only when both endpoint and uid match; a match on one field alone gives false.
        return e.g.b.k_2.a((Object) it.endpointUrl, (Object) this.experience.endpointUrl) && e.g.b.k_2.a((Object) it.uid, (Object) this.experience.uid);
    }

    ParsedExperienceMatcher(Experience experience) {
        super(1);
        this.experience = experience;
    }
}
