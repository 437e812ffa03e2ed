/*
 * Converts one group item object into an Item: it chooses the ad source from the url and vastXml
 * fields and then reads the vendor and descriptive fields. Errors from the JSON accessors are
 * rethrown unchecked so they surface in AdResponseParser's JSONException handler.
 */
package com.e.a.b.a.ads.parse;

import com.e.ads.pod.schema.Schema.Pod.Slot.Group.Item;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONException;
import org.json.JSONObject;

final class DalviTraItemParser extends Lambda<Item> implements Function1<JSONObject, Item> {
    final DalviTraGroupParser groupParser;

    @Override
    public final Item invoke(JSONObject item) {
        try {
            Intrinsics.checkExpressionValueIsNotNull(item, "it");
            String rid = JsonExtensionsKt.optString(item, "rid");
            Item.Source source;
            // Both fields give SourceXmlUrl and only url gives SourceUrl. Only vastXml gives
            // SourceXml, and neither throws. The both-fields check must come first, or an item
            // with both would be read as url-only.
            if (item.has("url") && item.has("vastXml")) {
                String vastXml = item.getString("vastXml");
                Intrinsics.checkExpressionValueIsNotNull(vastXml, "item.getString(\"vastXml\")");
                String url = item.getString("url");
                Intrinsics.checkExpressionValueIsNotNull(url, "item.getString(\"url\")");
                source = new Item.Source.SourceXmlUrl(vastXml, url);
            } else if (item.has("url")) {
                String url = item.getString("url");
                Intrinsics.checkExpressionValueIsNotNull(url, "item.getString(\"url\")");
                source = new Item.Source.SourceUrl(url);
            } else {
                if (!item.has("vastXml")) {
                    // This exception travels up through every enclosing parser, so one item
                    // without a source fails the entire response rather than being skipped.
                    throw new JSONException("xml and url fields are empty");
                }

                String vastXml = item.getString("vastXml");
                Intrinsics.checkExpressionValueIsNotNull(vastXml, "item.getString(\"vastXml\")");
                source = new Item.Source.SourceXml(vastXml);
            }

            String dalviTraType = JsonExtensionsKt.optString(item, "dalviTraType");
            // "vendor" is required, while rid, dalviTraType, vendorName, rcid, name and pblob_id
            // may be absent.
            String vendor = item.getString("vendor");
            Intrinsics.checkExpressionValueIsNotNull(vendor, "dalviTraItem.getString(\"vendor\")");
            String vendorName = JsonExtensionsKt.optString(item, "vendorName");
            String rcid = JsonExtensionsKt.optString(item, "rcid");
            String name = JsonExtensionsKt.optString(item, "name");
            String pblobId = JsonExtensionsKt.optString(item, "pblob_id");
            return new Item(rid, source, dalviTraType, vendor, vendorName, rcid, name, pblobId);
        } catch (Throwable thrown) {
            // Rethrowing keeps the original exception type, which AdResponseParser needs to
            // recognise JSONException.
            throw rethrow(thrown);
        }
    }

    DalviTraItemParser(DalviTraGroupParser groupParser) {
        super(1);
        this.groupParser = groupParser;
    }

    // Lets checked exceptions from the JSON accessors reach the caller unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
