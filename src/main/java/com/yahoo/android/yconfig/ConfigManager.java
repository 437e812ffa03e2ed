/*
 * Keeps two value layers for the readers it hands out: localValues from the bundled defaults, and
 * preferenceValues merged from the server answer, the server config kept in SharedPreferences and
 * the run-time overrides. setup runs on a single-thread executor in a fixed order: it loads the
 * defaults, then the answer kept on disk, then sets ready, then runs a blocking fetch, then tells
 * the listeners on the main thread. A fetch, storeServerConfig, setOverride or clearCache each
 * rebuilds preferenceValues under the instance lock through refreshPreferenceValues, which
 * publishes a new ConfigValues object. The constructor must run before any IOUtils file access.
 */
package com.yahoo.android.yconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.android.yconfig.internal.BucketManager;
import com.yahoo.android.yconfig.internal.ConfigErrorReporter;
import com.yahoo.android.yconfig.internal.ConfigKey;
import com.yahoo.android.yconfig.internal.ConfigProviders;
import com.yahoo.android.yconfig.internal.ConfigSettings;
import com.yahoo.android.yconfig.internal.ConfigValues;
import com.yahoo.android.yconfig.internal.DefaultConfigLoader;
import com.yahoo.android.yconfig.internal.Experiment;
import com.yahoo.android.yconfig.internal.ExperimentBucket;
import com.yahoo.android.yconfig.internal.ExperimentCache;
import com.yahoo.android.yconfig.internal.ExperimentParser;
import com.yahoo.android.yconfig.internal.Variant;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.metatag.MetaTagProcessor;
import com.yahoo.android.yconfig.internal.network.AssetConfigLoader;
import com.yahoo.android.yconfig.internal.network.ConfigFetchTask;
import com.yahoo.android.yconfig.internal.network.RequestParams;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.useragent.UserAgentApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The config every reader of the app sees: the app's defaults from assets/default_config.json,
 * under the config server's last answer, the values kept from the server and the overrides set at
 * run time. The defaults and kept values hold one JSON object per namespace, e.g.
 * {"com.yahoo.killswitchSDK": {"enabled": true}}; the server's answer holds such values under
 * "config" and the experiments under "experiments" (the layout ExperimentParser reads), whose
 * active variants' values win.
 */
public final class ConfigManager extends YConfig {
    private static final String CACHE_PREFERENCES = "yconfig_cache";
    private static final String CACHE_KEY = "config";
    private static final String SERVER_ANSWER = "server";
    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully built manager.
     */
    private static volatile ConfigManager instance;

    private final Context context;
    private final ConfigProviders providers = new ConfigProviders();
    private final ConfigSettings settings;
    /**
     * One thread runs every setup task in submission order, so a second setup call waits for the
     * first and its listeners are told again.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by the instance lock; a later setOverride for the same namespace replaces its whole
     * object instead of merging keys.
     */
    private final Map<String, JSONObject> overrides = new HashMap<>();
    /**
     * The main-thread loop in setup walks a snapshot, so a listener added meanwhile is not called
     * in that round and nothing throws.
     */
    private final List<SetupListener> listeners = new CopyOnWriteArrayList<>();
    private Environment environment = Environment.PRODUCTION;
    private long refreshInterval;
    /**
     * Set after the defaults and the kept answer are loaded but before fetch, so isReady is true
     * while the request is still running.
     */
    private volatile boolean ready;
    /** The config server's last answer, as loaded by setup or fetched. */
    private JSONObject serverAnswer;

    private ConfigManager(Context context) {
        this.context = context.getApplicationContext();
        // Must come first: IOUtils throws IllegalStateException on any file access before its
        // folder is set.
        IOUtils.init(this.context);
        settings = new ConfigSettings(this.context);
    }

