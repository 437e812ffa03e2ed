/*
 * Builds ViewModels for a ViewModelProvider by looking up the requested class in an injected map
 * and asking its Provider for a new instance.
 */
package com.yahoo.canvass.userprofile.inject

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class ViewModelFactory constructor(
  private val viewModels: Map<Class<out ViewModel>, Provider<ViewModel>>
) : ViewModelProvider.Factory {

  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    return viewModels[modelClass]?.get() as T
  }
}
