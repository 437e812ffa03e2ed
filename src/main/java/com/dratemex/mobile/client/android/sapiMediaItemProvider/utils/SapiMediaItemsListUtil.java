/*
 * Static helpers for lists of fetched media items: one collects their ids, and the other filters
 * the list in place by status code.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SapiMediaItemsListUtil {
    public static final String TAG = SapiMediaItemsListUtil.class.getSimpleName();
    public static List<String> getUUidListFromSapiMediaItemsList(List<SapiMediaItem> sapiMediaItemList) {

        // Null or empty input yields an immutable empty list. Otherwise the result is a new
        // mutable list, which stays empty if no item has an identifier.
        if (sapiMediaItemList != null && !sapiMediaItemList.isEmpty()) {
            List<String> uuIdList = new ArrayList<>();
            for (SapiMediaItem sapiMediaItem : sapiMediaItemList) {
                // Items without an identifier are skipped, so positions in the result need not
                // match the input.
                if (sapiMediaItem.getMediaItemIdentifier() != null) {
                    uuIdList.add(sapiMediaItem.getMediaItemIdentifier().getId());
                }
            }

            return uuIdList;
        }

        return Collections.emptyList();
    }

    // remove all invalid SapiMediaItems whose status code is not "100" from the fetched
    // list
    public static void removeInvalidSapiMediaItemsFromList(List<SapiMediaItem> mediaItemList) {
        if (mediaItemList != null && !mediaItemList.isEmpty()) {
            Iterator<SapiMediaItem> iterator = mediaItemList.iterator();
            while (iterator.hasNext()) {
                SapiMediaItem sapiMediaItem = iterator.next();
                // Comparing from the literal keeps a null status code from throwing, and such
                // items are removed as well. Removal goes through the iterator, so the list passed
                // in must support remove.
                if (!"100".equals(sapiMediaItem.getStatusCode())) {
                    iterator.remove();
                }
            }
        }
    }


}
