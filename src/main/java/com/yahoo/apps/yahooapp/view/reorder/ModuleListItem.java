/*
 * Mutable wrapper around the ordered List<ModuleItem> that the reorder screen edits. Name lookups
 * are linear scans that stop at the first match. All edits act on the wrapped list itself, which
 * is shared with whoever built the wrapper, including the adapter and activity. The parcel form is
 * an item count followed by each item's name and flag.
 */
package com.yahoo.apps.yahooapp.view.reorder;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of module items
 */
public final class ModuleListItem implements Parcelable {

    public static final Creator CREATOR = new ModuleListItemCreator();

    /**
     * Stored without copying, so insertModule, removeModule and moveToTop need a mutable list and
     * change the caller's list too.
     */
    public final List<ModuleItem> modules;

    public ModuleListItem(List<ModuleItem> modules) {

        Intrinsics.checkParameterIsNotNull(modules, "modules");
        this.modules = modules;
    }

    public int getSize() {

        return modules.size();
    }

    public boolean isEmpty() {

        return modules.isEmpty();
    }

    public ModuleItem getModule(int position) {

        return modules.get(position);
    }

    /**
     * Returns the index of the first item whose name equals the argument, or -1 if none does; for
     * example, indexOf("C") on [A,B,C] gives 2.
     */
    public int indexOf(String name) {

        Intrinsics.checkParameterIsNotNull(name, "name");
        Iterator iterator = modules.iterator();

        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                return -1;
            }

            if (Intrinsics.areEqual((Object) ((ModuleItem) iterator.next()).name, (Object) name)) {
                return index;
            }

            ++index;
        }
    }

    /**
     * The position may range from 0 to size; items at and after it shift one place later.
     */
    public void insertModule(int position, ModuleItem newItem) {

        Intrinsics.checkParameterIsNotNull(newItem, "item");
        modules.add(position, newItem);
    }

    public ModuleItem removeModule(int indexToRemove) {

        return modules.remove(indexToRemove);
    }

    /**
     * Moves only the first item with a matching name; for example, [A,B,C] with "C" becomes
     * [C,A,B], and a missing name leaves the list unchanged.
     */
    public void moveToTop(String name) {

        Intrinsics.checkParameterIsNotNull(name, "moduleName");
        Iterator iterator = modules.iterator();

        int index = 0;

        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }

            if (Intrinsics.areEqual((Object) ((ModuleItem) iterator.next()).name, (Object) name)) {
                break;
            }

            ++index;
        }

        if (index >= 0) {
            // The item is removed first so that adding at 0 does not shift the index being
            // removed.
            ModuleItem removed = modules.remove(index);
            modules.add(0, removed);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }

        // Element-wise list equality, so both the order and each item's enabled flag must match.
        if (other instanceof ModuleListItem && Intrinsics.areEqual(modules, ((ModuleListItem) other).modules)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {

        List<ModuleItem> name = modules;
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {

        return "ModuleListItem(modules=" + modules + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        List<ModuleItem> list = modules;
        // The count is written first so the creator knows how many items follow.
        parcel.writeInt(list.size());
        for (ModuleItem item : list) {
            item.writeToParcel(parcel, 0);
        }
    }

    public static final class ModuleListItemCreator implements Creator {
        @Override
        public Object createFromParcel(Parcel in) {

            Intrinsics.checkParameterIsNotNull(in, "in");
            int size = in.readInt();

            List<ModuleItem> modules = new ArrayList<>(size);

            // Reads exactly size items, each through ModuleItem.CREATOR in the order they were
            // written.
            for (int i = 0; i != size; ++i) {
                modules.add((ModuleItem) ModuleItem.CREATOR.createFromParcel(in));
            }

            return new ModuleListItem(modules);
        }

        @Override
        public Object[] newArray(int size) {

            return new ModuleListItem[size];
        }
    }
}
