/*
 * Property delegate that, on each read, looks up the Store in the service locator and returns it
 * cast to Store<AppState>.
 */
package com.mellabex.arsdk.state

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class AppStateStoreProvider(private val serviceLocator: ServiceLocator) :
    ReadOnlyProperty<Any?, Store<AppState>> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Store<AppState> {
        return serviceLocator.services.get(Store::class.java) as Store<AppState>
    }
}
