/*
 * Adapts a Kotlin Function1 into a PopupMenu.OnMenuItemClickListener. Each click on a menu item is
 * forwarded to the callback, and the callback's Boolean is returned to PopupMenu as the handled
 * flag.
 */
package com.mellabex.arsdk.state;

import android.view.MenuItem;
import android.widget.PopupMenu;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    private final Function1<? super MenuItem, Boolean> callback;

    MenuItemClickListener(Function1<? super MenuItem, Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Object invoke = this.callback.invoke(menuItem);
        // Throws before unboxing if the callback returns null, instead of failing inside
        // booleanValue.
        Intrinsics.checkExpressionValueIsNotNull(invoke, "invoke(...)");
        return ((Boolean) invoke).booleanValue();
    }
}
