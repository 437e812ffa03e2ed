package com.mellabex.arsdk.state

/** Asks for a photo of the scene view to be prepared and taken. */
class PreparePhotoCaptureAction : Describable
