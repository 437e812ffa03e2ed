/*
 * Gathers device and app context for crash reports and pushes each change to a ContextSink. The
 * constructor starts a HandlerThread that, once its looper is ready, sends the current network,
 * the operator name (only when listenForVsm is set) and the configuration, then registers the
 * receiver and listeners that call the send methods on later changes. The constructor also
 * registers activity lifecycle callbacks, which are delivered on the main thread. It also starts a
 * single-thread scheduler that reports memory and VM status every 10 seconds and disk usage every
 * third tick. Each sink call is wrapped so that a runtime exception from it is logged rather than
 * propagated.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StatFs;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.yahoo.mobile.client.core.app.DeviceStatusMonitor;
import com.yahoo.mobile.client.http.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class CrashContextHelper {
    /**
     * These are the lifecycle steps forwarded to the sink; activity creation, destruction and
     * instance-state saving are not reported.
     */
    public enum ActivityState {
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED
    }

    /**
     * Calls arrive on more than one thread: activity states on the main thread, the initial
     * network, operator and configuration values on the HandlerThread, and memory, VM and disk
     * figures on the scheduler thread.
     */
    public interface ContextSink {
        void onConfigurationChanged(Configuration config);
        void onNetworkChanged(NetworkInfo info);
        void onOperatorChanged(String name);
        void onActivityStateChanged(ActivityState state);
        void onMemoryUsage(long used, long max);
        void onVmStatus(DeviceStatusMonitor.Status status);
        void onDiskUsage(long free, long total);
    }

    final Application application;
    final ContextSink sink;

    /**
     * Setup runs in onLooperPrepared, so the broadcast receiver and phone-state listener
     * registered there deliver their callbacks on this thread's looper.
     */
    private final HandlerThread thread;
    /**
     * A single thread means periodic ticks never overlap, and updateCount is only changed from
     * this one thread.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Counts ticks of the periodic task since start; only that task reads or changes it, and it
     * picks the ticks that also report disk usage.
     */
    int updateCount = 0;

    CrashContextHelper(Application application, final ContextSink sink, final boolean listenForVsm) {
        this.application = application;
        this.sink = sink;

        thread = new HandlerThread("YCrashContextHelperThread") {
            @Override
            protected final void onLooperPrepared() {
                // A break to this label leaves the try block so no receiver is registered, while
                // the telephony and configuration steps below still run; NoSuchMethodError is
                // caught too, so a platform method absent on the device disables only this step.
                connectivityUpdates:
                try {
                    ConnectivityManager manager =
                        (ConnectivityManager) CrashContextHelper.this.application.getSystemService(Context.CONNECTIVITY_SERVICE);
                    try {
                        // Sends the current network once up front; later changes arrive through
                        // the receiver.
                        CrashContextHelper.this.sendNetworkInfo(manager.getActiveNetworkInfo());
                    } catch (SecurityException e) {
                        Logger.logDebug("Missing permission (getActiveNetworkInfo): %s", e);
                        // Without the permission, skip connectivity updates but go on with the rest
                        break connectivityUpdates;
                    }
                    ConnectivityReceiver receiver = new ConnectivityReceiver(CrashContextHelper.this, manager);
                    IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                    // This Handler is created inside onLooperPrepared, so it is bound to the
                    // HandlerThread's looper and onReceive runs here rather than on the main
                    // thread.
                    Handler handler = new Handler();
                    CrashContextHelper.this.application.registerReceiver(receiver, intentFilter, null, handler);
                } catch (RuntimeException | NoSuchMethodError e) {
                    Logger.logException(e, "in YCrashContextHelper.startConnectivityUpdates");
                }

                // Operator name tracking runs only when the caller asked for it.
                if (listenForVsm) {
                    telephonyUpdates:
                    try {
                        TelephonyManager manager =
                            (TelephonyManager) CrashContextHelper.this.application.getSystemService(Context.TELEPHONY_SERVICE);
                        try {
                            // Sends the operator name once up front; ServiceStateListener sends it
                            // again on each service state change.
                            CrashContextHelper.this.sendOperatorName(manager.getNetworkOperatorName());
                        } catch (SecurityException e) {
                            Logger.logDebug("Missing permission (getNetworkOperatorName): %s", e);
                            // Without the permission, skip telephony updates but go on with the rest
                            break telephonyUpdates;
                        }
                        ServiceStateListener listener = new ServiceStateListener(CrashContextHelper.this, manager);
                        // The listener was constructed on this thread, so its callbacks are
                        // delivered on this looper.
                        manager.listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);
                    } catch (RuntimeException | NoSuchMethodError e) {
                        Logger.logException(e, "in YCrashContextHelper.startTelephonyUpdates");
                    }
                }

                try {
                    // The listener is registered before the current configuration is read, so a
                    // change landing between the two steps is still delivered.
                    ConfigurationListener configurationListener = new ConfigurationListener(CrashContextHelper.this);
                    CrashContextHelper.this.application.registerComponentCallbacks(configurationListener);
                    CrashContextHelper.this.sendConfiguration(CrashContextHelper.this.application.getResources().getConfiguration());
                } catch (RuntimeException | NoSuchMethodError e) {
                    Logger.logException(e, "in YCrashContextHelper.startConfigurationUpdates");
                }
            }
        };
        // Setup runs asynchronously on the new thread, so the initial network, operator and
        // configuration values may arrive after the constructor returns.
        thread.start();

        try {
            // Each callback catches sink failures so that an exception cannot escape into the
            // activity's own lifecycle on the main thread.
            application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public final void onActivityCreated(Activity activity, Bundle bundle) {}
                    @Override
                    public final void onActivityStarted(Activity activity) {
                        try {
                            CrashContextHelper.this.sink.onActivityStateChanged(ActivityState.STARTED);
                        } catch (RuntimeException e) {
                            Logger.logException(e, "in YCrashContextHelper.sendActivityLifecycleUpdate");
                        }
                    }
                    @Override
                    public final void onActivityResumed(Activity activity) {
                        try {
                            CrashContextHelper.this.sink.onActivityStateChanged(ActivityState.RESUMED);
                        } catch (RuntimeException e) {
                            Logger.logException(e, "in YCrashContextHelper.sendActivityLifecycleUpdate");
                        }
                    }
                    @Override
                    public final void onActivityPaused(Activity activity) {
                        try {
                            CrashContextHelper.this.sink.onActivityStateChanged(ActivityState.PAUSED);
                        } catch (RuntimeException e) {
                            Logger.logException(e, "in YCrashContextHelper.sendActivityLifecycleUpdate");
                        }
                    }
                    @Override
                    public final void onActivityStopped(Activity activity) {
                        try {
                            CrashContextHelper.this.sink.onActivityStateChanged(ActivityState.STOPPED);
                        } catch (RuntimeException e) {
                            Logger.logException(e, "in YCrashContextHelper.sendActivityLifecycleUpdate");
                        }
                    }
                    @Override
                    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
                    @Override
                    public final void onActivityDestroyed(Activity activity) {}
                }
            );
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashContextHelper.startActivityLifecycleUpdates");
        }

        try {
            // Each step inside run catches its own exceptions: scheduleAtFixedRate suppresses all
            // later runs once a run throws, and one failing step should not skip the others.
            scheduler.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            Debug.MemoryInfo info = new Debug.MemoryInfo();
                            Debug.getMemoryInfo(info);
                            // getTotalPss is in kilobytes, and shifting by 10 multiplies by 1024,
                            // so 51200 KB becomes 52428800 bytes. The cast to long happens before
                            // the shift, so large values cannot overflow an int. The second value
                            // is the VM heap limit in bytes.
                            CrashContextHelper.this.sink.onMemoryUsage(
                                (long) info.getTotalPss() << 10, Runtime.getRuntime().maxMemory()
                            );
                        } catch (RuntimeException e) {
                            Logger.logException(e, "in YCrashContextHelper.sendMemoryUsageUpdate");
                        }
                        try {
                            CrashContextHelper.this.sink.onVmStatus(DeviceStatusMonitor.getVmStatus());
                        } catch (RuntimeException e) {
                            Logger.logException(e, "in YCrashContextHelper.sendVmStatusUpdate");
                        }
                        // With a 10 second period this is true on ticks 0, 3, 6 and so on, so disk
                        // usage is sent at start and then every 30 seconds.
                        if (CrashContextHelper.this.updateCount % 3 == 0) {
                            try {
                                File dataDirectory = Environment.getDataDirectory();
                                StatFs freeStats = new StatFs(dataDirectory.getPath());
                                long freeBlockSize = freeStats.getBlockSize();
                                // Free bytes are the available blocks times the block size, so
                                // 1000000 blocks of 4096 bytes give 4096000000. The int block
                                // count is promoted to long for the multiply.
                                long freeBytes = freeStats.getAvailableBlocks() * freeBlockSize;
                                File totalDataDirectory = Environment.getDataDirectory();
                                StatFs totalStats = new StatFs(totalDataDirectory.getPath());
                                long totalBlockSize = totalStats.getBlockSize();
                                // The total is the block count times the block size of the same
                                // data partition.
                                CrashContextHelper.this.sink.onDiskUsage(
                                    freeBytes,
                                    totalStats.getBlockCount() * totalBlockSize
                                );
                            } catch (RuntimeException e) {
                                Logger.logException(e, "in YCrashContextHelper.sendDiskUsageUpdate");
                            }
                        }
                        CrashContextHelper.this.updateCount++;
                        // Past Integer.MAX_VALUE the increment wraps to a negative number;
                        // resetting to 0 keeps the count non-negative, and the next tick then
                        // reports disk usage.
                        if (CrashContextHelper.this.updateCount < 0) {
                            CrashContextHelper.this.updateCount = 0; // Avoid overflow, stick to positive integers
                        }
                    }
                },
                0L, 10L, TimeUnit.SECONDS
            );
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashContextHelper.startPeriodicUpdates");
        }
    }

    /**
     * Wraps the sink call so a sink failure is logged instead of being thrown back into the
     * HandlerThread setup or a listener callback.
     */
    final void sendConfiguration(Configuration config) {
        try {
            sink.onConfigurationChanged(config);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashContextHelper.sendConfigurationUpdate");
        }
    }

    /**
     * Called from the HandlerThread setup and from ConnectivityReceiver with the active network,
     * which is null when there is none and is passed on as is.
     */
    final void sendNetworkInfo(NetworkInfo info) {
        try {
            sink.onNetworkChanged(info);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashContextHelper.sendConnectivityUpdate");
        }
    }

    /**
     * Called from the HandlerThread setup and from ServiceStateListener on each service state
     * change.
     */
    final void sendOperatorName(String name) {
        try {
            sink.onOperatorChanged(name);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashContextHelper.sendOperatorNameUpdate");
        }
    }

    /**
     * Maps ConnectivityManager network type constants to their names; Java builds the map when
     * this class is first accessed.
     */
    static final class NetworkTypeNames {
        static final SparseArray<String> typeNames = buildTypeNames();

        /**
         * Scans public static final fields whose names start with TYPE_ and maps each int value to
         * the name without its five-character prefix, so TYPE_WIFI becomes WIFI. Fields that
         * cannot be read as an int are skipped, and if two constants share a value, the one read
         * later replaces the earlier name.
         */
        private static SparseArray<String> buildTypeNames() {
            SparseArray<String> typeNames = new SparseArray<>();
            for (Field field : ConnectivityManager.class.getFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) {
                    String name = field.getName();
                    try {
                        if (name.startsWith("TYPE_")) {
                            typeNames.put(field.getInt(null), name.substring(5));
                        }
                    } catch (IllegalArgumentException | IllegalAccessException e) {}
                }
            }
            return typeNames;
        }
    }
}
