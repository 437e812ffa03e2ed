/*
 * Inflates a layout into a notifications container, places it horizontally centred above or under
 * an anchor view, scales it in with an overshoot and fades it out, and tells registered showables
 * when it appears or goes away. show must run first, because it sets the lateinit view and
 * animations that every other call uses. The layout listener installed by show positions the view
 * on its first pass and marks it attached on later passes. The enter animation starts only once
 * the view is attached and dismiss has asked for it. setVisible cancels any pending enter and
 * hides the view, notifying showables with onFailure, while dismiss notifies with onSuccess.
 */
package com.mellabex.arsdk.state

import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref.BooleanRef

/**
 * An abstract class that represents an anchored overlay. An anchored overlay is placed above or
 * under an anchor view. Showables added to the overlay are notified when it is shown or hidden.
 */
@Suppress("LeakingThis")
abstract class AnchoredOverlay @JvmOverloads constructor(
    private val position: AnchorPosition,
    private val anchorId: AnchorId,
    private val layoutRes: Int,
    private val offsetDp: Float = 10f
) : NotificationView {

    /**
     * Filled lazily by getTitle when null or empty; a non-empty key set by a caller is returned
     * unchanged.
     */
    var key: String? = ""
    /**
     * Duplicates are kept, so a showable added twice is notified twice.
     */
    private val showables = mutableListOf<ResultCallback>()
    /**
     * Becomes true only on the second and later layout passes, and startEnterAnimation checks it.
     */
    private var attached: Boolean = false
    /**
     * Set by show; setVisible and dismiss touch view or the animations before anything else, so
     * calling them before show throws UninitializedPropertyAccessException.
     */
    private lateinit var view: View
    private lateinit var inAnimation: ScaleAnimation
    private lateinit var outAnimation: Animation
    /**
     * Pixel value of offsetDp: 10dp at density 2.75 gives 27.5, truncated to 27.
     */
    private var offsetPx = 0
    /**
     * Set by dismiss, and cleared by startEnterAnimation and setVisible, so one request starts at
     * most one enter animation.
     */
    private var pendingShow: Boolean = false
    /**
     * Set when the enter animation starts and cleared only by setVisible.
     */
    private var animating: Boolean = false

    /**
     * Adds a showable to the AnchoredOverlay. Showables are notified when the AnchoredOverlay is
     * shown or hidden.
     */
    fun addShowable(showable: ResultCallback) {
        showables.add(showable)
    }

    override fun getTitle(): String {
        // Builds the key from the string forms of position and anchorId joined by a colon and
        // caches it, so later calls return the same string.
        if (key.isNullOrEmpty()) { key = "$position:$anchorId" }
        return key as String
    }

    /**
     * Kept so that hide can reposition against the same root.
     */
    private var rootView: ViewGroup? = null

    override fun show(rootView: ViewGroup, notificationsContainer: ViewGroup, notificationQueue: NotificationQueue?) {
        this.rootView = rootView
        Assertions.check(position != AnchorPosition.UNDEFINED, "[ARSDK] Assertion failed")
        Assertions.check(anchorId != AnchorId.UNDEFINED, "[ARSDK] Assertion failed")

        val layoutInflater = LayoutInflater.from(notificationsContainer.context)
        // The container is passed only for layout params, not for attaching; the view is added
        // explicitly below, and the FrameLayout.LayoutParams cast later relies on the container
        // producing that type.
        view = layoutInflater.inflate(layoutRes, notificationsContainer, false)
        this.offsetPx =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        offsetDp,
                        notificationsContainer.resources?.displayMetrics)
                        .toInt()
        // Transparent and GONE while it is added, so nothing shows before it has a position.
        view.alpha = 0f
        view.visibility = View.GONE
        notificationsContainer.addView(view)

        // Scales from START_SCALE to full size around the view's own centre (both pivots are 0.5
        // of its size).
        inAnimation =
                ScaleAnimation(
                        START_SCALE,
                        1f,
                        START_SCALE,
                        1f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f)
        inAnimation.duration = ANIMATION_DURATION.toLong()
        inAnimation.interpolator = OvershootInterpolator(OVERSHOOT_PUNCH_FACTOR)

        outAnimation = AlphaAnimation(1f, 0f)
        outAnimation.duration = ANIMATION_DURATION.toLong()

        // One flag per show call, shared with the listener so the first-pass state lasts across
        // layout callbacks.
        val laidOut = BooleanRef()
        laidOut.element = false

        view.addOnLayoutChangeListener(LayoutChangeListener(laidOut, rootView))

        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        // The -1 margins are the sentinel that the listener compares left and top against before
        // posting one more layout request.
        layoutParams.leftMargin = -1
        layoutParams.topMargin = -1
        view.layoutParams = layoutParams

        // INVISIBLE rather than GONE, so the view is measured and laid out and the listener fires
        // while it stays hidden.
        view.visibility = View.INVISIBLE
        bindContent(view, notificationQueue)
    }

    private fun updatePosition(rootView: ViewGroup) {
        // If the anchor is missing, or the parent is missing or not a ViewGroup, the margins are
        // left as they were.
        val anchor = rootView.findViewById<View>(anchorId.viewId) ?: return
        val relativeTo = rootView.findViewById<View>(anchorId.parentViewId)

        if (relativeTo !is ViewGroup) {
            return
        }

        val anchorWidth = anchor.measuredWidth
        val anchorHeight = anchor.measuredHeight
        val width = view.measuredWidth
        val height = view.measuredHeight
        val rect = Rect(0, 0, anchorWidth, anchorHeight)
        // Converts the anchor's own bounds into relativeTo's coordinates; the anchor must be a
        // descendant of relativeTo, or Android throws IllegalArgumentException.
        relativeTo.offsetDescendantRectToMyCoords(anchor, rect)

        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        when (position) {
            AnchorPosition.UNDER -> {
                // Centres the overlay on the anchor: anchor left 100, width 60 and overlay width
                // 200 give 100 + 30 - 100 = 30.
                layoutParams.leftMargin = rect.left + anchorWidth / 2 - width / 2
                layoutParams.topMargin = rect.bottom + offsetPx
            }
            AnchorPosition.ABOVE -> {
                layoutParams.leftMargin = rect.left + anchorWidth / 2 - width / 2
                // Bottom edge sits offsetPx above the anchor: top 400, offset 27 and height 80
                // give 293.
                layoutParams.topMargin = rect.top - offsetPx - height
            }
            else -> {
            }
        }
        // Reassigning the params makes the container lay the view out again; any other position
        // value keeps the old margins.
        view.layoutParams = layoutParams
    }

    override fun hide() {
        Assertions.check(rootView != null, "[ARSDK] Assertion failed")
        // Uses the measured sizes from the last measure pass and does not change visibility.
        updatePosition(rootView!!)
        view.requestLayout()
    }

    private fun startEnterAnimation() {
        // All three gates must pass: the view is attached, no enter animation is in progress, and
        // dismiss has requested one.
        if (!attached || animating || !pendingShow) {
            return
        }

        animating = true
        // Cleared before the animation starts, so a layout pass during the start cannot trigger it
        // again.
        pendingShow = false

        inAnimation.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // Alpha and visibility change only at the start, because until then the view
                    // was transparent and INVISIBLE.
                    view.alpha = 1f
                    view.visibility = View.VISIBLE
                }
                override fun onAnimationRepeat(animation: Animation) {
                    // no-op
                }
                override fun onAnimationEnd(animation: Animation) {
                    // Resets the scale properties after the ScaleAnimation ends.
                    view.scaleX = 1f
                    view.scaleY = 1f
                }
            })
        view.startAnimation(inAnimation)
    }

    // Positions the overlay on its first layout pass and marks it attached (starting the enter
    // animation) on the following ones.
    private inner class LayoutChangeListener constructor(
        private val laidOut: BooleanRef,
        private val container: ViewGroup
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // The first pass only positions the view and asks for another layout; the pass that
            // follows marks the overlay attached.
            if (!laidOut.element) {
                laidOut.element = true
                updatePosition(container)
                this@AnchoredOverlay.view.requestLayout()
            } else {
                this@AnchoredOverlay.attached = true
                startEnterAnimation()
            }

            if (left == -1 && top == -1) {
                // Makes sure the initial position is properly setup by asking for the layout once
                // more.
                this@AnchoredOverlay.view.post(RequestLayoutTask())
            }
        }

        /**
         * Posted rather than called directly, so the request runs after the current layout pass
         * ends.
         */
        private inner class RequestLayoutTask : Runnable {
            override fun run() {
                view.requestLayout()
            }
        }
    }

    override fun setVisible(animated: Boolean) {
        // Cancels a pending enter and drops its listener, so onAnimationStart cannot make the view
        // visible after this call.
        inAnimation.cancel()
        inAnimation.setAnimationListener(null)
        animating = false
        pendingShow = false

        // A view that is not yet VISIBLE gets its enter stopped but notifies no showable.
        if (view.visibility != View.VISIBLE) {
            return
        }

        // Each showable gets onFailure in the order it was added.
        for (showable in showables) showable.onFailure()

        if (animated) {
            outAnimation.cancel()
            // The listener is replaced on each call; the view becomes GONE only when the fade
            // ends.
            outAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                    // no-op
                }
                override fun onAnimationEnd(animation: Animation?) {
                    view.visibility = View.GONE
                }
                override fun onAnimationStart(animation: Animation?) {
                    // no-op
                }
            })
            view.startAnimation(outAnimation)
        } else {
            view.visibility = View.GONE
        }
    }

    override fun dismiss() {
        // Stops a running fade and removes its listener, so its end callback cannot set GONE after
        // this call.
        outAnimation.cancel()
        outAnimation.setAnimationListener(null)
        view.alpha = 1f

        // Every showable gets onSuccess, whether or not an enter animation follows.
        for (showable in showables) showable.onSuccess()

        if (view.visibility != View.VISIBLE && !animating) {
            // If the view is not attached yet, pendingShow stays true and a later layout pass
            // starts the enter animation.
            pendingShow = true
            animating = false
            startEnterAnimation()
        }
    }

    /**
     * AnchoredOverlay's subclass must implement this method to actually bind the view to the
     * notification queue.
     */
    abstract fun bindContent(contentView: View, notificationQueue: NotificationQueue?)

    companion object {
        // Enter scale starts at 30% and both animations last 300 ms.
        private const val START_SCALE: Float = 0.3f
        private const val OVERSHOOT_PUNCH_FACTOR: Float = 2f
        private const val ANIMATION_DURATION: Int = 300
    }
}
