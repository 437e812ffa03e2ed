/*
 * Keeps the top-story notification switch in step with stored preferences. When the observed value
 * is TRUE, the switch is set from the preference key given by NotificationConstants.
 */
package com.yahoo.apps.yahooapp.view.sidebar;

import android.content.SharedPreferences;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;

import com.yahoo.apps.yahooapp.util.NotificationConstants;

import kotlin.jvm.internal.Intrinsics;

final class SwitchObserver<T> implements Observer
{
    SwitchObserver(SwitchCompat compat, SharedPreferences sharedPreferences)
    {
        switchCompat = compat;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public final void onChanged(Object obj)
    {
        // Only a TRUE update refreshes the switch from the stored preference
        if (Intrinsics.areEqual((Boolean)obj, Boolean.TRUE))
        {
            SwitchCompat switchcompat = switchCompat;
            SharedPreferences sharedpreferences = sharedPreferences;
            NotificationConstants instance = NotificationConstants.INSTANCE;
            // A missing preference counts as enabled, so the switch shows checked until a value
            // has been stored.
            switchcompat.setChecked(sharedpreferences.getBoolean(NotificationConstants.getTopStoryNotificationKey(), true));
        }
    }

    final SwitchCompat switchCompat;
    final SharedPreferences sharedPreferences;
}
