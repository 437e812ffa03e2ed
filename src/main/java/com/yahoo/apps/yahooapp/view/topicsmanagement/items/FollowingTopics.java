package com.yahoo.apps.yahooapp.view.topicsmanagement.items;

import e.a.CollectionsKt;
import e.g.b.Intrinsics;

import java.util.Collection;
import java.util.List;

/**
 * Followed topics held as one list per namespace. The lists are stored by reference and are not
 * copied.
 */
public final class FollowingTopics {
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
        Intrinsics.b(listOfCelebrities, "listOfCelebrities");
        Intrinsics.b(listOfSportsTopics, "listOfSportsTopics");
        Intrinsics.b(listOfFinanceTopics, "listOfFinanceTopics");
        Intrinsics.b(listOfPoliticsTopics, "listOfPoliticsTopics");
        Intrinsics.b(listOfUnknownTopics, "listOfUnknownTopics");
        Intrinsics.b(listOfFinanceWikiTopics, "listOfFinanceWikiTopics");
        Intrinsics.b(listOfTechWikiTopics, "listOfTechWikiTopics");
        // listOfCelebrities becomes entertainment, and listOfTechWikiTopics becomes tech.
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

        /**
         * Only entertainment, unknown, financeWiki and tech are passed in, nested in that order.
         * The three public lists, sports, finance and politics, are not passed.
         */
        public static List<TopicsBaseItem> combineAll(FollowingTopics followingItem) {
            Intrinsics.b(followingItem, "followingItem");
            return ((List) CollectionsKt.b((Collection) ((List) CollectionsKt.b((Collection) ((List) CollectionsKt.b((Collection) followingItem.entertainment, (Iterable) followingItem.unknown)), (Iterable) followingItem.financeWiki)), (Iterable) followingItem.tech));
        }
    }

    public static final Companion COMPANION = new Companion((byte) 0);
}
