/*
 * Runs inline video autoplay inside a lightbox by extending InlineAutoPlayManager. Presentations
 * it creates are LightboxPresentation instances, started with the current muted value, chrome
 * hidden and a fixed set of player controls. It is built with the presentation shown before the
 * lightbox opened and adds that one to its cache. On destroy it hands the presentation still
 * playing back to the previous one by writing its input options into the tag of the previous
 * container or an ancestor. The autoplay network preference starts as Wi-Fi and is reread from
 * shared preferences on each resume.
 */
package com.yahoo.apps.yahooapp.view.video.lightbox

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.view.View
import android.widget.FrameLayout

import androidx.core.util.Pair

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.view.video.InlineVideoOverlayProvider
import com.yahoo.mobile.client.android.yvideosdk.R
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager
import com.yahoo.mobile.client.android.yvideosdk.manager.InlineAutoPlayManager
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationTransitionListener
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation

class LightboxInlineAutoPlayManager(
    context: Context,
    private val previousPresentation: VideoPresentation?,
    var listener: LightboxPresentation.LightboxCallbacks?) : InlineAutoPlayManager(context) {
    /**
     * The last presentation built by createPresentation; each new creation replaces it.
     */
    var currentPresentation: LightboxPresentation? = null
    private val preferences: SharedPreferences
    /**
     * Read only when a presentation is created, so a change affects later presentations, not ones
     * already playing. The init block sets it to true.
     */
    var muted: Boolean = false

    init {
        val component = ComponentHolder.component
        preferences = component.sharedPreferences
        muted = true
        // Wi-Fi until onResume replaces it with the stored preference.
        autoplayNetworkPreference =
            ConnectivityManager.TYPE_WIFI
        isAutoplayEnabled = true
        addCachedPresentation(previousPresentation)
    }

    override fun configurePresentation(preso: InlineVideoPresentation) {
        super.configurePresentation(preso)
        // Touch no longer toggles the chrome, and the chrome starts hidden.
        preso.mainSinkControls.setChromeToggleOnTouch(false)
        preso.mainSinkControls.hideChrome()
        // A zoom-in request runs the base class's click handling, while a plain click is
        // overridden to do nothing.
        preso.setPresentationControlListener(object : PresentationTransitionListener(context, preso) {
            override fun onZoomInRequested() {
                super.onClick()
            }

            override fun onClick() {}
        })
        preso.setPlayerControlOptions(
            YVideoPlayerControlOptions.builder()
                .withFullScreenToggleVisible(false)
                .withClosedCaptionsButtonVisible(true)
                .withMuteIconVisible(true)
                .withSeekBarVisible(true)
                .withPlayPauseButtonVisible(true)
                .withTimeRemainingVisible(true)
                .build()
        )
    }

    override fun startManagingPresentation(
        container: FrameLayout?,
        options: InputOptions?,
        mediaItem: SapiMediaItem?): InlineVideoPresentation {
        // Drop any cached state for these input options
        mStateCache.remove(options?.getUniqueId())
        return super.startManagingPresentation(container, options, mediaItem) as InlineVideoPresentation
    }

    override fun createPresentation(
        container: FrameLayout,
        experienceName: String): InlineVideoPresentation {
        val context = context
        val presentation =
            LightboxPresentation(context, container, experienceName)
        presentation.provideExtendedOverlays(InlineVideoOverlayProvider(presentation))
        currentPresentation = presentation
        // listener and muted are copied at creation, so reassigning them later does not reach
        // existing presentations.
        presentation.listener = listener
        presentation.mainSink.setMuted(muted)
        return presentation
    }

    override fun onResume() {
        autoplayNetworkPreference =
            preferences.getInt("yapp_video_autoplay", ConnectivityManager.TYPE_WIFI)
        super.onResume()
    }

    override fun onDestroy() {
        val stream = presentations.iteratorStrong()
        // Only the first presentation that reports isPresenting is handed back.
        val presentation = stream.find { it.isPresenting }
        if (presentation != null) {
            presentation.setPreviousPresentation(previousPresentation)
            val inputOptions =
                AutoPlayManager.findInputOptions(presentation.container as View)
            if (inputOptions != null && previousPresentation != null) {
                // Walks up from the previous container to the first view whose options tag is a
                // Pair. That tag becomes Pair(current input options, old second element), and the
                // walk stops there or where the parent is not a View.
                var v: View? = previousPresentation.container as View
                while (v != null) {
                    val options = v.getTag(R.id.autoplay_manager_options_tag_key)
                    if (options is Pair<*, *>) {
                        v.setTag(
                            R.id.autoplay_manager_options_tag_key,
                            Pair(inputOptions, options.second)
                        )
                        break
                    }
                    v = if (v.parent is View) v.parent as View else null
                }
            }
        }
        // super runs last, so the presentations still exist during the handoff.
        super.onDestroy()
    }
}
