package com.mellabex.arsdk.state

import com.mellabex.arsdk.core.ExperienceException
import com.mellabex.arsdk.core.ExperienceException2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException

internal class ExperienceFetcherImpl(
    private val supportedDecoders: List<ExperienceDecoder>,
    internal val base64Decoder: (String) -> String,
    private val timeout: Int,
    private val log: Logger
) : ExperienceLoader {
    /**
     * The future always completes, with null on failure or when no entry carries a uid.
     */
    override fun loadExperience(url: String, version: SemanticVersion?, onError: (Throwable) -> Unit): CompletableFuture<Experience?> =
        StringRequest(url, timeout)
            .sendAsync(HttpRequest.executor)
            .thenApplyAsync { response ->
                var stringResponse = response
                // a body containing the marker carries the base64 encoded JSON inside the following element
                if (stringResponse.contains("5D981DDD-FE36-45F0-8F36-732690D8CE78")) {
                    // Takes the text between the first '>' after the marker and the next '<',
                    // trimmed, so "marker'>QUJD<" gives "QUJD".
                    val encoded = stringResponse
                        .substringAfter("5D981DDD-FE36-45F0-8F36-732690D8CE78")
                        .substringAfter('>')
                        .substringBefore('<')
                        .trim()
                    stringResponse = base64Decoder(encoded)
                }
                val arrJson = JSONArray(stringResponse)
                val groupedExperiences = groupByUid(arrJson)
                // Only the first uid in array order is used, because mutableMapOf keeps insertion
                // order; other uids are ignored.
                val uidAndExperienceGroup = groupedExperiences.entries.firstOrNull()
                uidAndExperienceGroup
                    ?.let { selectExperience(url, it.key, it.value, version, onError) }
            }.exceptionally { e ->
                // failures of the earlier stages arrive wrapped in a CompletionException
                val cause = if (e is CompletionException) e.cause ?: e else e
                // Only parse and encoding errors reach onError; any other failure is just logged.
                when (cause) {
                    is JSONException, is UnsupportedEncodingException ->
                        onError(ExperienceException2.JsonParseException(url, cause.message))
                    else -> log.warn("getExperiences failed: ${e.message} ")
                }
                null
            }

    companion object {
        internal fun groupByUid(array: JSONArray): Map<String, MutableList<JSONObject>> {
            val groupedObjects: MutableMap<String, MutableList<JSONObject>> = mutableMapOf()
            var jsonObj: JSONObject
            var uid: String
            for (i in 0 until array.length()) {
                jsonObj = array.optJSONObject(i) ?: continue
                // Entries without a uid are skipped.
                uid = jsonObj.optString("uid", null) ?: continue
                groupedObjects.getOrPut(uid, { mutableListOf() }).add(jsonObj)
            }
            return groupedObjects
        }
    }

    /**
     * Picks the highest android or platform-less version that has a decoder; if nothing is picked,
     * it reports one error.
     */
    @Throws(JSONException::class)
    internal fun selectExperience(
        url: String,
        uid: String,
        list: List<JSONObject>,
        version: SemanticVersion?,
        onError: (Throwable) -> Unit
    ): Experience? {
        // iterate over the list of experiences, parse their versions and record the highest one
        var highestVersion = SemanticVersion(0)
        var highestExperienceTuple: Pair<JSONObject, ExperienceDecoder>? = null
        var lowestVersion: SemanticVersion? = null
        var foundDefinition = false
        for (json in list) {
            val platform = json.nullableString("platform")
            // only decode experiences for android platform or those which don't specify platform
            if (!platform.isNullOrBlank() && platform != "android") {
                log.info("Ignoring experience definition with uid: $uid, because platform is: $platform.")
                continue
            }
            // An entry with no version is treated as 1.0.0.
            val versionString = json.optString("version", "1.0.0")
            val experienceVersion = SemanticVersion.VersionParser.parse(versionString)
            // An invalid version is reported, but the entry still counts as a found definition.
            if (experienceVersion == null) {
                onError(ExperienceException2.InvalidVersionException(uid, versionString))
            } else {
                // note down any occurrence of a versions smaller than the smallest occurrence so far, regardless
                // of its decoder support. This is used to output an error when no supported decoder can be found.
                if (lowestVersion == null || experienceVersion.compareVersions(lowestVersion) < 0) {
                    lowestVersion = experienceVersion
                }
                // a requested version must match exactly; without a request, pre-releases are ignored
                if ((version == null || experienceVersion == version) &&
                    (version != null || experienceVersion.prerelease == null)
                ) {
                    // we need at least one decoder for the experienceVersion
                    val decoder = supportedDecoders.find { d -> d.supportsVersion(experienceVersion) }
                    // The first decoder in supportedDecoders order that supports the version is
                    // used.
                    if (decoder != null) {
                        // versions match and we have a decoder - experience can be decoded
                        // find the experience with the highest version
                        if (experienceVersion.compareVersions(highestVersion) > 0) {
                            highestVersion = experienceVersion
                            highestExperienceTuple = Pair(json, decoder)
                        } else if (experienceVersion == highestVersion) {
                            onError(ExperienceException2.DuplicateExperienceException(uid, highestVersion.toFullString()))
                        }
                    }
                }
            }
            // Entries skipped for another platform never reach here, so if all entries are for
            // other platforms, no error is reported.
            foundDefinition = true
        }

        if (highestExperienceTuple != null) {
            val (json, decoder) = highestExperienceTuple
            return decoder.parseExperience(json, url)
        }

        when {
            version != null ->
                onError(ExperienceException2.JsonVersionMismatchException(uid, version.toString()))
            lowestVersion != null ->
                onError(ExperienceException2.NoSupportedDecoderException(uid, lowestVersion.toString()))
            foundDefinition -> onError(ExperienceException2.ExperienceDefinitionMissingException(uid))
        }
        return null
    }
}
