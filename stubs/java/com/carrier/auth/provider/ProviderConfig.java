package com.carrier.auth.provider;

/**
 * Stand-in for the carrier sign-in SDK's provider configuration (com.carrier.auth.provider), which
 * no registry serves: the content-provider authorities that hand out a carrier app token, and the
 * packages trusted to serve them. No carrier app is trusted here, so a token is only asked of a
 * provider when the caller allows untrusted providers.
 */
public final class ProviderConfig {
    public static final String[] AUTHORITIES = {"com.carrier.auth.provider"};

    public static final String[] TRUSTED_PACKAGES = {};

    private ProviderConfig() {
    }
}