    public static ConfigManager getInstance(Context context) {
        // The context counts only on the first call; later calls return the existing manager
        // whatever they pass.
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Loads the layers off the main thread, with the server's answer kept from the last fetch, asks
     * the config server for a new one (an unreachable server leaves the kept one), then tells the
     * listeners set so far on the main thread.
     */
    @Override
    public void setup() {
        executor.execute(() -> {
            ConfigErrorReporter.reportRequest();
            final String defaults = new DefaultConfigLoader(context).defaultConfig;
            YConfigException error = null;
            try {
                // A null defaults text gives an empty layer rather than an error.
                providers.localValues = toValues(defaults != null ? new JSONObject(defaults) : new JSONObject());
            } catch (JSONException e) {
                ConfigErrorReporter.reportError();
                error = new YConfigException(YConfigException.ErrorType.NOT_VALID_JSON, e.toString());
                // Invalid defaults leave an empty layer, so localValues is set on both paths and
                // the error reaches the listeners later.
                providers.localValues = toValues(new JSONObject());
            }
            // Also rebuilds preferenceValues, so kept server values and overrides are served
            // before the fetch ends.
            loadServerAnswer();
            ready = true;
            final YConfigException setupError = error;
            // Blocks this executor thread until the request finishes.
            final YConfigException fetchError = fetch();
            mainHandler.post(() -> {
                // Each listener gets any setup error, then any fetch error, then onLoadExperiments
                // and onSetupFinished, so setup still finishes after errors.
                for (SetupListener l : listeners) {
                    if (setupError != null) {
                        l.onError(setupError);
                    }
                    if (fetchError != null) {
                        l.onError(fetchError);
                    }
                    l.onLoadExperiments();
                    l.onSetupFinished();
                }
            });
        });
    }

    /** Asks the config server at the environment's URL for this app's answer and keeps it. */
    private YConfigException fetch() {
        RequestParams params = new RequestParams(context, sdks(), null, null, null);
        ConfigFetchTask task = new AssetConfigLoader(context).fetch(environment.getUrl(context), params);
        task.run();
        // A 304 with no error returns null: nothing is reported, the kept answer stays and the
        // last fetch time is not moved.
        if (task.error != null || task.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            return task.error;
        }
        try {
            // Parsing comes before storing, so a malformed body leaves both the file and
            // serverAnswer as they were.
            JSONObject answer = task.toJson();
            // Kept under the name loadServerAnswer reads at the next setup.
            IOUtils.storeExpResponse(task.response, SERVER_ANSWER);
            // The same lock the synchronized methods take, so an override or clearCache cannot
            // interleave with swapping the answer and rebuilding.
            synchronized (this) {
                serverAnswer = answer;
                refreshPreferenceValues();
            }
            settings.setLastFetchTime(System.currentTimeMillis());
            return null;
        } catch (JSONException e) {
            ConfigErrorReporter.reportError();
            return new YConfigException(YConfigException.ErrorType.NOT_VALID_JSON, e.toString());
        }
    }

    /** The SDKs the request names: the app itself, at its version. */
    private List<ExperimentBucket> sdks() {
        return Collections.singletonList(new ExperimentBucket(context.getPackageName(),
                UserAgentApplication.getVersionString(context)));
    }

    /** Keeps server values under a namespace and serves them ahead of the defaults. */
    public synchronized void storeServerConfig(JSONObject config) {
        // Replaces the whole kept object rather than merging namespaces; apply updates the
        // in-memory preferences at once, so the rebuild below already reads the new text.
        SharedPreferences cache = context.getSharedPreferences(CACHE_PREFERENCES, Context.MODE_PRIVATE);
        cache.edit().putString(CACHE_KEY, config.toString()).apply();
        refreshPreferenceValues();
    }

    /** The answer kept from the last fetch, so that an unreachable server leaves its values. */
    private synchronized void loadServerAnswer() {
        String kept = IOUtils.readExpResponse(SERVER_ANSWER);
        try {
            // With no file, serverAnswer is cleared, leaving only kept values and overrides in
            // preferenceValues.
            serverAnswer = kept != null ? new JSONObject(kept) : null;
        } catch (JSONException e) {
            ConfigErrorReporter.reportError();
            Log.errorWithThrowable("YCONFIG", "Invalid kept answer", e);
            serverAnswer = null;
        }
        refreshPreferenceValues();
    }

    /**
     * The server's values: its config, under the values of each experiment's active variant, the
     * one the server assigned or the one chosen through OptInService; both through the meta tags.
     */
    private JSONObject serverValues(JSONObject response) throws JSONException {
        JSONObject config = response.optJSONObject("config");
        JSONObject values = new JSONObject();
        List<ExperimentBucket> sdks = sdks();
        MetaTagProcessor source = new MetaTagProcessor(context, sdks, environment);
        // Without a config object this walks the empty values object's keys, that is, nothing.
        for (Iterator<String> namespaces = config != null ? config.keys() : values.keys(); namespaces.hasNext(); ) {
            String namespace = namespaces.next();
            values.put(namespace, JSONObject.wrap(source.resolve(namespace, ExperimentParser.toPlain(config.get(namespace)))));
        }
        // A new cache and bucket manager on each rebuild; the opt-in choice read from the files
        // folder goes to them before the active variants are read.
        ExperimentCache experiments = new ExperimentCache();
        BucketManager buckets = new BucketManager(context, settings, environment, sdks, experiments, source);
        experiments.replaceExperiments(new ExperimentParser().parse(source, response.toString()));
        buckets.applyOptin(IOUtils.readBucketSelection());
        // If two active variants set the same key, the one visited last wins.
        for (Experiment experiment : experiments.getExperiments().values()) {
            Variant variant = experiment.getActiveVariant();
            if (variant == null) {
                continue;
            }
            for (Map.Entry<ConfigKey, Object> entry : variant.keys.entrySet()) {
                // Variant values overwrite config keys one by one: config {"ns": {"a": 1, "b": 2}}
                // with a variant setting ns:a to 3 gives {"ns": {"a": 3, "b": 2}}.
                JSONObject namespace = values.optJSONObject(entry.getKey().namespace);
                if (namespace == null) {
                    namespace = new JSONObject();
                    values.put(entry.getKey().namespace, namespace);
                }
                namespace.put(entry.getKey().key, JSONObject.wrap(entry.getValue()));
            }
        }
        return values;
    }

    private synchronized void refreshPreferenceValues() {
        JSONObject merged = new JSONObject();
        String cached = context.getSharedPreferences(CACHE_PREFERENCES, Context.MODE_PRIVATE).getString(CACHE_KEY, null);
        try {
            if (serverAnswer != null) {
                merged = serverValues(serverAnswer);
            }
            // The kept server values, then the overrides, each key over the one before.
            for (JSONObject layer : new JSONObject[] {cached != null ? new JSONObject(cached) : new JSONObject(),
                    new JSONObject(overrides)}) {
                // Example: server {"ns": {"a": 1}}, kept {"ns": {"b": 2}} and override {"ns":
                // {"a": 5}} give {"ns": {"a": 5, "b": 2}}.
                for (Iterator<String> namespaces = layer.keys(); namespaces.hasNext(); ) {
                    String name = namespaces.next();
                    JSONObject values = layer.optJSONObject(name);
                    // A namespace whose value is not an object is skipped.
                    if (values == null) {
                        continue;
                    }
                    JSONObject namespace = merged.optJSONObject(name);
                    if (namespace == null) {
                        namespace = new JSONObject();
                        merged.put(name, namespace);
                    }
                    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        namespace.put(key, values.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            // What was merged before the error is still published: unreadable kept text leaves
            // server values without the overrides, and a failure in serverValues leaves an empty
            // layer.
            ConfigErrorReporter.reportError();
            Log.errorWithThrowable("YCONFIG", "Invalid cached config", e);
        }
        // One volatile write replaces the layer with a freshly built object.
        providers.preferenceValues = toValues(merged);
    }

    private static ConfigValues toValues(JSONObject config) {
        HashMap<ConfigKey, Object> values = new HashMap<>();
        HashMap<String, String> rawStrings = new HashMap<>();
        for (Iterator<String> namespaces = config.keys(); namespaces.hasNext(); ) {
            String namespace = namespaces.next();
            // Non-object namespaces are dropped; each kept one is stored both as its JSON text and
            // flattened into namespace:key entries.
            JSONObject settings = config.optJSONObject(namespace);
            if (settings == null) {
                continue;
            }
            rawStrings.put(namespace, settings.toString());
            for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(new ConfigKey(namespace, key), settings.opt(key));
            }
        }
        return new ConfigValues(values, rawStrings);
    }

    @Override
    public synchronized YConfig setOverride(String namespace, String jsonOverrideString) {
        try {
            // Invalid JSON stores nothing, so an earlier override for the namespace stays in
            // force.
            overrides.put(namespace, new JSONObject(jsonOverrideString));
            refreshPreferenceValues();
        } catch (JSONException e) {
            ConfigErrorReporter.reportError();
            Log.errorWithThrowable("YCONFIG", "Invalid override for " + namespace, e);
        }
        return this;
    }

    @Override
    public void setListener(SetupListener listener) {
        // A listener added after setup's post has run hears nothing until the next setup.
        listeners.add(listener);
    }

    @Override
    public void setRefreshInterval(long interval) {
        this.refreshInterval = interval;
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public ConfigReader getConfig(String namespace) {
        return new ConfigReader(context, namespace, null, providers);
    }

    /** The app's own namespace, its package name. */
    @Override
    public ConfigReader getDefaultConfig() {
        return getConfig(context.getPackageName());
    }

    @Override
    @Deprecated
    public ConfigReader getLegacyConfig(String namespace) {
        return getConfig(namespace);
    }

    @Override
    public synchronized void clearCache() {
        // Clears only the kept server config; overrides and the server answer stay and are merged
        // again below.
        context.getSharedPreferences(CACHE_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
        refreshPreferenceValues();
    }
}
