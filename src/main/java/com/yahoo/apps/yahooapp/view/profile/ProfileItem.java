/*
 * An immutable pair of a row title and its click listener, with value equality over both fields.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileItem {
    final View.OnClickListener clickListener;
    final String title;

    public ProfileItem(String title, View.OnClickListener onClickListener) {
        this.title = title;
        clickListener = onClickListener;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance returns true at once. Otherwise both fields must match: titles by
        // String equality, listeners by their own equals, and two nulls count as equal.
        if (this != obj) {
            if (obj instanceof ProfileItem) {
                ProfileItem profileItem = (ProfileItem) obj;
                if (Intrinsics.areEqual((Object) this.title, (Object) profileItem.title) && Intrinsics.areEqual((Object) this.clickListener, (Object) profileItem.clickListener)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.title;
        int i = 0;
        // The result is 31 times the title hash plus the listener hash, with null counting as 0.
        // For example, a null title and a null listener give 0.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        View.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            i = onClickListener.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "ProfileItem(title=" + this.title + ", clickListener=" + this.clickListener + ")";
    }
}
