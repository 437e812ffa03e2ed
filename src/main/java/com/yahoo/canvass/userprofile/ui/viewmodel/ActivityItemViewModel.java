package com.yahoo.canvass.userprofile.ui.viewmodel;

/**
 * An item of a user's activity list: its type picks the row, and the two checks tell a list diff
 * whether two items are the same one and whether its content changed.
 */
public abstract class ActivityItemViewModel {

    public abstract String getType();

    public abstract boolean isSameItem(ActivityItemViewModel itemViewModel);

    public abstract boolean isSameContent(ActivityItemViewModel itemViewModel);
}
