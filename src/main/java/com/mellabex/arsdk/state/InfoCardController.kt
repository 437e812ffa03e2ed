/*
 * Keeps an info card view in step with the AR session held in a store, filling it from the
 * currently relevant object and showing or hiding it. Six subscriptions made in init feed handlers
 * that all lead to refreshInfo or applyDisplayState. refreshInfo picks a target object, fills the
 * views through bindObject, then calls showInfo or hideInfo. Those two use infoVisible so repeated
 * calls do nothing. The animations are built lazily, and their listeners set the view's final
 * visibility.
 */
package com.mellabex.arsdk.state

import android.content.res.ColorStateList
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.mellabex.arsdk.R
import com.mellabex.arsdk.analytics.AnalyticsEvent
import com.mellabex.arsdk.analytics.AnalyticsManager
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * containerView must contain cta_button, info_button and info_button_placeholder, because those
 * lookups use !! and throw if an id is missing; the title and subtitle views may be absent.
 */
class InfoCardController(
    private val serviceLocator: ServiceLocator,
    private val containerView: View
) {
    /**
     * The delegate looks the store up in serviceLocator on every access and casts it without a
     * check.
     */
    private val appStateStore by StoreProvider(serviceLocator)
    /**
     * Each animation is loaded on the first animated show or hide and then reused for every later
     * call.
     */
    private val showAnimation by lazy(ShowAnimationFactory())
    private val hideAnimation by lazy(HideAnimationFactory())

    internal var disposables: Subscription
    /**
     * Starts true, so the card is treated as visible until hideInfo runs; until then showInfo
     * returns at once.
     */
    private var infoVisible = true
    private var currentObject: ArObject? = null
    /**
     * True while an InfoViewDialog is open, so repeated taps cannot open a second dialog.
     */
    private var suppressed = false

    private val store: Store<AppState>
        get() = appStateStore

    init {
        // subscribe passes the selected value, subscribeChanges passes the previous and next
        // values, and subscribeSignal passes nothing; the signal selectors use !! and throw if
        // sessionState is null.
        disposables =
            store.subscribe({ s -> s.sessionState?.ghostObjectEntity }, ::handleGhostObjectChanged)
                .combinedWith(
                    store.subscribe(
                        { s -> s.sessionState?.selectedCarouselObjectEntity },
                        ::handleSelectedCarouselObjectEntityChanged
                    )
                )
                .combinedWith(
                    store.subscribe(
                        { s -> s.sessionState?.selectedSceneObject },
                        ::handleSelectedSceneObjectChanged
                    )
                )
                .combinedWith(
                    store.subscribeChanges(
                        { s -> s.sessionState?.displayState },
                        ::handleDisplayStateChanged
                    )
                )
                .combinedWith(store.subscribeSignal({ s -> s.sessionState!!.displayOrientation }, ::handleOrientationChanged))
                .combinedWith(store.subscribeSignal({ s -> s.sessionState!!.trackingState }, ::handleTrackingStateChanged))

        // With infoVisible already true, a bound object only sets currentObject here, while a
        // failed bind hides the card with animation.
        refreshInfo(animate = true)

        val initialDisplayState = store.state.sessionState?.displayState
        // ArMode is passed as the previous state, so a store that starts in CaptureMode makes the
        // card INVISIBLE.
        applyDisplayState(DisplayState.ArMode, initialDisplayState)
    }

    private fun handleOrientationChanged() = refreshInfo(animate = true)

    private fun handleTrackingStateChanged() = refreshInfo(animate = true)

    private fun handleDisplayStateChanged(prev: DisplayState?, next: DisplayState?) = applyDisplayState(prev, next)

    private fun handleGhostObjectChanged(ghostObjectEntity: ArObject?) {
        // A cleared value is ignored outside BACK_PLACE mode; in that mode, clearing it refreshes
        // the card so it can hide or switch objects. The two handlers below follow the same rule.
        if (ghostObjectEntity == null && store.state.sessionState?.currentMode != ExperienceMode.BACK_PLACE) {
            return
        }

        refreshInfo(animate = true)
    }

    private fun handleSelectedCarouselObjectEntityChanged(selectedCarouselObjectEntity: ArObject?) {
        if (selectedCarouselObjectEntity == null && store.state.sessionState?.currentMode != ExperienceMode.BACK_PLACE) {
            return
        }

        refreshInfo(animate = true)
    }

    private fun handleSelectedSceneObjectChanged(selectedSceneObjectEntity: BillboardNode?) {
        if (selectedSceneObjectEntity == null && store.state.sessionState?.currentMode != ExperienceMode.BACK_PLACE) {
            return
        }

        refreshInfo(animate = true)
    }

    /**
     * Entering ArMode rebinds without animation and forces VISIBLE, which undoes the INVISIBLE set
     * by CaptureMode. CaptureMode hides the view without changing infoVisible.
     */
    private fun applyDisplayState(prevState: DisplayState?, nextState: DisplayState?) {
        nextState ?: return

        when (nextState) {
            DisplayState.PreviewMode -> refreshInfo(animate = true)
            DisplayState.ArMode -> {
                if (infoVisible) {
                    refreshInfo(animate = false)
                    containerView.visibility = View.VISIBLE
                } else {
                    containerView.alpha = 1f
                }
            }
            DisplayState.CaptureMode -> if (prevState == DisplayState.ArMode) {
                containerView.visibility = View.INVISIBLE
            }
            else -> Unit
        }
    }

    /**
     * Returns false, without touching any view, when there is no experience, no object or an empty
     * label; otherwise it fills the card and returns true.
     */
    private fun bindObject(selectedObject: ArObject?): Boolean {
        val experience = store.state.sessionState?.currentExperience
            ?: return false

        selectedObject ?: return false

        val titleText = containerView.findViewById<TextView>(R.id.object_title)
        val subtitleText = containerView.findViewById<TextView>(R.id.object_subtitle)

        val label = selectedObject.label
        if (label.isNullOrEmpty()) {
            return false
        }

        titleText?.text = selectedObject.label
        subtitleText?.text = selectedObject.title

        val ctaButton = containerView.findViewById<Button>(R.id.cta_button)!!
        // The experience's settings value is used as a color int to tint the button.
        experience.settings?.value?.let { primaryColor ->
            ctaButton.backgroundTintList = ColorStateList.valueOf(primaryColor)
        }

        // Uses the object's subtitle, falling back to the experience's subtitle; null or empty
        // hides the button. Each bind replaces the click listener, so it always captures the
        // latest object.
        val linkUrl = selectedObject.subtitle ?: experience.subtitle

        if (linkUrl.isNullOrEmpty()) {
            ctaButton.visibility = View.GONE
        } else {
            ctaButton.visibility = View.VISIBLE
            ctaButton.text = experience.ctaText
            ctaButton.setOnClickListener {
                store.dispatch(OpenLinkAction(linkUrl, selectedObject))
            }
        }

        // A blank description swaps the info button for its placeholder view, and a non-blank one
        // swaps them back.
        if (selectedObject.description.isNullOrBlank()) {
            val ctaButton = containerView.findViewById<ImageButton>(R.id.info_button)!!
            ctaButton.visibility = View.GONE
            val ctaButtonPlaceholder = containerView.findViewById<View>(R.id.info_button_placeholder)!!
            ctaButtonPlaceholder.visibility = View.VISIBLE
        } else {
            val ctaButton = containerView.findViewById<ImageButton>(R.id.info_button)!!
            ctaButton.visibility = View.VISIBLE
            val ctaButtonPlaceholder = containerView.findViewById<View>(R.id.info_button_placeholder)!!
            ctaButtonPlaceholder.visibility = View.GONE
            ctaButton.setOnClickListener {
                if (!suppressed) {
                    AnalyticsManager.logEvent(AnalyticsEvent.arInfoPresented)
                    val context = containerView.context
                    InfoViewDialog(context, serviceLocator, experience, selectedObject).apply {
                        show()
                        setOnDismissListener {
                            suppressed = false
                        }
                    }
                    // Set after show(); the dismiss listener clears it again.
                    suppressed = true
                }
            }
        }

        return true
    }

    private fun showInfo(animate: Boolean) {
        if (infoVisible) return
        infoVisible = true

        if (animate) {
            // Cancels any running show or hide so the new animation starts from its beginning.
            containerView.clearAnimation()
            containerView.startAnimation(showAnimation)
        } else {
            containerView.visibility = View.VISIBLE
        }
    }

    private fun hideInfo(animate: Boolean) {
        if (!infoVisible) return
        infoVisible = false

        if (animate) {
            containerView.clearAnimation()
            containerView.startAnimation(hideAnimation)
        } else {
            containerView.visibility = View.GONE
        }
    }

    private fun refreshInfo(animate: Boolean) = store.state.run {
        // Ghost object first, then the selected scene object outside preview mode, then the carousel selection
        val targetObject = sessionState?.ghostObjectEntity
            ?: sessionState?.selectedSceneObject?.objectEntity?.takeIf { sessionState?.displayState != DisplayState.PreviewMode }
                ?: sessionState?.selectedCarouselObjectEntity
        val context = containerView.context
        // For example, a phone in landscape, outside FRONT_FACE mode, with plane tracking not yet
        // Tracking gives true. The !! is reached only after the first three checks pass.
        val hideTrackingWarning = !OrientationUtils.isTablet(context) &&
            sessionState?.currentMode != ExperienceMode.FRONT_FACE &&
            !OrientationUtils.isPortrait(context) &&
            sessionState!!.trackingState.planeTrackingState != TrackingStatus.Tracking
        // Because of short-circuiting, bindObject is skipped while hideTrackingWarning is true, so
        // the views keep their old contents.
        if (hideTrackingWarning || !bindObject(targetObject)) {
            hideInfo(animate)
        } else if (!infoVisible || targetObject != currentObject) {
            showInfo(animate)
            currentObject = targetObject
        }
    }

    /**
     * Backs the appStateStore delegate; Store is looked up by class in serviceLocator.services.
     */
    private class StoreProvider(private val serviceLocator: ServiceLocator) : ReadOnlyProperty<Any, Store<AppState>> {
        override fun getValue(thisRef: Any, property: KProperty<*>) =
            serviceLocator.services[Store::class.java] as Store<AppState>
    }

    private inner class ShowAnimationFactory : Function0<Animation> {
        override fun invoke(): Animation = AnimationUtils.loadAnimation(containerView.context, R.anim.info_view_enter).apply {
            setAnimationListener(ShowAnimationListener())
        }
    }

    /**
     * Makes the view visible when the enter animation starts, so the animation is drawn.
     */
    private inner class ShowAnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            containerView.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
    }

    private inner class HideAnimationFactory : Function0<Animation> {
        override fun invoke(): Animation = AnimationUtils.loadAnimation(containerView.context, R.anim.info_view_exit).apply {
            setAnimationListener(HideAnimationListener())
        }
    }

    /**
     * Sets the view to GONE only when the exit animation ends, so the fade-out stays on screen.
     */
    private inner class HideAnimationListener : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            containerView.visibility = View.GONE
        }
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
    }
}
