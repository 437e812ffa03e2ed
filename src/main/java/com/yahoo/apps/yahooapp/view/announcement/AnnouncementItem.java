/*
 * Holds the content of one announcement card: an icon resource, a title, two description lines and
 * optional callbacks, which AnnouncementViewHolder reads straight from the package-private fields.
 * View type and key both come from the ANNOUNCEMENT module type, so all announcement items share
 * one view type and one key.
 */
package com.yahoo.apps.yahooapp.view.announcement;

import androidx.annotation.NonNull;

import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AnnouncementItem extends StreamItem {

    final int iconRes;
    final String title;
    final String desc1;
    final String desc2;
    final Function0<Unit> desc1Action;
    final Function0<Unit> desc2Action;
    final Function0<Unit> closeAction;

    private AnnouncementItem(int iconRes, @NonNull String title, @NonNull String desc1, @NonNull String desc2, Function0<Unit> desc2Action,
                             Function0<Unit> closeAction) {
        this.iconRes = iconRes;
        this.title = title;
        this.desc1 = desc1;
        this.desc2 = desc2;
        // No constructor takes an action for the first description, so it is always left null
        // here.
        this.desc1Action = null;
        this.desc2Action = desc2Action;
        this.closeAction = closeAction;
    }

    public AnnouncementItem(int iconRes, String title, String desc1, String desc2, Function0<Unit> desc2Action,
                            Function0<Unit> closeAction, byte marker) {
        // The marker byte is not used; the call only passes the other arguments to the private
        // constructor.
        this(iconRes, title, desc1, desc2, desc2Action, closeAction);
    }

    @Override
    public final int getViewType() {
        return ModuleManager.ModuleType.ANNOUNCEMENT.ordinal();
    }

    @NonNull
    @Override
    public final String getKey() {
        return ModuleManager.ModuleType.ANNOUNCEMENT.name();
    }

}
