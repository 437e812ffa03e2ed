package com.yahoo.apps.yahooapp.view.topicsmanagement;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The topic namespaces the app follows and searches, and the unread-count timestamp kept for them.
 */
public final class TopicsConfig {
    public static final String KEY_UNREAD_COUNTS_TIMESTAMP = "topics_unread_counts_timestamp";
    private static final long STALE_AFTER_MILLIS = TimeUnit.DAYS.toMillis(1);

    public enum ClientNamespace {
        entertainment("entertainment"),
        sports("sports"),
        finance("finance"),
        politics("politics"),
        finance_wiki("finance_wiki"),
        tech("tech"),
        unknown("unknown");

        public final String clientNamespace;

        ClientNamespace(String clientNamespace) {
            this.clientNamespace = clientNamespace;
        }
    }

    private TopicsConfig() {
    }

    /** Every namespace a user can follow topics in. */
    public static List<String> getClientNamespaces() {
        List<String> namespaces = new ArrayList<>();
        for (ClientNamespace namespace : ClientNamespace.values()) {
            if (namespace != ClientNamespace.unknown) {
                namespaces.add(namespace.clientNamespace);
            }
        }
        return namespaces;
    }

    /** The namespaces of the discover categories, whose trending topics are shown first. */
    public static List<String> getDefaultClientNamespaces() {
        return Arrays.asList(ClientNamespace.entertainment.clientNamespace, ClientNamespace.sports.clientNamespace,
                ClientNamespace.finance.clientNamespace, ClientNamespace.politics.clientNamespace);
    }

    /** The namespaces with no category of their own: searched together under entertainment. */
    public static List<String> getOtherClientNamespaces() {
        List<String> namespaces = getClientNamespaces();
        namespaces.remove(ClientNamespace.sports.clientNamespace);
        namespaces.remove(ClientNamespace.finance.clientNamespace);
        namespaces.remove(ClientNamespace.politics.clientNamespace);
        return namespaces;
    }

    /** The topic id type ("team", "ticker" or "wiki") of a video entity type. */
    public static String getType(String entityType) {
        if ("team".equalsIgnoreCase(entityType)) {
            return "team";
        }
        if ("ticker".equalsIgnoreCase(entityType)) {
            return "ticker";
        }
        return "wiki";
    }

    /** The namespace a topic of the given video entity type is followed in. */
    public static String getNamespace(String entityType) {
        switch (getType(entityType)) {
            case "team":
                return ClientNamespace.sports.clientNamespace;
            case "ticker":
                return ClientNamespace.finance.clientNamespace;
            default:
                return ClientNamespace.entertainment.clientNamespace;
        }
    }

    /** True when unread counts stamped at the given time (seconds) are too old to trust. */
    public static boolean isStale(long timestampSeconds) {
        return System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(timestampSeconds) > STALE_AFTER_MILLIS;
    }

    public static void saveUnreadCount(SharedPreferences sharedPreferences, long timestampSeconds) {
        sharedPreferences.edit().putLong(KEY_UNREAD_COUNTS_TIMESTAMP, timestampSeconds).apply();
    }
}
