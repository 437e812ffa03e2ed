/*
 * Keeps crash context for a running app in a fixed-layout byte buffer, and reads the same layout
 * back from a file to build a Snapshot. The static initializer gives every field a fixed byte
 * offset, so a live instance and a file-loaded one share one format. A live instance writes
 * defaults in its constructor. After that, a CrashContextHelper sink pushes configuration, memory,
 * storage, activity, network, operator and device status updates into the buffer, and public
 * setters write the release name, username and tags. String access moves the buffer's shared
 * position, and every update, setter and reader is synchronized on the instance.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.res.Configuration;
import android.net.NetworkInfo;

import com.yahoo.mobile.client.core.app.DeviceStatusMonitor;
import com.yahoo.mobile.client.http.Logger;
import com.yahoo.mobile.client.crash.utils.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * Crash related contextual information.
 * Backed by a "binary blob" in a ByteBuffer.
 */
final class YCrashContext {
    /**
     * Four UTF-16 chars, so the header takes 8 bytes; a loaded file whose first four chars differ
     * is rejected.
     */
    private static final char[] MAGIC = {'Y', 'C', 'T', 'X'};
    private static final String MAGIC_STRING = new String(MAGIC);

    private static final int MAX_TAGS = 10;
    private static final int INT_SIZE = 4;
    private static final int LONG_SIZE = 8;
    /**
     * Limits counted in chars: 20 for tag keys, 100 for every other string.
     */
    private static final int MAX_STRING_LEN1 = 20;
    private static final int MAX_STRING_LEN2 = 100;
    // Length prefix plus UTF-16 chars
    private static final int MAX_STRING_SIZE1 = INT_SIZE + (MAX_STRING_LEN1 << 1);
    /**
     * 204 bytes: a 4-byte length plus 100 chars of 2 bytes each; the key size works the same way,
     * 4 + 40 = 44 bytes.
     */
    private static final int MAX_STRING_SIZE2 = INT_SIZE + (MAX_STRING_LEN2 << 1);
    // key + val
    private static final int TAG_SIZE = MAX_STRING_SIZE1 + MAX_STRING_SIZE2;
    /**
     * Start offsets of the ten tag slots, each 248 bytes (44 for the key, 204 for the value),
     * filled by the static block below.
     */
    private static final int[] TAG_OFFSETS = new int[MAX_TAGS];

    /**
     * Running cursor used only during static initialization. Each offset takes the cursor after
     * the previous field's size is added, so a field's own size appears on the next declaration.
     * Inserting a field means adding the size of the field before it, in textual order, since
     * static initializers run top to bottom. Worked: packageName = 8, versionCode = 8 + 204 = 212,
     * processId = 212 + 4 = 216.
     */
    private static int offsetCursor;
    // Package name
    private static final int packageName = (offsetCursor = MAGIC.length << 1);
    // Version code
    private static final int versionCode = (offsetCursor += MAX_STRING_SIZE2);
    // Process id
    private static final int processId = (offsetCursor += INT_SIZE);
    // Release name
    private static final int releaseName = (offsetCursor += INT_SIZE);
    // Start time
    private static final int startTime = (offsetCursor += MAX_STRING_SIZE2);
    // One of AppState
    private static final int appStateOffset = (offsetCursor += LONG_SIZE);
    // Session index
    private static final int sessionIndex = (offsetCursor += INT_SIZE);
    // Carrier name
    private static final int carrierName = (offsetCursor += INT_SIZE);
    // Locale
    private static final int locale = (offsetCursor += MAX_STRING_SIZE2);
    // Orientation
    private static final int orientation = (offsetCursor += MAX_STRING_SIZE2);
    // Available memory
    private static final int availableMemory = (offsetCursor += INT_SIZE);
    // Total memory
    private static final int totalMemory = (offsetCursor += LONG_SIZE);

    // Available storage
    private static final int availableStorage = (offsetCursor += LONG_SIZE);
    // Total storage
    private static final int totalStorage = (offsetCursor += LONG_SIZE);

    // Battery level
    private static final int batteryLevel = (offsetCursor += LONG_SIZE);

