package com.mellabex.arsdk.ui.views.carousel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.mellabex.arsdk.state.CarouselView
import com.mellabex.arsdk.state.ServiceLocator

/**
 * The carousel of the face modes. The capture button sits in its middle, so it is kept in front
 * of the carousel's items.
 */
class CarouselViewFaces @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CarouselView(context, attrs) {

    fun setup(serviceLocator: ServiceLocator, captureButton: View?) {
        bindServiceLocator(serviceLocator)
        captureButton?.bringToFront()
    }
}
