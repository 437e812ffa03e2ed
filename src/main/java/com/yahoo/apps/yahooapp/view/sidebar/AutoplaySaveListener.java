/*
 * Saves the video autoplay choice when the dialog button is pressed. The index held in the shared
 * IntRef is written to the yapp_video_autoplay preference, and the app's autoplay setting is then
 * reconfigured.
 */
package com.yahoo.apps.yahooapp.view.sidebar;

import android.app.Activity;
import android.content.DialogInterface;

import com.yahoo.apps.yahooapp.util.AppUtils;

import kotlin.jvm.internal.Ref;

public final class AutoplaySaveListener
    implements DialogInterface.OnClickListener
{

    public AutoplaySaveListener(NavMenu navmenu, Ref.IntRef intref, Activity activity)
    {
        nav = navmenu;
        selection = intref;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        nav.prefs.edit().putInt("yapp_video_autoplay", selection.element).apply();
        AppUtils.Companion companion = AppUtils.companion;
        AppUtils.Companion.configureVideoAutoplay();
    }

    final Activity activity;
    final NavMenu nav;
    final Ref.IntRef selection;
}