    // Free disk
    private static final int freeDisk = (offsetCursor += LONG_SIZE);
    // Total disk
    private static final int totalDisk = (offsetCursor += LONG_SIZE);

    // Connectivity state(int)
    private static final int networkState = (offsetCursor += LONG_SIZE);
    // Connectivity type(int)
    private static final int networkType = (offsetCursor += INT_SIZE);

    // Username
    private static final int username = (offsetCursor += INT_SIZE);

    // Optional tags
    static {
        // Skip past the username string
        offsetCursor += MAX_STRING_SIZE2;

        // Each slot starts where the previous one ended; after username (916 + 204 = 1120) the
        // slots sit at 1120, 1368, and so on up to 3352.
        int i = 0;
        for (; i < TAG_OFFSETS.length; ++i) {
            offsetCursor = (TAG_OFFSETS[i] = offsetCursor) +
                // key + val
                TAG_SIZE;
        }
    }

    /**
     * Total layout size, 3600 bytes with these constants. It is read after the static block, so it
     * includes the tag slots. A file must be exactly this long to load.
     */
    private static final int bufferSize = offsetCursor;

    /**
     * Holds the layout; null only when the file constructor rejects its input.
     */
    final ByteBuffer buffer;

    /**
     * Counts of started and resumed activities, from which updateActivityState derives the
     * AppState.
     */
    private int startedActivities = 0, resumedActivities = 0;
    /**
     * Copied from config in the constructor; when false, later carrier or locale updates are
     * dropped and the field stays an empty string.
     */
    private boolean includeCarrierName = true;
    private boolean includeLocaleName = true;
    /**
     * Null for a file-loaded context, which receives no updates.
     */
    private final CrashContextHelper lifecycleMonitor;

    /**
     * @param application The app.
     * @param config Crash manager config.
     * @param startTime The process start time.
     * @param sessionIndex The process session index.
     */
    YCrashContext(final Application application, final YCrashManagerConfig.FrozenConfig config, final long startTime, final int sessionIndex) {
        // Every field gets a defined value before the helper is created, so a snapshot never reads
        // an unwritten slot; strings start with length 0 and read back as empty. The magic goes in
        // through a char view at position 0, which leaves the byte position unchanged.
        Logger.logDebug("YCrashContext BUFFER_SIZE=%d", bufferSize);
        buffer = ByteBuffer.allocateDirect(bufferSize);

        // Magic
        buffer.asCharBuffer().put(MAGIC);
        // Package name
        final String pkgName = Utils.getPackageName(application);
        writeString(packageName, pkgName);
        // Version code
        final int versionCode = Utils.getVersionCode(application);
        // The local variable shadows the offset constant, so the offset is named through the
        // class.
        buffer.putInt(YCrashContext.versionCode, versionCode);
        // Process
        final int pid = android.os.Process.myPid();
        buffer.putInt(processId, pid);
        // A null string is stored as length 0.
        writeReleaseName(null);
        // Start time
        buffer.putLong(YCrashContext.startTime, startTime);
        // Process details start out as background.
        updateProcessDetails(AppState.BACKGROUND);
        // Session index
        buffer.putInt(YCrashContext.sessionIndex, sessionIndex);
        // Carrier and locale start empty whatever the config says; the include flags only gate
        // later updates.
        writeCarrierName(null);
        writeLocale(null);
        writeOrientation(Configuration.ORIENTATION_UNDEFINED);

        // Remaining fields are updated through the lifecycleMonitor.
        writeAvailableMemory(0);
        writeTotalMemory(0);

        writeAvailableStorage(0);
        writeTotalStorage(0);

        writeBatteryLevel(0);

        writeFreeDisk(0);
        writeTotalDisk(0);

        // -2 reads back as "unknown", while updateNetworkInfo writes -1 for offline.
        writeNetworkState(-2);
        writeNetworkType(-2);

        writeUsername(null);

        // Clears all ten tag slots, so getTags returns an empty map until setTags runs.
        int i = 0;
        for (; i < TAG_OFFSETS.length; ++i) {
            writeTag(TAG_OFFSETS[i], null, null);
        }

        // The flags are set before the helper is built, so they are in place for its first
        // callback.
        includeCarrierName = config.includeCarrierName;
        includeLocaleName = config.includeLocaleName;
        // Each sink callback forwards to a synchronized update method on this instance.
        lifecycleMonitor = new CrashContextHelper(
            application,
            new CrashContextHelper.ContextSink() {
                @Override
                public void onConfigurationChanged(final Configuration config) {
                    YCrashContext.this.updateConfiguration(config);
                }

                @Override
                public void onDiskUsage(final long freeDisk, final long totalDisk) {
                    YCrashContext.this.updateStorage(freeDisk, totalDisk);
                }

                @Override
                public void onMemoryUsage(final long freeMemory, final long totalMemory) {
                    YCrashContext.this.updateMemory(freeMemory, totalMemory);
                }

                @Override
                public void onActivityStateChanged(final CrashContextHelper.ActivityState state) {
                    YCrashContext.this.updateActivityState(state);
                }

                @Override
                public void onNetworkChanged(final NetworkInfo networkInfo) {
                    YCrashContext.this.updateNetworkInfo(networkInfo);
                }

                @Override
                public void onOperatorChanged(final String operatorName) {
                    YCrashContext.this.updateCarrierName(operatorName);
                }

                @Override
                public void onVmStatus(final DeviceStatusMonitor.Status status) {
                    YCrashContext.this.updateVmStatus(status);
                }
            },
            includeCarrierName
        );
    }

