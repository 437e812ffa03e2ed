/*
 * An empty package-private interface that declares no methods at all.
 */
package com.quatador.mobile.platform.phoenix.core;

interface INotificationManager {}
