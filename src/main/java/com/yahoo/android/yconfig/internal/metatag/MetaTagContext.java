/*
 * Carries nine values that the constructor sets once and exposes as public final fields. It has no
 * methods, so any matching logic lives in the code that reads these fields.
 */
package com.yahoo.android.yconfig.internal.metatag;

import android.content.Context;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.ExperimentBucket;

import java.util.List;

/** What the meta-tag handlers match against: this device, app, SDK buckets and environment. */
public final class MetaTagContext {
    public final Context context;
    public final String osVersion;
    public final String appVersion;
    /**
     * The list reference is stored as given, not copied, so later changes to the caller's list
     * show through this final field.
     */
    public final List<ExperimentBucket> buckets;
    public final String deviceType;
    public final String apiLevel;
    public final String packageName;
    public final String locale;
    public final Environment environment;

    /**
     * No argument is checked, so any field may be null.
     */
    public MetaTagContext(Context context, String osVersion, String appVersion, List<ExperimentBucket> buckets,
                          String deviceType, String apiLevel, String packageName, String locale,
                          Environment environment) {
        this.context = context;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.buckets = buckets;
        this.deviceType = deviceType;
        this.apiLevel = apiLevel;
        this.packageName = packageName;
        this.locale = locale;
        this.environment = environment;
    }
}
