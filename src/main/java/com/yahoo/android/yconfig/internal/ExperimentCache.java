/*
 * Stores experiments in two maps: one by name, and one from each variant's config keys to the
 * owning experiment. It also holds a version string and an optional feature object. Every public
 * method except the constructor is synchronized on the instance, and BucketManager locks on the
 * same object for multi-step updates. toJson writes each experiment's active variant back out as
 * an assigned response.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Thread safe holder for the experiments, indexed by name and by config key, and their version.
 */
public class ExperimentCache {
    private String version = "0";

    private final Map<String, Experiment> experimentsByName;
    /**
     * When two experiments list the same key, the one put later owns it.
     */
    private final Map<ConfigKey, Experiment> experimentsByKey;

    JSONObject feature;

    public ExperimentCache() {
        experimentsByName = new HashMap<String, Experiment>();
        experimentsByKey = new HashMap<ConfigKey, Experiment>();
    }

    public final synchronized void setVersion(final String version){
        this.version = version;
    }

    public final synchronized String getVersion(){
        return this.version;
    }

    public final synchronized void replaceExperiments(final Collection<Experiment> experiments) {
        clearExperiments();
        if(experiments!=null)
            putAllExperiments(experiments);
    }

    private synchronized Experiment putExperiment(Experiment experiment) {
        for (Variant variant : experiment.variants.values()) {
            // Keys are added here and removed only by clearExperiments, so a key present only in a
            // replaced experiment still maps to that earlier object.
            for (ConfigKey key : variant.keys.keySet()) {
                experimentsByKey.put(key, experiment);
            }
        }
        // Returns the experiment previously stored under this name, or null; updateOverrides
        // relies on this.
        return experimentsByName.put(experiment.name, experiment);
    }

    private synchronized void putAllExperiments(Collection<? extends Experiment> experiments) {
        if (experiments != null) {
            for (Experiment experiment : experiments) {
                putExperiment(experiment);
            }
        }
    }

    private synchronized void clearExperiments() {
        experimentsByName.clear();
        experimentsByKey.clear();
    }

    /**
     * Same-named experiments are replaced outright and keep none of their overrides; settings is
     * used only for debug logging.
     */
    public final synchronized void mergeExperiments(final Collection<? extends Experiment> experiments, ConfigSettings settings) {
        if (settings.debug) {
            Log.debug("YCONFIG", "merge original data:" + experimentsByName.values().toString());
            Log.debug("YCONFIG", "new data:" + experiments.toString());
            Log.debug("YCONFIG", "defaulted properties:" + settings.getDefaultedKeys().toString());
            Log.debug("YCONFIG", "read properties:" + settings.getReadKeys().toString());
        }

        for (Experiment experiment : experiments) {
            putExperiment(experiment);
        }
    }

    public final synchronized void updateOverrides(final Collection<? extends Experiment> experiments) {

        for (Experiment newExperiment : experiments) {
            // Each incoming experiment is copied, though the copy shares its variants map, and an
            // existing override under the same name is carried over. E.g. old override "B" with
            // new assigned "A" stores assigned "A" and overridden "B".
            Experiment activeExperiment = new Experiment(newExperiment);
            Experiment oldExperiment = putExperiment(activeExperiment);
            if (oldExperiment != null) {
	            activeExperiment.overridden = oldExperiment.overridden;
            }
        }

    }

    public final synchronized Map<String, Experiment> getExperiments() {
        // Returns a live read-only view, so reads made after this returns are outside the lock
        // unless the caller synchronizes on the cache.
        return Collections.unmodifiableMap(experimentsByName);
    }

    /**
     * Returns a JSONObject version of the cached experiments, used for reconstructing the cache file.
     *
     * @return the experiments as JSON
     */
    public final synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("responseType", "assigned");

            if (feature != null) {
                json.put("feature", feature);
            }

            JSONObject experimentList = new JSONObject();
            for (Map.Entry<String, Experiment> entry : experimentsByName.entrySet()) {
                String expName = entry.getKey();
                Experiment exp = entry.getValue();
                JSONObject expObj = new JSONObject();
                // Experiments with no active variant, including those overridden to "___none___",
                // are left out.
                Variant assignedVar = exp.getActiveVariant();
                if(assignedVar == null) {
                    android.util.Log.wtf("Experiments", "Cache file reconstruction encountered a null variant");
                    continue;
                }
                expObj.put("variants", assignedVar.toJson());
                // The active variant's name is written as "assigned", so an override appears as
                // the assignment in the output.
                expObj.put("assigned", assignedVar.name);
                experimentList.put(expName, expObj);
            }
            json.put("experiments", experimentList);

            if (feature != null) {
                json.put("feature", feature);
            }
        } catch (Exception e) {
        }
        // Any exception stops filling early, and the partly built object is returned.
        return json;
    }
}
