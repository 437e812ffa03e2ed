/*
 * Mutable box holding a weak reference to an activity, written by whoever shares it.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

final class ActivityHolder {
    WeakReference<Activity> activityRef;
}