    /**
     * Loads a context saved as raw layout bytes. The file must be exactly bufferSize bytes long,
     * arrive in one read call and start with the magic; otherwise buffer stays null and snapshot
     * returns null. A FileNotFoundException from opening the stream propagates to the caller.
     */
    YCrashContext(final File file) throws FileNotFoundException {
        this.lifecycleMonitor = null;

        Logger.logDebug("YCrashContext from %s", file);
        final ByteBuffer buf = ByteBuffer.allocate(bufferSize);
        if (file.length() != buf.capacity()) {
            Logger.logError("YCrashContext invalid file length %s != %s", file.length(), buf.capacity());
            buffer = null;
            return;
        }

        final FileInputStream fis = new FileInputStream(file);
        final FileChannel ch = fis.getChannel();
        int fsz;
        try {
            // The read count must equal the capacity. An IOException is logged and counted as 0
            // bytes, so the check below rejects it.
            fsz = ch.read(buf);
        } catch (final IOException ioe) {
            Logger.logException(ioe, "while reading context");
            fsz = 0;
        }
        // Both handles are closed before validation, whether or not the read succeeded.
        Utils.closeQuietly(ch);
        Utils.closeQuietly((Closeable) fis);

        if (fsz != buf.capacity()) {
            Logger.logError("YCrashContext unexpected read size %s != %s", fsz, buf.capacity());
            buffer = null;
            return;
        }

        // validate
        ((Buffer) buf).position(0);
        // The read left the position at the end, so it is reset first because asCharBuffer views
        // from the current position; limiting the view to 4 chars reads just the header.
        final String magic = ((Buffer) buf.asCharBuffer()).limit(MAGIC.length).toString();
        if (!magic.equals(MAGIC_STRING)) {
            Logger.logError("YCrashContext invalid magic: '%s'", magic);
            buffer = null;
            return;
        }
        buffer = buf;
    }

    /**
     * Stores a 4-byte char count, then the chars, starting at offset. Example: "abc" with limit 20
     * writes count 3 and 6 bytes of chars. Bytes past the count keep older data, but readString
     * ignores them. It moves the shared buffer position.
     */
    private void writeStringLimited(final int offset, final String str, final int limit) {
        final String limstr = Utils.truncate(str, limit);
        ((Buffer) buffer).position(offset);
        // sz never exceeds limit, so the chars fit inside the slot; null is stored as 0.
        final int sz = Math.min(limstr == null ? 0 : limstr.length(), limit);
        buffer.putInt(sz);
        if (sz > 0) {
            // The char view starts after the count because putInt advanced the position.
            buffer.asCharBuffer().put(limstr, 0, sz);
        }
    }

