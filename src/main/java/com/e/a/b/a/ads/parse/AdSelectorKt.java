/*
 * Picks the single ad item to play from a parsed container, as described on selectAd.
 */
package com.e.a.b.a.ads.parse;

import com.dalvitra.rule.ErrorReason;
import com.dalvitra.rule.ParseItem;
import com.dalvitra.rule.ParseResult;

import kotlin.jvm.internal.Intrinsics;

public final class AdSelectorKt {
    // Returns the container's error if set, otherwise the item with the lowest known priority
    // (the first item when none has one), or a NO_ADS error when there are no items.
    public static final ParseItem selectAd(final ParseResult vrmItemsContainer) {
        Intrinsics.checkParameterIsNotNull(vrmItemsContainer, "vrmItemsContainer");
        if (vrmItemsContainer.error != null) {
            return (ParseItem) vrmItemsContainer.error;
        } else {
            ParseItem selected = null;

            for (ParseItem candidate : vrmItemsContainer.items) {
                // Only ContentSuccess and WrapperSuccess carry a priority, their sequence. Every
                // other item kind counts as having none.
                Integer selectedPriority = selected instanceof ParseItem.ContentSuccess ? ((ParseItem.ContentSuccess) selected).content.sequence : (selected instanceof ParseItem.WrapperSuccess ? ((ParseItem.WrapperSuccess) selected).wrapper.sequence : null);
                Integer itemPriority = candidate instanceof ParseItem.ContentSuccess ? ((ParseItem.ContentSuccess) candidate).content.sequence : (candidate instanceof ParseItem.WrapperSuccess ? ((ParseItem.WrapperSuccess) candidate).wrapper.sequence : null);
                // A candidate replaces the current pick when nothing is picked yet, or when it has
                // a priority and the pick has none or a larger one. For sequences null, 3, 1 this
                // keeps the first item, then takes 3, then takes 1. Ties keep the earlier item
                // because the comparison is strict.
                if (selected == null || (itemPriority != null && (selectedPriority == null || Intrinsics.compare(selectedPriority.intValue(), itemPriority.intValue()) > 0))) {
                    selected = candidate;
                }
            }

            // Reached only when the items list is empty.
            if (selected == null) {
                selected = (ParseItem) (new ParseItem.Error(ErrorReason.NO_ADS));
            }

            return selected;
        }
    }
}
