/*
 * Holds one table indexed by Resource.Status ordinal: LOADING maps to 1, ERROR to 2, SUCCESS to 3,
 * and any other status stays 0. The table is filled once, when the class loads.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.model.remote.Resource;

/**
 * Ordinal lookup table for switching over {@link Resource.Status}.
 */
public final class ResultStateSwitchMap {
    public static final int[] $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status =
            new int[Resource.Status.values().length];

    static {
        $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status[Resource.Status.LOADING.ordinal()] = 1;
        $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status[Resource.Status.ERROR.ordinal()] = 2;
        $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status[Resource.Status.SUCCESS.ordinal()] = 3;
    }
}
