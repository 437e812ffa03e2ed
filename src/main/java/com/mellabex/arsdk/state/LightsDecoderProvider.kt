/*
 * Delegate that returns the locator's SceneDecoder service, looked up and cast on every read of
 * the property.
 */
package com.mellabex.arsdk.state

import kotlin.reflect.KProperty

internal class LightsDecoderProvider(private val serviceLocator: ServiceLocator) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): SceneDecoder = serviceLocator.services[SceneDecoder::class.java] as SceneDecoder
}
