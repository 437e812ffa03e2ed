package com.yahoo.android.yconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.android.yconfig.internal.ConfigErrorReporter;
import com.yahoo.android.yconfig.internal.ConfigKey;
import com.yahoo.android.yconfig.internal.ConfigProviders;
import com.yahoo.android.yconfig.internal.ConfigValues;
import com.yahoo.android.yconfig.internal.DefaultConfigLoader;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The config every reader of the app sees: the app's defaults from assets/default_config.json,
 * under the values kept from the server and the overrides set at run time. Both files hold one
 * JSON object per namespace, e.g. {"com.yahoo.killswitchSDK": {"enabled": true}}.
 */
public final class ConfigManager extends YConfig {
    private static final String CACHE_PREFERENCES = "yconfig_cache";
    private static final String CACHE_KEY = "config";
    private static volatile ConfigManager instance;

    private final Context context;
    private final ConfigProviders providers = new ConfigProviders();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, JSONObject> overrides = new HashMap<>();
    private SetupListener listener;
    private Environment2 environment = Environment2.PRODUCTION;
    private long refreshInterval;
    private volatile boolean ready;

    private ConfigManager(Context context) {
        this.context = context.getApplicationContext();
        IOUtils.init(this.context);
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(context);
                }
            }
        }
        return instance;
    }

    /** Loads the layers off the main thread, then tells the listener on the main thread. */
    @Override
    public void setup() {
        executor.execute(() -> {
            ConfigErrorReporter.reportRequest();
            final String defaults = new DefaultConfigLoader(context).defaultConfig;
            YConfigException error = null;
            try {
                providers.localValues = toValues(defaults != null ? new JSONObject(defaults) : new JSONObject());
            } catch (JSONException e) {
                ConfigErrorReporter.reportError();
                error = new YConfigException(YConfigException.ErrorType.NOT_VALID_JSON, e.toString());
                providers.localValues = toValues(new JSONObject());
            }
            refreshPreferenceValues();
            ready = true;
            final YConfigException setupError = error;
            mainHandler.post(() -> {
                SetupListener l = listener;
                if (l == null) {
                    return;
                }
                if (setupError != null) {
                    l.onError(setupError);
                }
                l.onLoadExperiments();
                l.onSetupFinished();
            });
        });
    }

    /** Keeps server values under a namespace and serves them ahead of the defaults. */
    public synchronized void storeServerConfig(JSONObject config) {
        SharedPreferences cache = context.getSharedPreferences(CACHE_PREFERENCES, Context.MODE_PRIVATE);
        cache.edit().putString(CACHE_KEY, config.toString()).apply();
        refreshPreferenceValues();
    }

    private synchronized void refreshPreferenceValues() {
        JSONObject merged = new JSONObject();
        String cached = context.getSharedPreferences(CACHE_PREFERENCES, Context.MODE_PRIVATE).getString(CACHE_KEY, null);
        try {
            if (cached != null) {
                merged = new JSONObject(cached);
            }
            for (Map.Entry<String, JSONObject> override : overrides.entrySet()) {
                JSONObject namespace = merged.optJSONObject(override.getKey());
                if (namespace == null) {
                    namespace = new JSONObject();
                    merged.put(override.getKey(), namespace);
                }
                for (Iterator<String> keys = override.getValue().keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    namespace.put(key, override.getValue().get(key));
                }
            }
        } catch (JSONException e) {
            ConfigErrorReporter.reportError();
            Log.errorWithThrowable("YCONFIG", "Invalid cached config", e);
        }
        providers.preferenceValues = toValues(merged);
    }

    private static ConfigValues toValues(JSONObject config) {
        HashMap<ConfigKey, Object> values = new HashMap<>();
        HashMap<String, String> rawStrings = new HashMap<>();
        for (Iterator<String> namespaces = config.keys(); namespaces.hasNext(); ) {
            String namespace = namespaces.next();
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
        this.listener = listener;
    }

    @Override
    public void setRefreshInterval(long interval) {
        this.refreshInterval = interval;
    }

    @Override
    public void setEnvironment(Environment2 environment) {
        this.environment = environment;
    }

    public Environment2 getEnvironment() {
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
        context.getSharedPreferences(CACHE_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
        refreshPreferenceValues();
    }
}
