package com.mellabex.arsdk.ui.views.carousel

import android.content.Context
import android.util.AttributeSet
import com.mellabex.arsdk.state.CarouselView
import com.mellabex.arsdk.state.ServiceLocator

/**
 * The object carousel of the place mode, along the bottom of the HUD.
 */
class CarouselViewBackPlace @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CarouselView(context, attrs) {

    fun setServiceLocator(serviceLocator: ServiceLocator) = bindServiceLocator(serviceLocator)
}
