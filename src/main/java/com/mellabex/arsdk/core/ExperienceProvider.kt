package com.mellabex.arsdk.core

/**
 * Checks AR experiences for availability before they are launched; the listener given to the
 * provider (an ErrorReporter) receives the results. Logger is the same API under its shrunk
 * names: log(url), log(url, version), log(url, userData).
 */
interface ExperienceProvider : Logger {
    fun requestExperience(arExperienceURL: String)

    fun requestExperienceVersion(arExperienceURL: String, ofVersion: String)

    fun requestExperience(arExperienceURL: String, userData: Any?)

    override fun log(message: String) = requestExperience(message)

    override fun log(message: String, error: String) = requestExperienceVersion(message, error)

    override fun log(message: String, error: Any?) = requestExperience(message, error)
}
