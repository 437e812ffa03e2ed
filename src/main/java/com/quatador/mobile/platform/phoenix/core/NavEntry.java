/*
 * Turns a navigation JSON object holding a "groups" array into one flat list of rows. fromJson
 * first builds NavGroup objects, each with a title and its NavItem list, then flatten emits, for
 * each group in order, a header entry followed by one item entry per NavItem. Entries are created
 * only by flatten, which sets exactly one of header or item, so a consumer can tell the row kind
 * by which field is non-null.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NavEntry {
    NavHeader header;
    NavItemInfo item;

    private NavEntry() {
    }

    final static class NavHeader {
        String title;
    }

    final static class NavItemInfo {
        String title;
        String desc;
        String href;
        String authLevel;
    }

    final static class NavGroup {
        String title;
        List<NavItem> items;
    }

    final static class NavItem {
        String title;
        String desc;
        String href;
        String authLevel;

        private NavItem() {
        }

        /**
         * A null array yields an empty list, and missing string fields become "", so a parsed item
         * never holds a null title, desc, href or authLevel.
         */
        static List<NavItem> parseItems(JSONArray items) throws JSONException {
            List<NavItem> rv = new ArrayList<>();

            if (items == null) {
                return rv;
            }

            final int n = items.length();
            for (int i = 0; i < n; i++) {
                JSONObject item = items.getJSONObject(i);
                NavItem baseNavItem = null;
                if (item != null) {
                    baseNavItem = new NavItem();
                    baseNavItem.title = item.optString("title", "");
                    baseNavItem.desc = item.optString("desc", "");
                    baseNavItem.href = item.optString("href", "");
                    baseNavItem.authLevel = item.optString("authLevel", "");
                }
                rv.add(baseNavItem);
            }

            return rv;
        }
    }

    static List<NavEntry> fromJson(JSONObject nav) throws JSONException {
        // getJSONArray throws JSONException when "groups" is missing or not an array, so the whole
        // parse fails instead of returning an empty list; each group's "items" is read the same
        // way.
        JSONArray groups = nav.getJSONArray("groups");
        List<NavGroup> groupList = new ArrayList<>();

        if (groups != null) {
            final int n = groups.length();
            for (int i = 0; i < n; i++) {
                JSONObject group = groups.getJSONObject(i);
                if (group != null) {
                    NavGroup navGroup = new NavGroup();
                    // A missing title becomes "", which still passes flatten's null check, so each
                    // parsed group yields a header row, possibly with an empty title.
                    navGroup.title = group.optString("title", "");
                    navGroup.items = NavItem.parseItems(group.getJSONArray("items"));
                    groupList.add(navGroup);
                }
            }

        }
        return flatten(groupList);
    }

    /**
     * Example: group A with items x and y, then group B with no items, gives A-header, x, y,
     * B-header; a group with a null or empty item list contributes only its header.
     */
    private static List<NavEntry> flatten(List<NavGroup> navGroupList) {
        List<NavEntry> navEntries = new ArrayList<>();

        for (NavGroup group : navGroupList) {
            String title = group.title;
            List<NavItem> items = group.items;

            if (title != null) {
                NavEntry entry = new NavEntry();
                entry.header = new NavHeader();
                entry.header.title = title;
                entry.item = null;
                navEntries.add(entry);
            }

            if (items != null && !items.isEmpty()) {
                for (NavItem item : items) {
                    NavEntry entry = new NavEntry();
                    entry.header = null;
                    // Fields are copied into a new NavItemInfo, so entries hold no reference to
                    // the parsed NavItem objects.
                    entry.item = new NavItemInfo();
                    entry.item.title = item.title;
                    entry.item.desc = item.desc;
                    entry.item.href = item.href;
                    entry.item.authLevel = item.authLevel;
                    navEntries.add(entry);
                }
            }
        }

        return navEntries;
    }
}
