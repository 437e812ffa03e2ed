package com.yahoo.android.yconfig.internal;

import java.util.HashMap;
import java.util.Map;

public final class Experiment implements Comparable<Experiment> {

    public String name;

    Map<String, Variant> variants = new HashMap<String, Variant>();
    String assigned;        // Variant name
    String overridden;      // Set if overridden, points to variant name

    /**
     * Shares the variants map with the source instead of copying it, so a change to one
     * experiment's variants shows in the other.
     */
    public Experiment(Experiment other) {
        name = other.name;
        variants = other.variants;
        assigned = other.assigned;
        overridden = other.overridden;
    }

    public Experiment () {}
    /**
     * Returns the variantName for the experiment, depending on overriding
     */
    private String getAssignedVariantName() {
        Variant var = getActiveVariant();
        return (var != null) ? var.name : null;
    }

    /**
     * Returns the Experiments's assigned or overridden variant.
     *
     * @return Variant object representing the active variant. May be null
     */
    public Variant getActiveVariant() {
        // An override wins over the assignment, and the ___none___ marker forces no active variant
        // even when one is assigned. A name missing from variants also gives null.
        if (overridden != null) {
            return overridden.equals("___none___") ? null : variants.get(overridden);
        } else if (assigned != null) {
            return variants.get(assigned);
        } else {
            return null;
        }
    }

    /**
     * Equality and ordering look only at the active variant name, not the experiment name, so two
     * different experiments with the same active variant compare equal.
     */
    @Override public boolean equals(Object other) {
        if (other == null) return false;
        if (other == this) return true;
        if (getClass() != other.getClass()) return false;

        final Experiment otherExp = (Experiment) other;
        return this.compareTo(otherExp) == 0;
    }

    @Override public int compareTo(Experiment var) {
        return compareVariantNames(var);
    }

    // compares the unique identifiers of the Variants
    private int compareVariantNames(Experiment other) {
        return compareNullableStrings(getAssignedVariantName(), other.getAssignedVariantName());
    }

    @Override public String toString() {
        return "{"
                + "name="
                + this.name
                + ", variants="
                + this.variants.toString()
                + ", assigned="
                + this.assigned
                + ", overridden="
                + this.overridden
                + "}";
    }

    /**
     * Example: (null, "a") gives -1, ("a", null) gives 1, (null, null) gives 0.
     */
    private static int compareNullableStrings(String strA, String strB) {
        // Nulls are considered to be "lower" than any string. XOR to determine if exactly one string is null
        if (strA == null ^ strB == null) {
            return (strA == null) ? -1 : 1;
        } else if (strA == null && strB == null) {
            return 0;
        }
        return strA.compareTo(strB);
    }
}
