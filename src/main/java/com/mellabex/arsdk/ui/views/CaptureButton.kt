package com.mellabex.arsdk.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The round capture button. A press expands it and reports its start, release or cancel to the
 * listener; while a video records, progress (0 to 1) fills a ring around it.
 */
class CaptureButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

	enum class ButtonState { COLLAPSED, EXPANDED }

	interface CaptureListener {
		fun onPressStarted()
		fun onPressReleased()
		fun onPressCancelled()
	}

	var captureListener: CaptureListener? = null

	var buttonState = ButtonState.COLLAPSED
		private set

	var progress = 0f

	private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
	private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		color = Color.RED
		style = Paint.Style.STROKE
		strokeWidth = 8f
	}
	private val ringBounds = RectF()

	/** Back to the collapsed button with no progress; animate redraws on the next frame. */
	fun resetState(animate: Boolean) {
		buttonState = ButtonState.COLLAPSED
		progress = 0f
		if (animate) postInvalidateOnAnimation() else invalidate()
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		if (!isEnabled) {
			return false
		}
		when (event.actionMasked) {
			MotionEvent.ACTION_DOWN -> {
				buttonState = ButtonState.EXPANDED
				invalidate()
				captureListener?.onPressStarted()
			}
			MotionEvent.ACTION_UP -> captureListener?.onPressReleased()
			MotionEvent.ACTION_CANCEL -> captureListener?.onPressCancelled()
		}
		return true
	}

	override fun onDraw(canvas: Canvas) {
		val radius = minOf(width, height) / 2f - ringPaint.strokeWidth
		val scale = if (buttonState == ButtonState.EXPANDED) 1f else 0.8f
		canvas.drawCircle(width / 2f, height / 2f, radius * scale, fillPaint)
		if (progress > 0f) {
			ringBounds.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
			canvas.drawArc(ringBounds, -90f, 360f * progress, false, ringPaint)
		}
	}
}
