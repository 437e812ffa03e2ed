/*
 * Reports disk space of the data partition, which holds the app's private files, as a Status. The
 * battery level is always given as -1, so it reads as not known.
 */
package com.yahoo.mobile.client.core.app;

import android.os.Environment;
import android.os.StatFs;

/** Reads the device's data-partition usage for the crash context. */
public final class DeviceStatusMonitor {
    private DeviceStatusMonitor() {
    }

    public static final class Status {
        /** -1 where the level is not known. */
        public final long batteryLevel;
        public final long freeDisk;
        public final long totalDisk;

        Status(long batteryLevel, long freeDisk, long totalDisk) {
            this.batteryLevel = batteryLevel;
            this.freeDisk = freeDisk;
            this.totalDisk = totalDisk;
        }
    }

    public static Status getVmStatus() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available bytes are those usable by apps, which can be fewer than all free bytes.
        return new Status(-1, stat.getAvailableBytes(), stat.getTotalBytes());
    }
}
