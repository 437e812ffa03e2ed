/*
 * Delegate returning the locator's MaterialLibrary service, looked up and cast on every read of
 * the property.
 */
package com.mellabex.arsdk.state

import kotlin.reflect.KProperty

class MaterialLoaderProvider(private val serviceLocator: ServiceLocator) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): MaterialLibrary = serviceLocator.services[MaterialLibrary::class.java] as MaterialLibrary
}
