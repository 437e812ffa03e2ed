package com.dratemex.mobile.client.android.player;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Factory to generate instances of {@link VDMSPlayer}.
 */
public class VDMSPlayerFactory {
    /**
     * Private so the class cannot be instantiated; players are obtained only through the static
     * methods below.
     */
    private VDMSPlayerFactory() {

    }

    /**
     * Generates a new instance of {@link VDMSPlayer} with default playback configuration.
     *
     * @param context application context.
     * @return new instance of {@link VDMSPlayer}.
     */
    public static VDMSPlayer newVDMSPlayer(final Context context) {
        return new VDMSPlayerImpl(context);
    }

    /**
     * Generates a new instance of {@link VDMSPlayer} with the given playback configuration.
     *
     * @param context      application context.
     * @param playerConfig config.
     * @return new instance of {@link VDMSPlayer}.
     */
    public static VDMSPlayer newVDMSPlayer(final Context context,
                                           final PlayerConfig playerConfig) {
        return new VDMSPlayerImpl(context, playerConfig);
    }

    /**
     * Uses PlayerConfig.DEFAULT and the given client. Every other constructor argument is passed
     * as null.
     */
    public static VDMSPlayer newVDMSPlayer(final Context context,
                                           final OkHttpClient okHttpClient) {
        return new VDMSPlayerImpl(context, null, null,
            PlayerConfig.DEFAULT, null, null, okHttpClient);
    }
}
