/*
 * Delegate returning the locator's Logger service, looked up and cast on every read.
 */
package com.mellabex.arsdk.state

import kotlin.reflect.KProperty

class LoggerProvider(private val serviceLocator: ServiceLocator) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>) = serviceLocator.services[Logger::class.java] as Logger
}
