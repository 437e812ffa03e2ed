/*
 * Mutable holder for one selectable topic: name, description, an int unicode value, sort order, id
 * and a selection flag. The flag is not a constructor argument; it starts false and changes only
 * through setSelected. No equals or hashCode is defined, so topics compare by reference.
 */
package com.yahoo.apps.yahooapp.model.local.view;

import kotlin.jvm.internal.Intrinsics;

/**
 * App's local data model of a single topic that a user can select.
 */
public final class Topic {
    private String name;
    private String description;
    private int unicode;
    private int order;
    private int id;
    private boolean isSelected;

    public Topic(String name, String description, int unicode, int order, int id) {
        // Only the two strings are null-checked; the ints accept any value.
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(description, "description");

        this.name = name;
        this.description = description;
        this.unicode = unicode;
        this.order = order;
        this.id = id;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getOrder() {
        return this.order;
    }

    public final int getUnicode() {
        return this.unicode;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setDescription(String description) {
        // The setter rejects null just as the constructor does, which keeps name and description
        // non-null for the object's lifetime.
        Intrinsics.checkParameterIsNotNull(description, "<set-?>");
        this.description = description;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public final void setUnicode(int unicode) {
        this.unicode = unicode;
    }
}
