/*
 * Keeps an ExperimentCache in line with bucket choices. The constructor seeds the cache from an
 * empty experiment document. applyOptin turns a name-to-bucket response into per-experiment
 * overrides, persists each choice and stores the whole cache as JSON. Two helpers build selection
 * maps from resource text and merge source and stored selections. applyOptin holds the cache's own
 * monitor while it changes experiments, which is the same lock used by ExperimentCache's
 * synchronized methods.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.metatag.ConfigSource;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.util.StringUtil;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies and merges bucket selections for the cached experiments.
 */
public final class BucketManager {

    Context context;
    List<ExperimentBucket> buckets;
    ExperimentCache cache;
    ConfigSource source;
    String bucketId;
    Environment appConfig;
    ConfigSettings settings;

    public BucketManager(Context context, ConfigSettings settings, Environment appInfo,
                         List<ExperimentBucket> buckets, ExperimentCache cache,
                         ConfigSource source) {
        this.appConfig = appInfo;
        this.context = context;
        this.settings = settings;
        this.buckets = buckets;
        this.source = source;

        // source must already be assigned because loadExperiments parses with it; if parsing
        // fails, the null result makes replaceExperiments simply clear the cache.
        Collection<Experiment> experiments = loadExperiments(new ExperimentParser());
        this.cache = cache;
        this.cache.replaceExperiments(experiments);
    }

    public final void applyOptin(final JSONObject assignedBucketsResponse) {
        synchronized (cache) {
            if (assignedBucketsResponse != null) {
                // Response keys that name no cached experiment are skipped, and nothing is
                // persisted for them.
                Iterator<String> keys = assignedBucketsResponse.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Experiment exp = cache.getExperiments().get(key);
                    if (exp != null) {
                        final String expName = exp.name;
                        final String bucket = assignedBucketsResponse.optString(exp.name);
                        if (settings.debug) {
                            Log.debug("YCONFIG", "selectVariant:" + expName + ":" + bucket);
                        }
                        synchronized (cache) {
                            Experiment e = cache.getExperiments().get(expName);
                            if (bucket != null) {
                                // A bucket equal to the assigned one clears any override, and any
                                // other bucket becomes the override. E.g. with assigned "A",
                                // response "A" gives overridden null and response "B" gives
                                // overridden "B".
                                if (bucket.equals(e.assigned)) {
                                    e.overridden = null;
                                } else {
                                    e.overridden = bucket;
                                }
                            } else if (bucket == null) {
                                if (e.assigned == null) {
                                    e.overridden = null;
                                } else {
                                    e.overridden = "___none___";
                                }
                            }
                        }
                        IOUtils.persistBucketSelection(expName, bucket);
                    }
                }
            }
        }
        // Runs after the lock is released; toJson takes the cache lock itself, so it writes a
        // consistent snapshot that includes the overrides just applied.
        IOUtils.storeExpResponse(cache.toJson().toString(), "optin");
    }

    /**
     * Null or empty text yields an empty object. Otherwise the parser fills variantMap; if it
     * throws partway, whatever it had already added is still returned.
     */
    public final JSONObject parseDefaultBuckets(final String resourceData) {
        if (StringUtil.isNullOrEmpty(resourceData)) {
            return new JSONObject();
        }

        final HashMap<String, String> variantMap = new HashMap<>();
        try {
            ExperimentParser parser = new ExperimentParser();
            parser.parse(source, resourceData, null, variantMap);
        } catch (Exception e) {
            Log.error("YCONFIG", "Parsing default bucket selection has encountered an exception");
        }
        return new JSONObject(variantMap);
    }


    /**
     * Storage entries are written second, so they win on a shared name: source {e1:A, e2:B} and
     * storage {e2:C} give {e1:A, e2:C}. When exactly one side is null, the other object itself is
     * returned, not a copy.
     */
    public static JSONObject mergeBucketSelections(JSONObject bucketsFromSource, JSONObject bucketsFromStorage) {
        if (bucketsFromSource == null && bucketsFromStorage == null) {
            return new JSONObject();
        } else if (bucketsFromSource == null) {
            return bucketsFromStorage;
        } else if (bucketsFromStorage == null) {
            return bucketsFromSource;
        }

        final JSONObject merged = new JSONObject();
        Iterator sourceItr = bucketsFromSource.keys();
        Iterator storageItr = bucketsFromStorage.keys();
        try {
            while (sourceItr.hasNext()) {
                String experimentName = (String)sourceItr.next();
                merged.put(experimentName, bucketsFromSource.optString(experimentName));
            }
            while (storageItr.hasNext()) {
                String experimentName = (String)storageItr.next();
                merged.put(experimentName, bucketsFromStorage.optString(experimentName));
            }
        } catch (JSONException e) {
            Log.debug("YCONFIG", "Merging bucket selection has encountered an exception");
        }
        Log.debug("YCONFIG", "Final bucket selection is " + merged);
        return merged;

    }

    /**
     * Parses a fixed document whose experiments object is empty, using source; returns null on any
     * exception.
     */
    private Collection<Experiment> loadExperiments(final ExperimentParser parser) {
        try {
            String defaultData = "{ \"experiments\" : {} }";
            return parser.parse(source, defaultData);
        } catch (Exception e) {
            // Fail gracefully by returning null
            Log.debugWithThrowable("YCONFIG", "Exception ", e);
        }
        return null;
    }

}
