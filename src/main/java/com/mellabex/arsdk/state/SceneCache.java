/*
 * Declares no members. Each LightSceneDecoder holds its own instance.
 */
package com.mellabex.arsdk.state;

public final class SceneCache {}