    private void writeString(final int offset, final String str) {
        writeStringLimited(offset, str, MAX_STRING_LEN2);
    }

    /**
     * Reverses writeStringLimited: it reads the count at offset, then that many chars. Count 0
     * gives "", never null.
     */
    private String readString(final int offset) {
        ((Buffer) buffer).position(offset);
        final int sz = buffer.getInt();
        return sz == 0 ? "" : ((Buffer) buffer.asCharBuffer()).limit(sz).toString();
    }

    /**
     * The key goes at the slot start and the value 44 bytes later.
     */
    private void writeTag(final int offset, final String key, final String value) {
        writeStringLimited(offset, key, MAX_STRING_LEN1);
        writeStringLimited(offset + MAX_STRING_SIZE1, value, MAX_STRING_LEN2);
    }

    private void writeReleaseName(final String name) {
        writeString(releaseName, name);
    }
    /**
     * Stored by ordinal, so reordering the constants changes how saved files read. value is the
     * snapshot text, and it is null for UNKNOWN.
     */
    enum AppState {
        BACKGROUND("background"),
        INACTIVE("inactive"),
        ACTIVE("active"),
        UNKNOWN(null);

        private final String value;
        private AppState(final String s) {
            value = s;
        }
    }

    private void updateProcessDetails(final AppState appState) {
        buffer.putInt(appStateOffset, appState.ordinal());
    }

    private void writeCarrierName(final String name) {
        writeString(carrierName, name);
    }

    private void writeLocale(final String locale) {
        // this.locale names the static offset because the parameter shadows it.
        writeString(this.locale, locale);
    }

    private void writeOrientation(final int orientation) {
        buffer.putInt(YCrashContext.orientation, orientation);
    }

    private void writeAvailableMemory(final long mem) {
        buffer.putLong(availableMemory, mem);
    }

    private void writeTotalMemory(final long mem) {
        buffer.putLong(totalMemory, mem);
    }

    private void writeAvailableStorage(final long mem) {
        buffer.putLong(availableStorage, mem);
    }

    private void writeTotalStorage(final long mem) {
        buffer.putLong(totalStorage, mem);
    }

    private void writeBatteryLevel(final long p) {
        buffer.putLong(batteryLevel, p);
    }

    private void writeFreeDisk(final long size) {
        buffer.putLong(freeDisk, size);
    }

    private void writeTotalDisk(final long size) {
        buffer.putLong(totalDisk, size);
    }

    private void writeNetworkState(final int state) {
        buffer.putInt(networkState, state);
    }

    private void writeNetworkType(final int type) {
        buffer.putInt(networkType, type);
    }

    private void writeUsername(final String name) {
        writeString(username, name);
    }

    /**
     * Tracks lifecycle counts and derives the AppState: any resumed activity means ACTIVE, else
     * any started one means INACTIVE, else BACKGROUND. Example: two STARTED and one RESUMED give
     * ACTIVE; a PAUSED then gives INACTIVE; two STOPPED then give BACKGROUND. Counts never go
     * below zero, and an unmatched PAUSED or STOPPED is logged and ignored.
     */
    private synchronized void updateActivityState(final CrashContextHelper.ActivityState state) {
        switch (state) {
        case STARTED:
            ++startedActivities;
            break;
        case RESUMED:
            ++resumedActivities;
            break;
        case PAUSED:
            if (resumedActivities > 0) {
                --resumedActivities;
            } else {
                Logger.logWarn("YCrashContext.updateAppState PAUSED not expected");
            }
            break;
        case STOPPED:
            if (startedActivities > 0) {
                --startedActivities;
            } else {
                Logger.logWarn("YCrashContext.updateAppState STOPPED not expected");
            }
            break;
        default:
            break;
        }

        final AppState appState =
            resumedActivities > 0 ?
                AppState.ACTIVE :
                startedActivities > 0 ?
                    AppState.INACTIVE :
                    AppState.BACKGROUND;
        updateProcessDetails(appState);
    }

