/*
 * Builds comma-joined tag strings and a namespace, context and tag filter expression from request
 * parameters. buildTagQuery concatenates three parts in order: a namespace clause, an OR group of
 * the contextId and union tags, then one AND clause per intersection tag.
 */
package com.yahoo.canvass.stream.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.canvass.stream.c.item.CanvassParams;

import java.util.Iterator;
import java.util.List;

public final class TagQueryUtils {
    private TagQueryUtils() {}

    public static String joinUnionTags(@NonNull List<String> unionWithTags) {
        if (unionWithTags.size() == 1) {
            return unionWithTags.get(0);
        }
        // Joins with commas, with no prefix, suffix or limit; an empty list yields an empty
        // string.
        return kotlin.collections.CollectionsKt.joinToString(unionWithTags, ",", "", "", -1, "...", null);
    }

    public static String joinTags(@NonNull List<String> tags) {
        return joinIntersectionTags(tags, (List) kotlin.collections.EmptyList.INSTANCE);
    }

    public static String joinIntersectionTags(@NonNull List<String> intersectionWithTags,@NonNull List<String> trendingTags) {
        Iterable tags = kotlin.collections.CollectionsKt.plus(intersectionWithTags, trendingTags);
        // Deduplicates through a Kotlin mutable set, which keeps first-seen order: [a, b] plus [b,
        // c] joins to a,b,c.
        List distinctTags = kotlin.collections.CollectionsKt.toList((Iterable)kotlin.collections.CollectionsKt.toMutableSet(tags));
        return distinctTags.size() == 1 ? (String)distinctTags.get(0) : kotlin.collections.CollectionsKt.joinToString(distinctTags, ",", "", "", -1, "...", null);
    }

    @NonNull
    public static String buildTagQuery(@NonNull CanvassParams canvassParams) {
        String contextId = canvassParams.contextId;
        List<String> unionWithTags = canvassParams.unionWithTags;
        List<String> intersectionWithTags = canvassParams.intersectionWithTags;
        StringBuilder query = new StringBuilder();
        StringBuilder namespaceQuery = new StringBuilder();
        namespaceQuery.append("namespace=");
        namespaceQuery.append("\"");
        namespaceQuery.append(canvassParams.namespace);
        namespaceQuery.append("\"");
        namespaceQuery.append(" and ");
        query.append(namespaceQuery);
        StringBuilder tagQuery = new StringBuilder();
        // YahooGlobal, like a blank contextId, adds no contextId term to the OR group.
        if (!kotlin.text.StringsKt.isBlank(contextId) && !TextUtils.equals("YahooGlobal", contextId)) {
            tagQuery.append("contextId=");
            tagQuery.append("\"");
            tagQuery.append(contextId);
            tagQuery.append("\"");
        }

        if (!unionWithTags.isEmpty()) {
            Iterator<String> unionIterator = unionWithTags.iterator();

            while(unionIterator.hasNext()) {
                String it = unionIterator.next();
                // Separates each union tag from the contextId term or from a previous tag with or.
                if (!kotlin.text.StringsKt.isBlank(tagQuery)) {
                    tagQuery.append(" or ");
                }

                tagQuery.append("tag=");
                tagQuery.append("\"");
                tagQuery.append(it);
                tagQuery.append("\"");
            }
        }

        // Parentheses are added only when the group holds at least one term.
        if (!kotlin.text.StringsKt.isBlank(tagQuery)) {
            tagQuery.insert(0, "(");
            tagQuery.append(")");
        }

        query.append(tagQuery);
        if (!intersectionWithTags.isEmpty()) {
            StringBuilder intersectionQuery = new StringBuilder();
            Iterator<String> intersectionIterator = intersectionWithTags.iterator();

            while(intersectionIterator.hasNext()) {
                String tag = intersectionIterator.next();
                // The namespace clause already ends in and, so a separator is needed only after
                // the OR group or a previous intersection clause.
                if (!kotlin.text.StringsKt.isBlank(intersectionQuery) || !kotlin.text.StringsKt.isBlank(tagQuery)) {
                    intersectionQuery.append(" and ");
                }

                intersectionQuery.append("(tag=");
                intersectionQuery.append("\"");
                intersectionQuery.append(tag);
                intersectionQuery.append("\"");
                intersectionQuery.append(")");
            }

            query.append(intersectionQuery);
        }

        String result = query.toString();
        // Strips the namespace clause's trailing and when no context or tag terms follow. Example:
        // namespace ns, contextId c1, union [a, b] and intersection [x] give namespace="ns" and
        // (contextId="c1" or tag="a" or tag="b") and (tag="x").
        if (result.endsWith(" and ")) {
            result = result.substring(0, result.length() - " and ".length());
        }
        return result;
    }
}
