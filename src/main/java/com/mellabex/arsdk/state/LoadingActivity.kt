/*
 * Forms the base of the loading screen shown before an experience opens. onCreate starts two
 * endlessly repeating animators that draw a blinking ellipsis after the caption and resets the
 * progress bar. The lifecycle callbacks pause and resume those animators and keep isResumed in
 * step. Subclasses report progress through updateProgress and end the screen in one of two ways.
 * showFatalDialog stops with an error, and launchExperience hands off to the next activity and
 * finishes this one. makeSlideInBundle supplies the matching entry animation for callers.
 */
package com.mellabex.arsdk.state

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.ActivityOptions
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.mellabex.arsdk.R
import kotlin.math.min

abstract class LoadingActivity : AppCompatActivity() {
    /**
     * Lets only the first fatal dialog appear. It is never reset, so later calls are ignored for
     * the life of the activity.
     */
    private var dialogShown = false

    @JvmField
    var isResumed = false

    /**
     * Produces dot counts from 0 to 4 inclusive over each 1600 ms cycle.
     */
    private val dotsAnimator =
        ValueAnimator.ofInt(0, 4)

    // Values above 1 are clamped, so the caption stays opaque for most of the cycle before fading.
    private val alphaAnimator =
        ValueAnimator.ofFloat(5f, 0f)

    /**
     * Keeps the incoming screen still while this one slides out to the right. The back press and
     * the fatal dialog's button both use it.
     */
    protected fun applyExitAnimation() {
        overridePendingTransition(
            R.anim.no_animation,
            R.anim.slideout_to_right
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()

        applyExitAnimation()
    }

    fun showFatalDialog(message: String, positiveTitle: String) {
        if (dialogShown) return

        dialogShown = true
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        // Back and outside taps cannot close the dialog, so the positive button is the only exit,
        // and it finishes the activity.
        builder.setCancelable(false)

        builder.setPositiveButton(
            positiveTitle
        ) { _, _ ->
            finish()
            applyExitAnimation()
        }

        builder.create().apply {
            show()

            // The button exists only after show(). Turning off all-caps keeps the positiveTitle
            // text as written.
            getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
                isAllCaps = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.loading_experience_activity)

        dotsAnimator.apply {
            duration = 1600L
            repeatCount = ValueAnimator.INFINITE

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                // Uses the caption's measured width as its minimum width, so shorter dot strings
                // later in the cycle cannot shrink the view below it.
                override fun onAnimationStart(animation: Animator) {
                    findViewById<TextView>(R.id.caption_ellipsis_text)!!.apply {
                        measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        minWidth = this@LoadingActivity.findViewById<TextView>(R.id.caption_ellipsis_text)!!.measuredWidth
                        visibility = View.VISIBLE
                    }
                }

            })

            // Turns the animated count into dots; for example, a value of 3 shows "...".
            addUpdateListener { animator ->
                findViewById<TextView>(R.id.caption_ellipsis_text)!!.text = ".".repeat(animator.animatedValue as Int)
            }

            start()
        }

        alphaAnimator.apply {
            duration = 1600L
            repeatCount = ValueAnimator.INFINITE

            // It has the same duration as the dot animator and starts at the same moment, so each
            // fade-out lines up with the end of a dot cycle.
            addUpdateListener { animator ->
                findViewById<TextView>(R.id.caption_ellipsis_text)!!.alpha = min(1f, animator.animatedValue as Float)
            }

            start()
        }

        findViewById<ProgressBar>(R.id.progress_bar)!!.apply {
            progress = 0
            invalidate()
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true

        dotsAnimator.resume()
        alphaAnimator.resume()
    }

    override fun onPause() {
        isResumed = false

        // Pausing before super.onPause stops the listeners from updating views while the screen is
        // not in front.
        dotsAnimator.pause()
        alphaAnimator.pause()

        super.onPause()
    }

    /**
     * Takes a fraction and scales it by 100, dropping the remainder; for example, 0.425 becomes
     * 42.
     */
    fun updateProgress(progress: Float) {
        findViewById<ProgressBar>(R.id.progress_bar)!!.progress = (100 * progress).toInt()
    }

    fun launchExperience(experienceIntent: Intent) {
        experienceIntent.apply {
            // FORWARD_RESULT sends any result the experience returns to this activity's caller.
            // PREVIOUS_IS_TOP treats this finishing activity as the top one.
            addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
        }

        startActivity(
            experienceIntent,
            ActivityOptions.makeCustomAnimation(
                this,
                R.anim.fadein,
                R.anim.fadeout
            ).toBundle()
        )

        // Finishing right after the start removes the loading screen from the back stack, so Back
        // from the experience skips it.
        finish()
    }

    companion object {
        /**
         * Used when starting a loading activity, so that it slides in from the right while the
         * caller stays still.
         */
        fun makeSlideInBundle(context: Context): Bundle {
            return ActivityOptions.makeCustomAnimation(
                context,
                R.anim.slidein_from_right,
                R.anim.no_animation
            ).toBundle()
        }
    }
}
