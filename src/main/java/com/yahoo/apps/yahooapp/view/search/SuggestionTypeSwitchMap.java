/*
 * Holds one table indexed by SearchSuggestionType ordinal in which only HISTORY is set, to 1;
 * every other type stays 0. Its length equals the number of types, so any ordinal fits.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.model.local.view.SearchSuggestion;

/**
 * Ordinal lookup table for switching over {@link SearchSuggestion.SearchSuggestionType}.
 */
public final class SuggestionTypeSwitchMap {
    public static final int[] $SwitchMap$com$yahoo$apps$yahooapp$model$local$view$SearchSuggestion$SearchSuggestionType =
            new int[SearchSuggestion.SearchSuggestionType.values().length];

    static {
        $SwitchMap$com$yahoo$apps$yahooapp$model$local$view$SearchSuggestion$SearchSuggestionType[SearchSuggestion.SearchSuggestionType.HISTORY.ordinal()] = 1;
    }
}
