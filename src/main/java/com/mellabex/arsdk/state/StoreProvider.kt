package com.mellabex.arsdk.state

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Retrieves the AppState Store from the service locator.
 * Usage: ```private val appStateStore by StoreProvider(serviceLocator)```
 */
class StoreProvider(
  private val serviceLocator: ServiceLocator) : ReadOnlyProperty<Any?, Store<AppState>> {

  /**
   * Fetched on every access, not cached. The store must be registered under Store::class.java,
   * since the cast to Store<AppState> is unchecked.
   */
  override fun getValue(thisRef: Any?, property: KProperty<*>): Store<AppState> {
    return serviceLocator.services[Store::class.java] as Store<AppState>
  }
}
