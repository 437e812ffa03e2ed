/*
 * Property delegate that behaves the same as StoreLocator. Each read looks the Store up again, and
 * the cast to Store<AppState> cannot check its type argument at runtime.
 */
package com.mellabex.arsdk.state

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class StoreLocatorDelegate(private val serviceLocator: ServiceLocator) : ReadOnlyProperty<Any?, Store<AppState>> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): Store<AppState> {
        return serviceLocator.services.get(Store::class.java) as Store<AppState>
    }
}
