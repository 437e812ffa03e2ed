package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;

import io.reactivex.Single;

import java.util.List;

/**
 * Data Access Object for the Bookmarks table, keyed on id alone.
 */
public interface BookmarkDao {
    void insert(BookmarkEntity bookmark);
    void deleteById(String id);
    void deleteAll();
    /**
     * Returns those of the given ids that have a bookmark row.
     */
    Single<List<String>> getExistingIds(List<String> ids);
    Single<List<String>> getBookmarkedIds(List<String> ids);
    Single<Integer> countById(String id);
    Single<Integer> isBookmarked(String id);
    Single<List<BookmarkEntity>> getAll();
    Single<List<BookmarkEntity>> getBookmarks();
    Single<List<BookmarkEntity>> getBookmarks(String type);
}
