/*
 * Flips a view's selected state and keeps a list of selected positions in step with it.
 */
package com.yahoo.apps.yahooapp.util;

import android.view.View;

import java.util.List;

public final class SelectionUtils {

    public final static SelectionUtils INSTANCE = new SelectionUtils();

    private SelectionUtils(){}

    public static void toggleSelection(List<Integer> selectedList, View view, int position) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            selectedList.add(position);
        }
        else {
            // Removes by value, not by index, because of Integer.valueOf; only the first matching
            // entry is removed.
            selectedList.remove(Integer.valueOf(position));
        }
    }

}
