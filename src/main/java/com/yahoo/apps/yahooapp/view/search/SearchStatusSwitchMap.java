/*
 * Holds two tables indexed by Resource.Status ordinal. Both are filled once, when the class loads,
 * with the same values: LOADING 1, ERROR 2, SUCCESS 3, and any other status 0.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.model.remote.Resource;

/**
 * Ordinal lookup tables for switching over {@link Resource.Status}.
 */
public final class SearchStatusSwitchMap {
    public static final int[] $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status =
            new int[Resource.Status.values().length];
    /**
     * Declared without an initializer, so this final field must be assigned exactly once, which
     * the static block does.
     */
    public static final int[] $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status$;

    static {
        $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status[Resource.Status.LOADING.ordinal()] = 1;
        $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status[Resource.Status.ERROR.ordinal()] = 2;
        $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status[Resource.Status.SUCCESS.ordinal()] = 3;
        // Sized from values().length like the first table, so every status ordinal is a valid
        // index.
        $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status$ =
                new int[Resource.Status.values().length];
        $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status$[Resource.Status.LOADING.ordinal()] = 1;
        $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status$[Resource.Status.ERROR.ordinal()] = 2;
        $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status$[Resource.Status.SUCCESS.ordinal()] = 3;
    }
}
