/*
 * Pairs a list of news articles with an optional topic category string; the category is not
 * null-checked and may be null.
 */
package com.yahoo.apps.yahooapp.model.local.view;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TopicNewsData {
    public final List<NewsArticle> articles;
    public final String topicCategory;

    public TopicNewsData(List<? extends NewsArticle> articles, String topicCategory) {
        Intrinsics.checkParameterIsNotNull(articles, "articles");

        // Stores the caller's list reference without copying, so later changes to that list show
        // through here.
        this.articles = (List<NewsArticle>)articles;
        this.topicCategory = topicCategory;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TopicNewsData) {
                TopicNewsData data = (TopicNewsData)other;
                // List equality compares elements with NewsArticle's equals, which the article
                // classes do not override. Two data objects therefore match only when they hold
                // the same article instances in the same order.
                if (Intrinsics.areEqual(this.articles, data.articles) && Intrinsics.areEqual(this.topicCategory, data.topicCategory)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    public int hashCode() {
        List<NewsArticle> list = this.articles;
        int result = (list != null ? list.hashCode() : 0) * 31;
        String category = this.topicCategory;
        return result + (category != null ? category.hashCode() : 0);
    }

    public String toString() {
        return "TopicNewsData(articles=" + this.articles + ", topicCategory=" + this.topicCategory + ")";
    }
}
