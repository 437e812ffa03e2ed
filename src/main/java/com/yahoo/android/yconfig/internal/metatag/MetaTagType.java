/*
 * Meta tag kinds; MetaTagFactory.parseTagType produces every one except MetaTagTypeTypeCustom.
 */
package com.yahoo.android.yconfig.internal.metatag;

/**
 * Meta tag types
 */
public enum MetaTagType {
	MetaTagTypeTypeNone, MetaTagTypeTypeOSVersion, MetaTagTypeApiLevel, MetaTagTypeTypeEnvironment, MetaTagTypeTypeLocale, MetaTagTypeTypeCustom, MetaTagTypeTypeAppVersion, MetaTagTypeTypeDeviceType, MetaTagTypeSdkVersion
}
