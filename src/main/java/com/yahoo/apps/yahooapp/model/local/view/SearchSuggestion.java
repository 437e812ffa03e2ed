/*
 * Value pair of a search term and its source, either a suggestion or history. Both fields must be
 * non-null, and equals and hashCode use both, so the same term from history and from suggestions
 * stays distinct.
 */
package com.yahoo.apps.yahooapp.model.local.view;

import kotlin.jvm.internal.Intrinsics;

public final class SearchSuggestion {

    public final String term;
    public final SearchSuggestion.SearchSuggestionType type;

    public SearchSuggestion(String term, SearchSuggestion.SearchSuggestionType type) {
        Intrinsics.checkParameterIsNotNull(term, "term");
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.term = term;
        this.type = type;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SearchSuggestion) {
                SearchSuggestion suggestion = (SearchSuggestion)other;
                if (Intrinsics.areEqual(this.term, suggestion.term) && Intrinsics.areEqual(this.type, suggestion.type)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    public int hashCode() {
        // Enum hashCode is identity-based, so this hash is stable within one process but can
        // differ between runs and should not be stored.
        String text = this.term;
        int result = (text != null ? text.hashCode() : 0) * 31;
        SearchSuggestion.SearchSuggestionType suggestionType = this.type;
        return result + (suggestionType != null ? suggestionType.hashCode() : 0);
    }

    public String toString() {
        return "SearchSuggestion(term=" + this.term + ", type=" + this.type + ")";
    }

    public static enum SearchSuggestionType {
        SUGGESTION,
        HISTORY
    }
}
