/*
 * Maps each ReadMeSection to a switch case number by ordinal, numbering the eight constants 1 to 8
 * in declaration order.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class ReadMeSectionSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized from values() so every ordinal has a slot; a constant added later and not assigned
        // below keeps 0, which matches no numbered case. For example, AUTH_CONFIG_XML_SECTION has
        // ordinal 1 and maps to 2.
        int[] mapping = new int[PhoenixException.ReadMeSection.values().length];
        $EnumSwitchMapping$0 = mapping;
        mapping[PhoenixException.ReadMeSection.ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION.ordinal()] = 1;
        mapping[PhoenixException.ReadMeSection.AUTH_CONFIG_XML_SECTION.ordinal()] = 2;
        mapping[PhoenixException.ReadMeSection.ANDROID_MANIFEST_SECTION.ordinal()] = 3;
        mapping[PhoenixException.ReadMeSection.PHOENIX_INIT_SECTION.ordinal()] = 4;
        mapping[PhoenixException.ReadMeSection.ATTESTATION_KEY_SECTION.ordinal()] = 5;
        mapping[PhoenixException.ReadMeSection.YAK_MODULE_SECTION.ordinal()] = 6;
        mapping[PhoenixException.ReadMeSection.QR_MODULE_SECTION.ordinal()] = 7;
        mapping[PhoenixException.ReadMeSection.ACCOUNT_KEY_NOTIFICATION_ICON_SECTION.ordinal()] = 8;
    }
}
