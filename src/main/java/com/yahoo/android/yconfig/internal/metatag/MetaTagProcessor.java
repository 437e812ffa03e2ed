/*
 * Resolves meta tags inside parsed config JSON for one section. The constructor gathers device
 * facts (OS release, app version, tablet or smartphone, SDK level, package, default locale) into a
 * MetaTagContext. resolve then walks the value recursively and replaces any map holding a meta tag
 * key with what that tag's handler picks for this device. Lists and maps are rebuilt into new
 * objects, and the input is not changed.
 */
package com.yahoo.android.yconfig.internal.metatag;

import android.content.Context;
import android.os.Build;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.ExperimentBucket;
import com.yahoo.android.yconfig.internal.device.TabletDetector;
import com.yahoo.android.yconfig.internal.metatag.handler.MetaTagHandler;
import com.yahoo.mobile.client.share.useragent.UserAgentApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MetaTagProcessor implements ConfigSource {

	/**
	 * Public and mutable; handlers created during resolution read whatever context this field
	 * holds at that moment.
	 */
	public MetaTagContext tagContext;

    public MetaTagProcessor(Context context, List<ExperimentBucket> buckets, Environment environment) {
        String osVersion = Build.VERSION.RELEASE;
        String appVersion = UserAgentApplication.getVersionString(context);
        String deviceType;

        if (TabletDetector.isTablet(context)) {
            deviceType = "tablet";
        } else {
            deviceType = "smartphone";
        }
        String sdkVersion = Integer.toString(Build.VERSION.SDK_INT);
        String packageName = context.getPackageName();
        String localeInfo = Locale.getDefault().toString();
        tagContext = new MetaTagContext(context, osVersion, appVersion, buckets, deviceType, sdkVersion, packageName, localeInfo, environment);
    }

    @Override
    final public Object resolve(String sectionName, Object jsonObject) {
        return resolveValue(sectionName, jsonObject);
    }

    /**
     * Example: in environment prod, {"color": {"__env": {"prod": "red", "__def": "blue"}}}
     * resolves the inner map to "red", giving {"color": "red"}; anything other than a List or Map
     * is returned unchanged.
     */
    private Object resolveValue(String sectionName, Object jsonObject) {

        // Lists are resolved element by element into a new list of the same length.
        if (jsonObject instanceof List) {

            final List jsonList = (List) jsonObject;
            List processedListValue = new ArrayList();
            for (int idx=0; idx < jsonList.size(); idx++) {
                processedListValue.add(resolveValue(sectionName, jsonList.get(idx)));
            }

            return processedListValue;
        } else if (jsonObject instanceof Map) {
            final Map jsonMap = (Map) jsonObject;
            Map resolvedMap = new HashMap<String, Object>(jsonMap.size());

            for (Object key : jsonMap.keySet()) {
                String localizedTag = (String)key;
                Object aSectionValue = jsonMap.get(key);
                Object result = null;

                // When a map mixes tag and plain keys, the first tag key reached in iteration
                // order decides the result, and entries already processed are discarded.
                MetaTagType fType = MetaTagFactory.parseTagType(localizedTag);
                if (fType != MetaTagType.MetaTagTypeTypeNone) {
                    // A null handler, e.g. for a version tag with no version available, leaves
                    // result null so that the empty fallback below applies.
                    MetaTagHandler handler = MetaTagFactory.createHandler(sectionName, fType, tagContext);

                    if (null != handler) {
                        result = handler.resolve(aSectionValue);
                    }
                } else {
                    result = aSectionValue;
                }

                // Unresolved values become an empty container of the raw value's kind, or "" for
                // scalars; e.g. an __env map with no matching environment and no __def turns the
                // whole section into an empty map.
                if (result == null ) {
                    if (aSectionValue instanceof Map) {
                        result = new HashMap<String, Object>();
                    } else if (aSectionValue instanceof List) {
                        result = new ArrayList<String>();
                    } else {
                        result = "";
                    }
                }

                // Values chosen by a handler may themselves contain meta tags, so containers are
                // resolved again.
                if (result instanceof Map || result instanceof List) {
                    result = resolveValue(sectionName, result);
                }

                if (fType == MetaTagType.MetaTagTypeTypeNone) {
                    // A map result is stored as a new HashMap holding its entries rather than as
                    // the result object itself.
                    if (result instanceof Map) {
                        if (resolvedMap.get(localizedTag) == null) {
                            resolvedMap.put(localizedTag, new HashMap<String, Object>());
                        }

                        if (resolvedMap.get(localizedTag) instanceof Map) {
                            Map processedValue = (Map) resolvedMap.get(localizedTag);
                            processedValue.putAll((Map) result);
                            resolvedMap.put(localizedTag, processedValue);
                        }
                    } else {
                        resolvedMap.put(localizedTag, result);
                    }
                } else {
                    // a meta tag replaces the whole section with its resolved value
                    return result;
                }
            }

            return resolvedMap;
        }
        return jsonObject;
    }

}
