/*
 * Node properties whose value an ActionModifier can change.
 */
package com.mellabex.arsdk.state;

public enum  NodeProperty {

    IsHidden,
    IsPaused,
    Opacity,
    PlayPauseShader
}
