/*
 * Pairs a mutable enabled flag, which starts false, with a config built from fixed defaults and
 * the DEV environment, where only the user ID comes from the caller.
 */
package com.quatador.vrm.config;

import com.aol.mobile.sdk.annotations.PublicApi;

@PublicApi
public final class AdSessionHolder {
	public boolean enabled;
	public AdSessionConfig config;


	public AdSessionHolder(String userId) {
	    config = new AdSessionConfig(userId, "", "YOUR_PUBLISHER_ID", "", "", AdSessionConfig.Environment.DEV, true, false, false, 500, 2500, 10000, 5);
    }
}
