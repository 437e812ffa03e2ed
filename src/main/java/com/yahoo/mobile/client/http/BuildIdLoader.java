package com.yahoo.mobile.client.http;

import android.content.Context;
import android.content.res.Resources;

import com.yahoo.mobile.client.crash.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loads the build id once and caches it.
 */
public class BuildIdLoader {
    private BuildIdLoader() {

    }

    private static boolean loaded = false;

    private static String buildId = null;

    /**
     * Get the build id. Tries to read it first from a string resource. If that resource is not found,
     * falls back to the build_uuid.txt file bundled on the class path.
     *
     * @param context valid context
     * @return build id string.
     */
    public static synchronized String getBuildId(Context context) {
        // The flag, not a null check, marks completion, so a missing build id is cached as null
        // and neither source is read again. The method is synchronized, so only one thread
        // performs the load.
        if (!loaded) {
            // Check for it as a ResourceString
            buildId = readBuildIdString(context);
            // Check for it as a build_uuid.txt file
            if (null == buildId) {
                buildId = readBuildIdFile();
            }
            // Set even when both sources returned null.
            loaded = true;
            Logger.logDebug("build_uuid: %s", new Object[]{buildId});
        }
        return buildId;
    }

    private static final String BUILD_UUID_RESOURCE = "YCM_BUILD_UUID";

    private static String readBuildIdString(Context context) {
        try {
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            final int id = resources.getIdentifier(BUILD_UUID_RESOURCE, "string", packageName);
            // getIdentifier returns 0 when no string resource of that name exists in the package.
            if (0 != id) {
                return resources.getString(id);
            } else {
                Logger.logWarn("No such resource: %s in %s", BUILD_UUID_RESOURCE, packageName);
            }
        } catch (RuntimeException exception) {
            // Runtime failures count as "not found", so getBuildId falls back to the file.
            Logger.logException(exception, "in BuildIdLoader.readBuildIdString");
        }
        return null;
    }

    private static final String BUILD_UUID_FILE = "build_uuid.txt";

    private static String readBuildIdFile() {
        String result = null;
        BufferedReader reader = null;
        try {
            final InputStream input = BuildIdLoader.class.getClassLoader().getResourceAsStream(BUILD_UUID_FILE);
            if (null != input) {
                reader = new BufferedReader(new InputStreamReader(input));
                // Only the first line is used, trimmed; an empty or whitespace-only line leaves
                // the result null.
                final String uuid = reader.readLine();
                if (null != uuid) {
                    final String trimmed = uuid.trim();
                    if (!trimmed.isEmpty()) {
                        result = trimmed;
                    }
                }
            } else {
                Logger.logWarn("No such resource: %s", new Object[]{BUILD_UUID_FILE});
            }
        } catch (IOException exception) {
            Logger.logException(exception, "in BuildIdLoader.readBuildIdFile");
        } catch (RuntimeException exception) {
            Logger.logException(exception, "in BuildIdLoader.readBuildIdFile");
        } finally {
            Utils.closeQuietly(reader);
        }

        return result;
    }

}
