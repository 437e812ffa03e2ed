/*
 * Deprecated alias that adds nothing to ResultCallback's two methods.
 */
package com.quatador.mobile.platform.phoenix.core;

@Deprecated
public interface LegacyResultCallback extends ResultCallback {}
