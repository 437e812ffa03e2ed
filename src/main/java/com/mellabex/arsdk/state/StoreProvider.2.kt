package com.mellabex.arsdk.state

import kotlin.reflect.KProperty

/**
 * Looks the store up on every read. A missing entry throws, since null cannot cast.
 */
class StoreProvider(private val serviceLocator: ServiceLocator) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>) = serviceLocator.services[Store::class.java] as Store<AppState>
}
