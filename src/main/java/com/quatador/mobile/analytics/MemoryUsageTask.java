/*
 * Reports the memory use of the app's own process as a timeable event. run scans the running
 * processes for the one whose name equals the context's package name and asks the ActivityManager
 * for that pid's memory info. It then sends ver, name and the total PSS, or -1 when no info comes
 * back. Only the first match is reported, and nothing is sent when no process matches.
 */
package com.quatador.mobile.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import org.json.JSONObject;

final class MemoryUsageTask implements Runnable {

    final TelemetryManager telemetry;
    final ActivityManager activityManager;
    final Context context;
    final String eventName;

    MemoryUsageTask(TelemetryManager telemetryManager, ActivityManager ac, Context ctx, String name) {
        telemetry = telemetryManager;
        activityManager = ac;
        context = ctx;
        eventName = name;
    }

    @Override
    public final void run() {
        for (ActivityManager.RunningAppProcessInfo pidInfo: activityManager.getRunningAppProcesses()) {
            if (pidInfo.processName.equals(context.getPackageName())) {
                // getProcessMemoryInfo takes an array of pids, so the single pid is wrapped in a
                // one-element array and only element 0 of the result is read.
                int[] pids = new int[1];
                pids[0] = pidInfo.pid;
                Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(pids);
                JSONObject x = new JSONObject();
                TelemetryManager.putJsonValue(x, "ver", TelemetryConstants.VERSION);
                TelemetryManager.putJsonValue(x, "name", eventName);
                if ((memInfo != null) && (memInfo.length > 0)) {
                    TelemetryManager.putJsonValue(x, "memory", Integer.valueOf(memInfo[0].getTotalPss()));
                } else {
                    // -1 marks that no memory figure came back for the pid.
                    TelemetryManager.putJsonValue(x, "memory", Integer.valueOf(-1));
                }

                // Sent with ignoreSampling false, so no c-ignore_sampling key is added.
                telemetry.sendTelemetry(false, AnalyticsConfig.TelemetryEventType.YSNTelemetryEventTypeTimeable, x);

                TelemetryManager.logInternal(x.toString(), android.util.Log.DEBUG);
                // Stops after the first matching process, so at most one event is sent per run.
                break;
            }
        }
    }
}
