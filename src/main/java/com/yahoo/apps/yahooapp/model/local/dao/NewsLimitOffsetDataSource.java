/*
 * Turns pages of News rows into NewsEntity objects for the paging library. Room's
 * LimitOffsetDataSource runs the bound query with its own limit and offset and passes each page's
 * cursor to convertRows, which only maps columns. Because the source observes the News table, a
 * write there invalidates it, and the factory then creates a new one.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;

final class NewsLimitOffsetDataSource extends LimitOffsetDataSource<NewsEntity> {
    final NewsDataSourceFactory factory;

    NewsLimitOffsetDataSource(NewsDataSourceFactory newsDataSourceFactory, RoomDatabase roomDatabase, RoomSQLiteQuery roomSQLiteQuery, String... strArr) {
        // false means pages are not loaded inside a transaction. The table names, here only News,
        // decide which writes invalidate this source.
        super(roomDatabase, roomSQLiteQuery, false, strArr);
        this.factory = newsDataSourceFactory;
    }

    @Override
    public final List<NewsEntity> convertRows(Cursor cursor) {
        // Column positions are resolved once per page. A missing column throws
        // IllegalArgumentException and fails that page load.
        int idIndex = cursor.getColumnIndexOrThrow("id");
        int typeIndex = cursor.getColumnIndexOrThrow("type");
        int titleIndex = cursor.getColumnIndexOrThrow("title");
        int urlIndex = cursor.getColumnIndexOrThrow("url");
        int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
        int imageUrlIndex = cursor.getColumnIndexOrThrow("image_url");
        int coverImageUrlIndex = cursor.getColumnIndexOrThrow("cover_image_url");
        int authorIndex = cursor.getColumnIndexOrThrow("author");
        int providerIndex = cursor.getColumnIndexOrThrow("provider");
        int bodyIndex = cursor.getColumnIndexOrThrow("body");
        int articleTypeIndex = cursor.getColumnIndexOrThrow("article_type");
        int videoUuidIndex = cursor.getColumnIndexOrThrow("video_uuid");
        int videoUrlIndex = cursor.getColumnIndexOrThrow("video_url");
        int contextTypeIndex = cursor.getColumnIndexOrThrow("context_type");
        int jsonIndex = cursor.getColumnIndexOrThrow("json");
        int nrIdIndex = cursor.getColumnIndexOrThrow("NRId");
        int providerLogoUrlIndex = cursor.getColumnIndexOrThrow("provider_logo_url");
        int isBookmarkedIndex = cursor.getColumnIndexOrThrow("is_bookmarked");
        int paginationUuidsIndex = cursor.getColumnIndexOrThrow("pagination_uuids");
        int isBreakingNewsIndex = cursor.getColumnIndexOrThrow("breaking_news");
        int isExtraCrunchContentIndex = cursor.getColumnIndexOrThrow("is_extracrunch_content");
        // A page cursor with no rows gives an empty list.
        List<NewsEntity> arrayList = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            String id = cursor.getString(idIndex);
            String type = cursor.getString(typeIndex);
            String title = cursor.getString(titleIndex);
            String url = cursor.getString(urlIndex);
            long timestamp = cursor.getLong(timestampIndex);
            String imageUrl = cursor.getString(imageUrlIndex);
            String coverImageUrl = cursor.getString(coverImageUrlIndex);
            String author = cursor.getString(authorIndex);
            String provider = cursor.getString(providerIndex);
            String body = cursor.getString(bodyIndex);
            String articleType = cursor.getString(articleTypeIndex);
            String videoUuid = cursor.getString(videoUuidIndex);
            String videoUrl = cursor.getString(videoUrlIndex);
            String contextType = cursor.getString(contextTypeIndex);
            String json = cursor.getString(jsonIndex);
            String nrId = cursor.getString(nrIdIndex);
            String providerLogoUrl = cursor.getString(providerLogoUrlIndex);
            // The flag starts true and is cleared only when the stored value is exactly 0. This
            // matches the non-zero test used for the other two flags.
            boolean isExtraCrunchContent = true;
            boolean isBookmarked = cursor.getInt(isBookmarkedIndex) != 0;
            String paginationUuids = cursor.getString(paginationUuidsIndex);
            boolean isBreakingNews = cursor.getInt(isBreakingNewsIndex) != 0;
            if (cursor.getInt(isExtraCrunchContentIndex) == 0) {
                isExtraCrunchContent = false;
            }
            // Arguments follow the NewsEntity constructor order used by NewsDaoImpl's mappers.
            // With the query built by getArticlesPaged, which has no join, NRId comes from the
            // News table's own column.
            arrayList.add(new NewsEntity(id, type, title, url, timestamp, imageUrl, coverImageUrl, author, provider, body, articleType, videoUuid, videoUrl, contextType, json, nrId, providerLogoUrl, isBookmarked, paginationUuids, isBreakingNews, isExtraCrunchContent));
        }
        return arrayList;
    }
}
