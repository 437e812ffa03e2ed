/*
 * Gives each Resource.Status ordinal a small case number: SUCCESS 1, ERROR 2, LOADING 3. Any other
 * constant stays 0, so a switch over these numbers falls to its default.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement;

import com.yahoo.apps.yahooapp.model.remote.Resource;

public final class RemoteStatusSwitchMap {
    public static final int[] $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$RemoteStatus = new int[Resource.Status.values().length];

    static {
        $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$RemoteStatus[Resource.Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$RemoteStatus[Resource.Status.ERROR.ordinal()] = 2;
        $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$RemoteStatus[Resource.Status.LOADING.ordinal()] = 3;
    }
}
