/*
 * Dagger factory that builds a BookmarkButtonHolder, taking its NavMenu from an injected Provider.
 * The static create method is the only way to obtain a factory.
 */
package com.yahoo.apps.yahooapp.view.bookmark;

import dagger.internal.Factory;

import com.yahoo.apps.yahooapp.view.sidebar.NavMenu;

import javax.inject.Provider;

public final class BookmarkButtonHolderFactory implements Factory<BookmarkButtonHolder> {
    private final Provider<NavMenu> sidebarManagerProvider;

    private BookmarkButtonHolderFactory(Provider<NavMenu> sidebarManagerProvider) {
        this.sidebarManagerProvider = sidebarManagerProvider;
    }

    public static BookmarkButtonHolderFactory create(Provider<NavMenu> sidebarManagerProvider) {
        return new BookmarkButtonHolderFactory(sidebarManagerProvider);
    }

    @Override
    public final BookmarkButtonHolder get() {
        // Builds a new holder on each call and asks the provider for the NavMenu at that moment,
        // so nothing is cached here.
        return new BookmarkButtonHolder(this.sidebarManagerProvider.get());
    }
}
