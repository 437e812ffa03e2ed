package com.mellabex.arsdk.core

/**
 * Checks AR experiences for availability before they are launched; the listener given to the
 * provider receives the results.
 */
interface ExperienceProvider {
    fun requestExperience(arExperienceURL: String)

    fun requestExperienceVersion(arExperienceURL: String, ofVersion: String)

    fun requestExperience(arExperienceURL: String, userData: Any?)
}
