package com.yahoo.apps.yahooapp.view.home.aoltab;

import android.content.Context;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.yahoo.apps.yahooapp.model.local.view.AdItem;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.aol.advertisement.NativeAdCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits a module's news items into device-sized blocks and inserts one native ad into each full
 * block. The stories an ad pushes out of a block open the next block; those left after the last
 * block close the list.
 */
public final class NewsBlockLayout {

    public static final int PHONE_BLOCK_SIZE = 8;

    public static final int PHONE_AD_POSITION = 3;

    public static final int SMALL_TABLET_PORTRAIT_BLOCK_SIZE = 10;

    public static final int SMALL_TABLET_PORTRAIT_AD_POSITION = 8;

    public static final int SMALL_TABLET_LANDSCAPE_BLOCK_SIZE = 8;

    public static final int SMALL_TABLET_LANDSCAPE_AD_POSITION = 5;

    public static final int LARGE_TABLET_PORTRAIT_BLOCK_SIZE = 8;

    public static final int LARGE_TABLET_PORTRAIT_AD_POSITION = 5;

    public static final int LARGE_TABLET_LANDSCAPE_BLOCK_SIZE = 11;

    public static final int LARGE_TABLET_LANDSCAPE_AD_POSITION = 7;

    /**
     * Keyed by module name, in insertion order. A full block adds its module's key for the stories
     * its ad pushes out; the end of arrangeItems removes it.
     */
    public final Map<String, List<ViewItem>> overFlowList = new LinkedHashMap();


    /**
     * Removes the first element of newsItems when it takes it aside. Returns all blocks flattened
     * into one list. One layout serves every module's list, which the database re-emits together
     * on other threads, so calls run one at a time.
     */
    public final synchronized List<ViewItem> arrangeItems(Context context, String moduleName,
                                             List<ViewItem> newsItems, String contentType,
                                             boolean isFirstModule) {
        int blockSize = getBlockSize(context);
        int adPosition = getAdPosition(context);

        ViewItem viewItem = null;
        // The lead item is held out of the blocks and put back at the head, but only for the first
        // module when no overflow is pending.
        if (isFirstModule && !(newsItems.isEmpty()) && overFlowList.isEmpty()) {
            viewItem = newsItems.get(0);
            newsItems.remove(0);
        }

        List<List<ViewItem>> newsModuleList = new ArrayList();

        int index = 0;
        // Walk the items in blocks of blockSize; the last block may be shorter
        for (int start = 0; start < newsItems.size(); start += blockSize) {
            List<ViewItem> visibleList = new ArrayList<>(
                    newsItems.subList(start, Math.min(start + blockSize, newsItems.size())));
            // One ad is fetched per block, including a short last block that never uses it.
            YahooNativeAdUnit yahooNativeAdUnit =
                    NativeAdCache.INSTANCE.getAd(context, NativeAdCache.AdSection.NewsFeed);

            // Pending overflow is prepended to the first block that sees it. The whole map is then
            // cleared, so later blocks get nothing.
            if (!overFlowList.isEmpty()) {
                List<ViewItem> extraItems = overFlowList.get(moduleName);
                if (extraItems == null) {
                    extraItems = Collections.emptyList();
                }
                visibleList.addAll(0, extraItems);
                overFlowList.clear();
            }

            if (visibleList.size() < blockSize) {
                List<ViewItem> overFlowItems = overFlowList.get(moduleName);
                if (overFlowItems != null) {
                    overFlowItems.addAll(visibleList);
                }

                List<ViewItem> extraItems = overFlowList.get(moduleName);
                if (extraItems != null) {
                    visibleList.removeAll(extraItems);
                }
            } else {
                if (yahooNativeAdUnit != null) {
                    // The ad position is 1-based. On a phone, position 3 becomes index 2, and a
                    // block of 8 grows to 9.
                    visibleList.add(adPosition - 1, new AdItem("Ad index" + index, yahooNativeAdUnit));
                }

                // On a phone with an ad, 9 items give subList(8, 9), which holds only the last
                // item, leaving 8 shown. Without an ad, subList(8, 8) is empty. removeAll drops
                // every equal element.
                List<ViewItem> overFlowItems =
                        visibleList.subList(blockSize, visibleList.size());

                List<ViewItem> extraItems = overFlowList.computeIfAbsent(moduleName, key -> new ArrayList<>());
                extraItems.addAll(overFlowItems);
                visibleList.removeAll(overFlowItems);
            }

            // With no content type, stored overflow for this module is appended at once and then
            // emptied.
            if (contentType == null || contentType.length() == 0) {
                List<ViewItem> overFlowItems = overFlowList.get(moduleName);
                if (overFlowItems != null) {
                    visibleList.addAll(new ArrayList<>(overFlowItems));
                }

                List<ViewItem> overFlowItems2 = overFlowList.get(moduleName);
                if (overFlowItems2 != null) {
                    overFlowItems2.clear();
                }
            }
            newsModuleList.add(visibleList);
            index++;
        }

        List<ViewItem> newsList = new ArrayList<>();
        for (List<ViewItem> block : newsModuleList) {
            newsList.addAll(block);
        }

        List<ViewItem> restItems = overFlowList.remove(moduleName);
        if (restItems != null) {
            newsList.addAll(restItems);
        }

        if (viewItem != null) {
            newsList.add(0, viewItem);
        }

        return newsList;
    }

    /**
     * isReady() selects the small-tablet sizes and isInitialized() the large-tablet sizes.
     * Otherwise the phone size is used.
     */
    private static final int getBlockSize(Context context) {
        boolean isTablet = AppUtils.isReady();
        if (isTablet) {
            return AppUtils.Companion.isLandscape(context) ?
                    SMALL_TABLET_LANDSCAPE_BLOCK_SIZE : SMALL_TABLET_PORTRAIT_BLOCK_SIZE;
        }

        isTablet = AppUtils.isInitialized();
        if (isTablet) {
            return AppUtils.Companion.isLandscape(context) ?
                    LARGE_TABLET_LANDSCAPE_BLOCK_SIZE : LARGE_TABLET_PORTRAIT_BLOCK_SIZE;
        }

        return PHONE_BLOCK_SIZE;
    }

    /**
     * Checks run in the same order as getBlockSize, so the ad position always matches the chosen
     * block size.
     */
    private static final int getAdPosition(Context context) {
        boolean isTablet = AppUtils.isReady();
        if (isTablet) {
            return AppUtils.Companion.isLandscape(context) ?
                    SMALL_TABLET_LANDSCAPE_AD_POSITION : SMALL_TABLET_PORTRAIT_AD_POSITION;
        }

        isTablet = AppUtils.isInitialized();
        if (isTablet) {
            return AppUtils.Companion.isLandscape(context) ?
                    LARGE_TABLET_LANDSCAPE_AD_POSITION : LARGE_TABLET_PORTRAIT_AD_POSITION;
        }

        return PHONE_AD_POSITION;
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte b) {
            this();
        }
    }

    public static final ConstructorMarker Companion = new ConstructorMarker((byte) 0);
}