    /**
     * A null info is recorded as offline, -1 for both fields. Otherwise the state ordinal and the
     * type int are stored, and they are turned into names at snapshot time.
     */
    private synchronized void updateNetworkInfo(final NetworkInfo networkInfo) {
        // -1 marks offline
        int state = -1;
        int type = -1;
        if (networkInfo != null) {
            state = networkInfo.getState().ordinal();
            type = networkInfo.getType();
        }
        writeNetworkState(state);
        writeNetworkType(type);
    }

    /**
     * Locale is written only when allowed; orientation is always written.
     */
    private synchronized void updateConfiguration(final Configuration config) {
        if (includeLocaleName) {
            writeLocale(config.locale.toString());
        }
        writeOrientation(config.orientation);
    }

    private synchronized void updateCarrierName(final String n) {
        if (includeCarrierName) {
            writeCarrierName(n);
        }
    }

    /**
     * The first argument goes to availableStorage and the second to totalStorage; the sink passes
     * free and total disk.
     */
    private synchronized void updateStorage(final long external, final long internal) {
        writeAvailableStorage(external);
        writeTotalStorage(internal);
    }

    private synchronized void updateVmStatus(final DeviceStatusMonitor.Status vmStatus) {
        writeBatteryLevel(vmStatus.batteryLevel);
        writeFreeDisk(vmStatus.freeDisk);
        writeTotalDisk(vmStatus.totalDisk);
    }

    private synchronized void updateMemory(final long available, final long total) {
        writeAvailableMemory(available);
        writeTotalMemory(total);
    }

    /**
     * Throws only when buffer is null, which happens for a file-loaded context that failed
     * validation. At most 100 chars are stored.
     */
    public final synchronized void setReleaseName(final String releaseName) {
        if (buffer == null) {
            throw new IllegalStateException("setReleaseName called on read-only context");
        }

        writeReleaseName(releaseName);
    }

    public final synchronized String getUsername() {
        return readString(username);
    }

    public final synchronized void setUsername(final String username) {
        if (buffer == null) {
            throw new IllegalStateException("setUsername called on read-only context");
        }

        writeUsername(username);
    }

    /**
     * Rebuilds the map from the ten slots, skipping any slot whose key or value is empty. If two
     * slots hold the same key, the later slot's value wins.
     */
    @SuppressWarnings("PMD.LooseCoupling")
    public final synchronized Map<String, String> getTags() {
        final HashMap<String, String> map = new HashMap<>(TAG_OFFSETS.length);
        int i = 0;
        for (; i < TAG_OFFSETS.length; ++i) {
            final int tagOffset = TAG_OFFSETS[i];
            final Tag tag = new Tag(readString(tagOffset), readString(tagOffset + MAX_STRING_SIZE1));
            if (!Utils.isEmpty(tag.key) && !Utils.isEmpty(tag.value)) {
                map.put(tag.key, tag.value);
            }
        }
        return map;
    }

    /**
     * Fills slots in map iteration order with entries whose key and value are both non-empty,
     * stopping after ten. It then clears the remaining slots so stale tags vanish. Example: three
     * valid entries fill slots 0 to 2, and slots 3 to 9 are reset to length 0. Keys keep at most
     * 20 chars and values 100. A null map clears every slot.
     */
    public final synchronized void setTags(final Map<String, String> tags) {
        if (buffer == null) {
            throw new IllegalStateException("setTags called on read-only context");
        }
        int i = 0;

        if (tags != null) {
            for (final Map.Entry<String, String> entry : tags.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                if (!Utils.isEmpty(key) && !Utils.isEmpty(value)) {
                    writeTag(TAG_OFFSETS[i++], key, value);
                    // Breaking at ten keeps the next write inside TAG_OFFSETS.
                    if (i >= TAG_OFFSETS.length) {
                        break;
                    }
                }
            }
        }
        for (; i < TAG_OFFSETS.length; ++i) {
            writeTag(TAG_OFFSETS[i], null, null);
        }
    }

    static final class Tag {
        String key, value;

