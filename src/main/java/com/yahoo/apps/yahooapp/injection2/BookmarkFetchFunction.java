package com.yahoo.apps.yahooapp.injection2;

/**
 * Second step of isBookmarkedArticle. It takes the bookmark count, fetches the article by uuid and
 * passes the count to BookmarkArticleFunction.
 */
final class BookmarkFetchFunction<T, R> implements d.a.d.f_2 {
    BookmarkFetchFunction(TechCrunchRepository repository, String uuid, String newsType) {
        this.repository = repository;
        this.uuid = uuid;
        this.newsType = newsType;
    }

    @Override
    public final Object apply(Object value) {
        Integer count = (Integer) value;
        e.g.b.k_2.b(count, "count");
        // This request has no retry and no auth error handler of its own.
        return this.repository.getApi().fetchContentByUUIDOrUrl(TechCrunchRepository.uuidParamsOf(this.repository, this.uuid))
                .b(d.a.j.a_2.b())
                .a(d.a.j.a_2.b())
                .b((d.a.d.f_2) (new BookmarkArticleFunction(this, count)));
    }

    final TechCrunchRepository repository;
    final String uuid;
    final String newsType;
}
