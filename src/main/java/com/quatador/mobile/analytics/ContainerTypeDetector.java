package com.quatador.mobile.analytics;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

final class ContainerTypeDetector {
    private Context context;

    /**
     * The type of application container.
     * This is returned from getContainerType()
     */
    enum ContainerType {
        APP("app"),
        INSTANT_APP("instant_app"),
        WATCH("watch"),
        NOTIFICATION("notification"),
        TV("tv"),
        UNKNOWN("unknown");

        private String mContainerType;

        ContainerType(String containerType) {
            mContainerType = containerType;
        }

        @Override
        public String toString() {
            return mContainerType;
        }
    }

    ContainerTypeDetector(Context context) {
        this.context = context;
    }

    /**
     * Checks in priority order: watch, instant app, TV, then app. NOTIFICATION and UNKNOWN are
     * never returned here.
     */
    final ContainerType getContainerType() {
        if (isWatch()) {
            return ContainerType.WATCH;
        } else if (isInstantApp2()) {
            return ContainerType.INSTANT_APP;
        } else if (isTv()) {
            return ContainerType.TV;
        } else {
            return ContainerType.APP;
        }
    }

    /**
     * Returns true if the device is in television UI mode
     *
     * @return true if tv
     */
    private boolean isTv() {
        // A missing UiModeManager counts as not TV.
        UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Returns true if the configuration's UI mode type is watch
     *
     * @return true if watch, otherwise false
     */
    private boolean isWatch() {
        // UI_MODE_TYPE_WATCH exists from API 20 (KITKAT_WATCH); earlier devices never count as
        // watches.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_WATCH);
    }

    /**
     * Returns true if the app is an instant app
     *
     * @return true if the app is an instant app, otherwise false
     */
    private boolean isInstantApp2() {
        // PackageManager.isInstantApp needs API 26; older devices report no instant app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().isInstantApp();
        } else {
            return false;
        }
    }
}
