/*
 * Asset kinds; ExperienceAsset treats SCENE and LIGHTS names specially.
 */
package com.mellabex.arsdk.state;

public enum  AssetType {

    SCENE,
    IMAGE,
    AUDIO,
    MOVIE,
    TEXTURE,
    LIGHTS,
    NONE
}
