/*
 * Creates ViewModels from an injected map of classes to Providers. It tries an exact key lookup
 * first, then the first key that is a subtype of the requested class. It throws
 * IllegalArgumentException when nothing matches, and any failure from the Provider is rewrapped as
 * a RuntimeException.
 */
package com.yahoo.apps.yahooapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class ViewModelFactory(private val creators: Map<Class<out ViewModel>,
        @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator: Provider<ViewModel>? = creators[modelClass]
        if (creator == null) {
            for ((key, value) in creators) {
                // The map's iteration order decides which subtype wins when several match.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }

        if (creator == null)
            throw IllegalArgumentException("unknown model class $modelClass")
        return try {
            // The unchecked cast holds because the chosen key is modelClass or a subtype of it.
            creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
