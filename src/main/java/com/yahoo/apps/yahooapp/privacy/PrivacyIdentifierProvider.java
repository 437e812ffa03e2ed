package com.yahoo.apps.yahooapp.privacy;

import com.quatador.mobile.privacy.l;

import e.g.b.k_2;

import java.util.Map;

public final class PrivacyIdentifierProvider implements l {
    private final Map<String, String> privacyIdentifiers;

    public PrivacyIdentifierProvider(Map<String, String> privacyIdentifiers) {
        // The map is kept as given, not copied, so later changes by the caller show through g().
        k_2.b(privacyIdentifiers, "privacyIdentifiers");
        this.privacyIdentifiers = privacyIdentifiers;
    }

    @Override
    public final Map<String, String> g() {
        return privacyIdentifiers;
    }
}
