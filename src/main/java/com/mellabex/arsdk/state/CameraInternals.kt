/*
 * Reaches private members of Sceneform's Camera through reflection: it reads or clears the
 * areMatricesInitialized flag and invokes the private setPerspective. Each field or method lookup
 * runs once, on first use, and is then reused.
 */
package com.mellabex.arsdk.state

import com.google.ar.sceneform.Camera
import java.lang.reflect.Field

private val areMatricesInitializedField by lazy {
    Camera::class.java
        .getDeclaredField("areMatricesInitialized")
        .apply { isAccessible = true }
}
private val setPerspectiveMethod by lazy {
    Camera::class.java
        .getDeclaredMethod(
            "setPerspective",
            Float::class.java, Float::class.java, Float::class.java, Float::class.java
        )
        .apply { isAccessible = true }
}

@JvmName("areMatricesInitializedField")
private fun getAreMatricesInitializedField(): Field = areMatricesInitializedField

fun getAreMatricesInitialized(camera: Camera): Boolean {
    // The reflected value is cast to Boolean, so this throws if the field holds anything else.
    return getAreMatricesInitializedField()[camera] as Boolean
}

fun resetAreMatricesInitialized(camera: Camera) {
    getAreMatricesInitializedField()[camera] = false
}

/**
 * Only the aspect comes from the caller; the other three arguments passed to setPerspective are
 * fixed constants.
 */
fun setPerspective(camera: Camera, aspect: Float) {
    // @formatter:off
    setPerspectiveMethod(camera,
        90.0f,
        aspect,
        0.01f,
        30.0f)
    // @formatter:on
}