        Tag(final String k, final String v) {
            key = k;
            value = v;
        }
    }

    /**
     * A decoded copy of every field, with the stored enum ordinals and ints turned into text.
     */
    public static final class Snapshot {
        public final String packageName, releaseName, carrierName, locale, orientation, appState, networkState, networkType, username;
        public final int versionCode, processId, sessionIndex;
        public final long startTime, availableMemory, totalMemory, availableStorage, totalStorage, batteryLevel, freeDisk, totalDisk;
        public final Map<String, String> tags;

        /**
         * Called only from snapshot, which already holds the context lock; getUsername and getTags
         * take the same lock again, which Java's reentrant monitors allow.
         */
        private Snapshot(final YCrashContext context) {
            packageName = context.readString(YCrashContext.packageName);
            versionCode = context.buffer.getInt(YCrashContext.versionCode);
            processId = context.buffer.getInt(YCrashContext.processId);
            releaseName = context.readString(YCrashContext.releaseName);
            startTime = context.buffer.getLong(YCrashContext.startTime);
            // Maps the stored ordinal back through AppState; UNKNOWN yields null.
            appState = AppState.values()[context.buffer.getInt(appStateOffset)].value;
            sessionIndex = context.buffer.getInt(YCrashContext.sessionIndex);
            carrierName = context.readString(YCrashContext.carrierName);
            locale = context.readString(YCrashContext.locale);
            orientation = orientationName(context.buffer.getInt(YCrashContext.orientation));

            availableMemory = context.buffer.getLong(YCrashContext.availableMemory);
            totalMemory = context.buffer.getLong(YCrashContext.totalMemory);

            availableStorage = context.buffer.getLong(YCrashContext.availableStorage);
            totalStorage = context.buffer.getLong(YCrashContext.totalStorage);

            batteryLevel = context.buffer.getLong(YCrashContext.batteryLevel);

            freeDisk = context.buffer.getLong(YCrashContext.freeDisk);
            totalDisk = context.buffer.getLong(YCrashContext.totalDisk);

            networkState = networkStateName(context.buffer.getInt(YCrashContext.networkState));
            networkType = networkTypeName(context.buffer.getInt(YCrashContext.networkType));

            username = context.getUsername();
            tags = context.getTags();
        }
    }

    /**
     * Returns null when the file constructor rejected its input.
     */
    final synchronized Snapshot snapshot() {
        if (buffer == null) {
            return null;
        }
        return new Snapshot(this);
    }

    /**
     * An undefined orientation, the constructor's default, becomes an empty string; any other
     * unlisted value is kept as decimal text.
     */
    private static String orientationName(final int value) {
        switch (value) {
        case Configuration.ORIENTATION_PORTRAIT:
            return "portrait";
        case Configuration.ORIENTATION_LANDSCAPE:
            return "landscape";
        case Configuration.ORIENTATION_SQUARE:
            return "square";
        case Configuration.ORIENTATION_UNDEFINED:
            return "";
        default:
            return Integer.toString(value);
        }
    }

    /**
     * -1 and -2 are the offline and unset markers. Other values are NetworkInfo.State ordinals,
     * and out-of-range numbers are kept as decimal text.
     */
    private static String networkStateName(final int value) {
        final NetworkInfo.State[] values = NetworkInfo.State.values();
        switch (value) {
        case -1:
            return "offline";
        case -2:
            return "unknown";
        default:
            if (value >= 0 && value < values.length) {
                return values[value].name();
            }
            return Integer.toString(value);
        }
    }

    /**
     * Uses the same markers as networkStateName. Other values are looked up in
     * CrashContextHelper's type-name table, falling back to decimal text.
     */
    @SuppressWarnings("PMD.LooseCoupling")
    private static String networkTypeName(final int value) {
        final String maybeTypeName;
        switch (value) {
        case -1:
            return "offline";
        case -2:
            return "unknown";
        default:
            if ((maybeTypeName = (String) CrashContextHelper.NetworkTypeNames.typeNames.get(value)) != null) {
                return maybeTypeName;
            }
            return Integer.toString(value);
        }
    }
}
