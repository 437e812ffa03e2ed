package com.yahoo.apps.yahooapp.privacy;

import com.quatador.mobile.privacy.IdentifierRecordProvider;


import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class PrivacyIdentifierProvider implements IdentifierRecordProvider {
    private final Map<String, String> privacyIdentifiers;

    public PrivacyIdentifierProvider(Map<String, String> privacyIdentifiers) {
        // The map is kept as given, not copied, so later changes by the caller show through getIdentifiers().
        Intrinsics.checkParameterIsNotNull(privacyIdentifiers, "privacyIdentifiers");
        this.privacyIdentifiers = privacyIdentifiers;
    }

    @Override
    public final Map<String, String> getIdentifiers() {
        return privacyIdentifiers;
    }
}
