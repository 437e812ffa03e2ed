package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.injection2.SearchRepository;
import com.yahoo.apps.yahooapp.model.local.entity.SearchHistory;
import io.reactivex.functions.Action;

/**
 * The term is fixed at construction. Every run inserts into the search history with that same
 * term.
 */
public final class SaveSearchTermAction implements Action {
    final SearchViewModel viewModel;
    final String term;

    public SaveSearchTermAction(SearchViewModel searchViewModel, String str) {
        this.viewModel = searchViewModel;
        this.term = str;
    }

    @Override
    public final void run() {
        SearchRepository repository = this.viewModel.repository;
        repository.searchHistoryDao.insertSearch(new SearchHistory(this.term));
    }
}
