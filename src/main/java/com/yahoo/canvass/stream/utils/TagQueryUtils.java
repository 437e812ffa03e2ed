package com.yahoo.canvass.stream.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.canvass.stream.c.item.CanvassParams;

import java.util.Iterator;
import java.util.List;

public final class TagQueryUtils {
    private TagQueryUtils() {}

    public static String joinUnionTags(@NonNull List<String> unionWithTags) {
        // A single tag is returned as-is, without joining.
        if (unionWithTags.size() == 1) {
            return unionWithTags.get(0);
        }
        return e.a.l.a(unionWithTags, ",", null, null, 0, null, null, 62);
    }

    public static String joinTags(@NonNull List<String> tags) {
        return joinIntersectionTags(tags, (List) kotlin.collections.EmptyList.INSTANCE);
    }

    public static String joinIntersectionTags(@NonNull List<String> intersectionWithTags,@NonNull List<String> trendingTags) {
        Iterable tags = e.a.l.b(intersectionWithTags, trendingTags);
        List distinctTags = e.a.l.h((Iterable)e.a.l.k(tags));
        // A single resulting tag is returned without joining.
        return distinctTags.size() == 1 ? (String)distinctTags.get(0) : e.a.l.a(distinctTags, ",", null, null, 0, null, null, 62);
    }

    @NonNull
    public static String buildTagQuery(@NonNull CanvassParams canvassParams) {
        // Query shape: the namespace clause, then one parenthesized group of the contextId and
        // union tags, then each intersection tag as its own "(tag=...)" term.
        String contextId = canvassParams.contextId;
        List<String> unionWithTags = canvassParams.unionWithTags;
        List<String> intersectionWithTags = canvassParams.intersectionWithTags;
        StringBuilder query = new StringBuilder();
        StringBuilder namespaceQuery = new StringBuilder();
        // The namespace clause always comes first and already ends in " and ", so the next term
        // follows it directly.
        namespaceQuery.append("namespace=");
        namespaceQuery.append("\"");
        namespaceQuery.append(canvassParams.namespace);
        namespaceQuery.append("\"");
        namespaceQuery.append(" and ");
        query.append((CharSequence)namespaceQuery);
        StringBuilder tagQuery = new StringBuilder();
        // "YahooGlobal" counts as no context, so no contextId term is added for it.
        if (!e.m.h_2.a((CharSequence)contextId) && !TextUtils.equals((CharSequence)"YahooGlobal", (CharSequence)contextId)) {
            tagQuery.append("contextId=");
            tagQuery.append("\"");
            tagQuery.append(contextId);
            tagQuery.append("\"");
        }

        if (!unionWithTags.isEmpty()) {
            Iterator<String> unionIterator = unionWithTags.iterator();

            while(unionIterator.hasNext()) {
                String it = unionIterator.next();
                if (!e.m.h_2.a((CharSequence)tagQuery)) {
                    tagQuery.append(" or ");
                }

                tagQuery.append("tag=");
                tagQuery.append("\"");
                tagQuery.append(it);
                tagQuery.append("\"");
            }
        }

        if (!e.m.h_2.a((CharSequence)tagQuery)) {
            // The parentheses keep the or-joined group together under the surrounding and clauses.
            tagQuery.insert(0, "(");
            tagQuery.append(")");
        }

        query.append((CharSequence)tagQuery);
        if (!intersectionWithTags.isEmpty()) {
            StringBuilder intersectionQuery = new StringBuilder();
            Iterator<String> intersectionIterator = intersectionWithTags.iterator();

            while(intersectionIterator.hasNext()) {
                String tag = intersectionIterator.next();
                if (!e.m.h_2.a((CharSequence)intersectionQuery) || !e.m.h_2.a((CharSequence)query)) {
                    intersectionQuery.append(" and ");
                }

                // Each intersection tag is a separate term joined with " and ", so every one must
                // match.
                intersectionQuery.append("(tag=");
                intersectionQuery.append("\"");
                intersectionQuery.append(tag);
                intersectionQuery.append("\"");
                intersectionQuery.append(")");
            }

            query.append((CharSequence)intersectionQuery);
        }

        String result = query.toString();
        return result;
    }
}
