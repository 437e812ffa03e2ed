/*
 * Property delegate that returns the AppState store from the service locator. getValue runs on
 * every read, so nothing is cached, and the generic cast is unchecked because of type erasure.
 */
package com.mellabex.arsdk.state

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class StoreLocator(private val serviceLocator: ServiceLocator) : ReadOnlyProperty<Any?, Store<AppState>> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): Store<AppState> {
        return serviceLocator.services.get(Store::class.java) as Store<AppState>
    }
}
