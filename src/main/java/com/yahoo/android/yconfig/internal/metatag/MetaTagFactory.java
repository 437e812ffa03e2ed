/*
 * Turns meta tag keys from config JSON into handlers. parseTagType maps a key to a MetaTagType,
 * and createHandler builds the handler for that type, taking the value to compare against from a
 * MetaTagContext. The four version-like tags all share VersionTagHandler and differ only in which
 * context value they feed it.
 */
package com.yahoo.android.yconfig.internal.metatag;

import com.yahoo.android.yconfig.internal.ExperimentBucket;
import com.yahoo.android.yconfig.internal.metatag.handler.DeviceTypeTagHandler;
import com.yahoo.android.yconfig.internal.metatag.handler.EnvironmentTagHandler;
import com.yahoo.android.yconfig.internal.metatag.handler.LocaleTagHandler;
import com.yahoo.android.yconfig.internal.metatag.handler.MetaTagHandler;
import com.yahoo.android.yconfig.internal.metatag.handler.VersionTagHandler;

import java.util.List;

public final class MetaTagFactory {
	/**
	 * Matching ignores case, so "__ENV" and "__env" give the same type; any other key yields
	 * MetaTagTypeTypeNone, and a null tag throws.
	 */
	public static MetaTagType parseTagType(final String tag) {
		if (tag.equalsIgnoreCase("__os_version")) {
			return MetaTagType.MetaTagTypeTypeOSVersion;
		} else if (tag.equalsIgnoreCase("__env")) {
			return MetaTagType.MetaTagTypeTypeEnvironment;
		} else if (tag.equalsIgnoreCase("__locale")) {
			return MetaTagType.MetaTagTypeTypeLocale;
		} else if (tag.equalsIgnoreCase("__device_type")) {
			return MetaTagType.MetaTagTypeTypeDeviceType;
		} else if (tag.equalsIgnoreCase("__app_version")) {
			return MetaTagType.MetaTagTypeTypeAppVersion;
		} else if (tag.equalsIgnoreCase("__sdk_version")) {
			return MetaTagType.MetaTagTypeSdkVersion;
		} else if (tag.equalsIgnoreCase("__api_level")) {
			return MetaTagType.MetaTagTypeApiLevel;
		}

		return MetaTagType.MetaTagTypeTypeNone;
	}
	
	/**
	 * Returns null when ctx is null, when a version tag has no version to compare against, or for
	 * types without a handler such as MetaTagTypeTypeNone and MetaTagTypeTypeCustom;
	 * MetaTagProcessor treats a null handler as an unresolved value.
	 */
	public static MetaTagHandler createHandler(final String expName, final MetaTagType tagType, final MetaTagContext ctx) {

        if (ctx == null) {
            return null;
        }

		switch (tagType) {
			case MetaTagTypeTypeOSVersion:
			case MetaTagTypeSdkVersion:
			case MetaTagTypeApiLevel:
            case MetaTagTypeTypeAppVersion: {
                final String versionString;
                if (tagType == MetaTagType.MetaTagTypeTypeOSVersion) {
                    versionString = ctx.osVersion;
                } else if (tagType == MetaTagType.MetaTagTypeTypeAppVersion) {
                    versionString = ctx.appVersion;
                } else if (tagType == MetaTagType.MetaTagTypeSdkVersion) {
                    // the last bucket whose name matches the section supplies the version
                    String bucketVersion = null;
                    List<ExperimentBucket> buckets = ctx.buckets;
                    if (buckets != null) {
                        // Comparison ignores case, so a bucket named "EXP" matches section "exp";
                        // no match or a null list leaves the version null, and no handler is made.
                        for (ExperimentBucket bucket : buckets) {
                            if (bucket.name.equalsIgnoreCase(expName)) {
                                bucketVersion = bucket.version;
                            }
                        }
                    }
                    versionString = bucketVersion;
                } else {
                    versionString = ctx.apiLevel;
                }
                if (versionString == null) {
                    return null;
                }
                return new VersionTagHandler(versionString);
            }
			case MetaTagTypeTypeLocale: {
                // Locale, environment and device type handlers are created even when the context
                // value is null.
                return new LocaleTagHandler(ctx.locale);
            }
			case MetaTagTypeTypeEnvironment: {
                return new EnvironmentTagHandler(ctx.environment);
            }
			case MetaTagTypeTypeDeviceType: {
                return new DeviceTypeTagHandler(ctx.deviceType);
            }
			default: {
                return null;
            }
		}
	}
}
