/*
 * Groups the followed topics by category into seven lists and merges four of them into one flat
 * list for display. The constructor rejects a null list for any category and stores each list as
 * given. combineAll concatenates entertainment, unknown, finance wiki and tech items in that
 * order, leaving sports, finance and politics out of its result.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.items;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.List;

public final class FollowingTopics {
    /**
     * The entertainment, unknown, finance wiki and tech lists are package-private and read by
     * combineAll; sports, finance and politics are public.
     */
    final List<EntertainmentTopicItem> entertainment;
    public final List<SportsTopicItem> sports;
    public final List<FinanceTopicItem> finance;
    public final List<PoliticsTopicItem> politics;
    final List<UnknownTopicItem> unknown;
    final List<FinanceWikiTopicItem> financeWiki;
    final List<TechTopicItem> tech;

    public FollowingTopics(List<EntertainmentTopicItem> listOfCelebrities,
                             List<SportsTopicItem> listOfSportsTopics,
                             List<FinanceTopicItem> listOfFinanceTopics,
                             List<PoliticsTopicItem> listOfPoliticsTopics,
                             List<UnknownTopicItem> listOfUnknownTopics,
                             List<FinanceWikiTopicItem> listOfFinanceWikiTopics,
                             List<TechTopicItem> listOfTechWikiTopics) {
        super();
        Intrinsics.checkParameterIsNotNull(listOfCelebrities, "listOfCelebrities");
        Intrinsics.checkParameterIsNotNull(listOfSportsTopics, "listOfSportsTopics");
        Intrinsics.checkParameterIsNotNull(listOfFinanceTopics, "listOfFinanceTopics");
        Intrinsics.checkParameterIsNotNull(listOfPoliticsTopics, "listOfPoliticsTopics");
        Intrinsics.checkParameterIsNotNull(listOfUnknownTopics, "listOfUnknownTopics");
        Intrinsics.checkParameterIsNotNull(listOfFinanceWikiTopics, "listOfFinanceWikiTopics");
        Intrinsics.checkParameterIsNotNull(listOfTechWikiTopics, "listOfTechWikiTopics");
        // The lists are assigned by reference, so later changes to the caller's lists show through
        // these fields. The first parameter fills the entertainment field.
        this.entertainment = listOfCelebrities;
        this.sports = listOfSportsTopics;
        this.finance = listOfFinanceTopics;
        this.politics = listOfPoliticsTopics;
        this.unknown = listOfUnknownTopics;
        this.financeWiki = listOfFinanceWikiTopics;
        this.tech = listOfTechWikiTopics;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }

        public static List<TopicsBaseItem> combineAll(FollowingTopics followingItem) {
            Intrinsics.checkParameterIsNotNull(followingItem, "followingItem");
            // Each plus call returns a new list, leaving the stored lists untouched. With 2
            // entertainment, 1 unknown, 0 finance wiki and 3 tech items the result has 6 entries,
            // entertainment first and tech last.
            return ((List) CollectionsKt.plus((Collection) ((List) CollectionsKt.plus((Collection) ((List) CollectionsKt.plus((Collection) followingItem.entertainment, (Iterable) followingItem.unknown)), (Iterable) followingItem.financeWiki)), (Iterable) followingItem.tech));
        }
    }

    public static final Companion Companion = new Companion((byte) 0);
}
