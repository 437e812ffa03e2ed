/*
 * Shows a scrollable list of AR objects that mirrors the session part of the app state store.
 * After bindServiceLocator, four store listeners are combined into one subscription. The current
 * mode's objects refresh the list and visibility, orientation changes recheck visibility, the
 * selected entity is copied into selectedEntity, and display-state changes go through the
 * overridable onDisplayStateChanged. The subscription is cancelled when the view leaves the
 * window. appStateStore cannot be read before binding, and recyclerView cannot be read before a
 * layout with that id is inflated.
 */
package com.mellabex.arsdk.state

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.mellabex.arsdk.R

/**
 * Base view for the object carousel. Keeps its objects, selection and visibility in sync with the app state store.
 */
open class CarouselView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Only bindServiceLocator assigns this, which is why onDetachedFromWindow checks isInitialized
     * before cancelling it.
     */
    protected lateinit var subscription: Subscription
    open var selectedEntity: ArObject? = null
        protected set

    @JvmField
    var objects: List<ArObject> = emptyList()

    /**
     * Caches the underlying [RecyclerView].
     */
    val recyclerView: RecyclerView by lazy {
       // Throws if no child has this id; after the first successful lookup the result is cached.
       findViewById<RecyclerView>(R.id.recyclerView)!!
    }

    lateinit var serviceLocator: ServiceLocator
        private set

    val appStateStore: Store<AppState> by lazy {
        // Reading this before bindServiceLocator throws, because the lateinit serviceLocator is
        // still unset.
        serviceLocator.services[Store::class.java] as Store<AppState>
    }

    init {
        clipChildren = false
    }

    private fun updateObjects(list: List<ArObject>) {
        objects = list
        // The whole list is replaced, so the adapter is told to rebind every item rather than
        // individual changes.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Called whenever the session's display state changes.
     */
    open protected fun onDisplayStateChanged(displayState: DisplayState) {
        updateVisibility()
    }

    private fun updateVisibility() {
        visibility = if (shouldBeVisible()) View.VISIBLE else View.GONE
        // Freezing layout while hidden stops the list from laying out or scrolling until it is
        // visible again.
        recyclerView.isLayoutFrozen = (visibility != View.VISIBLE)
    }

    /**
     * The carousel is only shown when there is more than one object to choose from.
     */
    open protected fun shouldBeVisible(): Boolean {
        val sessionState = appStateStore.state.sessionState!!
        if (sessionState.currentModeObjects.size > 1) {
            // Example: three objects in the current mode still leave the carousel hidden if
            // neither layout check matches.
            return LayoutChecks.matchesPrimaryLayout(context) || LayoutChecks.matchesSecondaryLayout(context)
        }
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (this::subscription.isInitialized) {
            subscription.cancel()
        }
    }

    /**
     * Binds the carousel view to the SDK store for state changes.
     */
    fun bindServiceLocator(serviceLocator: ServiceLocator) {
        this.serviceLocator = serviceLocator

        subscription = appStateStore.subscribe({
            it.sessionState!!.currentModeObjects
        }) {
            updateVisibility()
            updateObjects(it.toList())
        }
        subscription = subscription.combinedWith(
            appStateStore.subscribeSignal({it.sessionState!!.displayOrientation})
            {
                updateVisibility()
            }
        )
        subscription = subscription.combinedWith(
            appStateStore.subscribe({ it.sessionState!!.selectedCarouselObjectEntity}) {
                selectedEntity = it
            }
        )
        subscription = subscription.combinedWith(
            appStateStore.subscribe( {it.sessionState!!.displayState} ) {
                onDisplayStateChanged(it)
            }
        )

        // The current state is applied right after subscribing, so the view is filled without
        // waiting for a later change.
        val sessionState = appStateStore.state.sessionState!!

        updateObjects(sessionState.currentModeObjects.toList())
        selectedEntity = sessionState.selectedCarouselObjectEntity
        updateVisibility()
    }
}
