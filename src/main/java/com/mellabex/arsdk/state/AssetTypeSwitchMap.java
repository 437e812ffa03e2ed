/*
 * Maps each AssetType ordinal to a case number from 1 to 5; LIGHTS and NONE keep the array's
 * default 0.
 */
package com.mellabex.arsdk.state;

public final class AssetTypeSwitchMap {
    public static final int[] switchMap;

    static {
        int[] iArr = new int[AssetType.values().length];
        switchMap = iArr;
        iArr[AssetType.IMAGE.ordinal()] = 1;
        switchMap[AssetType.AUDIO.ordinal()] = 2;
        switchMap[AssetType.MOVIE.ordinal()] = 3;
        switchMap[AssetType.SCENE.ordinal()] = 4;
        switchMap[AssetType.TEXTURE.ordinal()] = 5;
    }
}
