/*
 * Adapts a PackageManager lookup to an RxJava Single that emits whether the named package's
 * application is enabled. The context and package name are fixed in the constructor and read each
 * time a subscriber arrives.
 */
package com.yahoo.apps.yahooapp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class EnabledPackageObservable<T> implements SingleOnSubscribe<Boolean> {
    final Context context;
    final String packageName;

    @Override
    public final void subscribe(SingleEmitter<Boolean> it) {
        PackageManager packageManager = this.context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.packageName, 128);
            // Emits the enabled flag of the package's ApplicationInfo as it stands at subscription
            // time.
            it.onSuccess(Boolean.valueOf(packageInfo.applicationInfo.enabled));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed ends the Single with an error rather than emitting
            // false, so subscribers must handle onError.
            it.onError((Throwable) e);
        }
    }

    public EnabledPackageObservable(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }
}
