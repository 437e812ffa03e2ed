package com.mellabex.arsdk.state

/** Asks for the experience's cached renderables to be released as it shuts down. */
class ShutdownRequest : Describable
