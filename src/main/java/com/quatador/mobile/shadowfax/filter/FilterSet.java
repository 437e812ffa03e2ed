/*
 * Non-empty collection of filter rules, created only through its Builder.
 */
package com.quatador.mobile.shadowfax.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of filters
 */
public final class FilterSet {
    List<FilterRule> filters;

    private FilterSet(Builder builder) {
        // The builder's list is shared rather than copied, so later addFilter calls on the same
        // builder also change this set.
        filters = builder.filters;
    }

    public static final class Builder {
        List<FilterRule> filters = new ArrayList<>();

        public final Builder addFilter(FilterRule f) {
            filters.add(f);
            return this;
        }

        public final FilterSet build() {
            if (filters.isEmpty()) {
                // An empty set is rejected here, so every FilterSet has at least one rule.
                throw new IllegalArgumentException("Filters cannot be empty");
            }
            return new FilterSet(this);
        }
    }
}
