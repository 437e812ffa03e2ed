/*
 * Decides the order of modules on the tab from a JSON array in remote config, falling back to a
 * bundled string resource. It also finds where the main module sits in that order. parseAolModules
 * turns the JSON into AolModules values with the shared Gson instance, and getMainModuleIndex maps
 * them to names and searches for the main module's name.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab;

import android.content.Context;

import com.google.gson.Gson;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public final class AolModulesConfig {
    public static final AolModulesConfig INSTANCE = new AolModulesConfig();
    /**
     * Taken from the component holder when the class is initialized, so the component has to exist
     * before this class is first used.
     */
    private static final Gson gson = ComponentHolder.Companion.getComponent().getGson();

    private AolModulesConfig() {
    }

    /**
     * Any failure in reading or parsing, including a JSON null that Arrays.asList rejects, is
     * logged to the crash manager and yields null rather than an empty list. On success the result
     * is a modifiable copy.
     */
    public static List<AolModules> parseAolModules(AppConfig appConfig) {
        List<AolModules> list;
        try {
            AolModules[] parsed = gson.fromJson(appConfig.remoteConfig.getString("key_aol_module_order_v1", appConfig.context.getString(R.string.AOL_MODULE_SEQUENCE_V1)), AolModules[].class);
            Collection<AolModules> collection = Arrays.asList(parsed);
            list = new ArrayList<>(collection);
        } catch (Exception e) {
            YCrashManager.logFatalException(e);
            list = null;
        }
        return list;
    }

    /**
     * Returns 0 when parsing fails, when the main name is absent (index -1) or when it is already
     * first. Example: names [news, main, weather] give indexOf 1, which is greater than 0 and is
     * returned.
     */
    public static int getMainModuleIndex(Context context, AppConfig appConfig) {
        List<AolModules> parseAolModules = parseAolModules(appConfig);
        List arrayList = parseAolModules != null ? new ArrayList(parseAolModules.size()) : null;
        if (arrayList != null) {
            for (AolModules aolModules : parseAolModules) {
                arrayList.add(aolModules.name);
            }
        }
        if (arrayList != null) {
            Object string;
            int indexOf = arrayList.indexOf(context != null ? context.getString(R.string.aol_module_name_main) : null);
            if (indexOf > 0) {
                if (context != null) {
                    string = context.getString(R.string.aol_module_name_main);
                } else {
                    string = null;
                }
                return arrayList.indexOf(string);
            }
        }
        return 0;
    }

    /**
     * Filled by Gson from the JSON fields color, name and path; equality and hashing cover all
     * three, nulls included.
     */
    public static final class AolModules {
        private String color;
        public String name;
        String path;

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof AolModules) {
                    AolModules other = (AolModules) o;
                    if (Objects.equals(color, other.color) && Objects.equals(name, other.name)
                            && Objects.equals(path, other.path)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            String color = this.color;
            int result = (color != null ? color.hashCode() : 0) * 31;
            String name = this.name;
            int result2 = (result + (name != null ? name.hashCode() : 0)) * 31;
            String path = this.path;
            return result2 + (path != null ? path.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "AolModules(color=" + color + ", name=" + name + ", path=" + path + ")";
        }
    }
}
