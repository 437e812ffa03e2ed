package com.yahoo.canvass.stream.ui.view.fragment

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.e.g_2
import com.bumptech.glide.load.b.q
import com.google.android.material.snackbar.Snackbar
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.canvass.R
import com.yahoo.canvass.events.model.CanvassEvent
import com.yahoo.canvass.stream.ui.view.enums.InputType
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.widget.PasteActionEditText
import com.yahoo.canvass.stream.utils.CanvassAnalytics
import com.yahoo.canvass.stream.utils.GifUtils
import com.yahoo.canvass.stream.utils.KeyboardUtils
import com.yahoo.canvass.stream.utils.PaginationUtils
import com.yahoo.canvass.stream.utils.TagUtils
import com.yahoo.canvass.stream.utils.VerificationStatus
import com.yahoo.canvass.stream.utils.ViewVisibilityUtils
import com.yahoo.canvass.widget.trendingtags.ui.view.views.TrendingTagsTooltip
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.concurrent.atomic.AtomicInteger

class StreamFragment : Fragment() {

    inner class StreamScrollListener : RecyclerView.OnScrollListener() {
        /**
         * This starts at 1, which is SCROLL_STATE_DRAGGING. Scroll distance is added only while it
         * is nonzero.
         */
        private val scrollState = AtomicInteger(1)

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Scroll events with no vertical movement change neither pagination nor
            // scrollDistance.
            if (dy == 0) {
                return
            }
            // Deeplinked replies load the next page earlier than the regular stream
            val shouldLoadMore = if (screenName == ScreenName.REPLY_DEEPLINK) {
                PaginationUtils.shouldLoadMore(layoutManager, 3)
            } else {
                PaginationUtils.shouldLoadMore(layoutManager, 10)
            }
            // isLoading stops each scroll event from starting another load while a page is already
            // being fetched.
            if (!isLoading && shouldLoadMore) {
                loadMore()
            }
            if (scrollState.get() != 0) {
                scrollDistance.getAndAdd(dy)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Fetch the new message count for each tag visible in the RecyclerView
                tagIndexMap.putAll(getMessageCounts(false, true))
            }
            // This is true while dragging or settling, and false only when idle.
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                scrollState.compareAndSet(0, newState)
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                scrollState.compareAndSet(1, newState)
            }
        }
    }

    private inner class MessageBoxFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                val params = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, null, "cmmt_post", "input")
                CanvassAnalytics.logEvent("canvass_compose_input_tap", true, AnalyticsTypes.EventTrigger.TAP, params)
                KeyboardUtils.showKeyboard(v, inputMethodManager)
                if (trendingTagsAdapter != null) {
                    ViewVisibilityUtils.show(view?.findViewById<View>(R.id.trending_tags_stream_container))
                    // The tag count is logged twice: once as a string and once as the int
                    // "tag_cnt".
                    val sideConvoParams = CanvassAnalytics.buildSideConvoParams(sideConvoContext, "" + trendingTags.size.toString())
                    sideConvoParams["tag_cnt"] = trendingTags.size
                    CanvassAnalytics.logEvent("canvass_side_convo_display", true, AnalyticsTypes.EventTrigger.SCREEN_VIEW, sideConvoParams)
                    // An adapter holding a single item counts as having no tags. The empty view is
                    // shown, and the method returns before the line that hides it.
                    if (trendingTagsAdapter!!.itemCount == 1) {
                        ViewVisibilityUtils.show(view?.findViewById<TextView>(R.id.empty_tags_view))
                        return
                    }
                    view?.findViewById<TextView>(R.id.empty_tags_view)?.visibility = View.GONE
                }
            } else {
                view?.findViewById<View>(R.id.trending_tags_stream_container)?.visibility = View.GONE
            }
        }
    }

    private inner class ComposeAreaTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // The touch is always consumed, even before the suggested tags view exists.
            if (view?.findViewById<TextView>(R.id.suggested_tags_view) == null) {
                return true
            }
            // A touch above the suggested tags closes the trending tags
            if (event.y < (view?.findViewById<TextView>(R.id.suggested_tags_view)?.y ?: 0f) && event.y > 0f) {
                view?.findViewById<PasteActionEditText>(R.id.message_box)?.clearFocus()
                hideKeyboard(v)
                view?.findViewById<View>(R.id.trending_tags_stream_container)?.visibility = View.GONE
            }
            return true
        }
    }

    private inner class NewReactionsClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            requireView().findViewById<View>(R.id.new_reactions_count_container).visibility = View.GONE
            // Without a reply message id, the top-level stream is reloaded with the current
            // sortType. Otherwise the replies are fetched newest first.
            if (replyMessageId.isNullOrBlank()) {
                loadMessages(sortType, "")
                return
            }
            presenter.getRepliesForAMessage(replyMessageId, SortType.NEWEST.toString(), "", false)
        }
    }

    private object ParentInterceptBlockingTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Keep the parent from intercepting the gesture until the finger is lifted
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Masking removes the pointer index bits from the action. Only the final ACTION_UP
            // releases the parent.
            if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves the touch for the view's own handling.
            return false
        }
    }

    private inner class ActionButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            onActionButtonClicked()
        }
    }

    private inner class RemoveMediaClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // This is logged before clearMediaPreview(), so selectedGif still holds the removed
            // GIF.
            if (inputType == InputType.INPUT_TYPE_GIF) {
                val params = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, null, "cmmt_gif", "remove selected")
                params["gif_url"] = GifUtils.getGifUrl(selectedGif)
                CanvassAnalytics.logEvent("canvass_compose_gif_removed", true, AnalyticsTypes.EventTrigger.TAP, params)
            }
            clearMediaPreview()
            // The !! throws if the fragment's view is gone.
            val editable = view?.findViewById<PasteActionEditText>(R.id.message_box)?.text!!
            if (editable.isEmpty()) {
                disablePostButton()
            }
            inputType = InputType.INPUT_TYPE_TEXT
        }
    }

    //region TextWatcher interface
    inner class MessageTextWatcher : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            textChangeSubject.b_(editable)
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    }
    //endregion

    private inner class TagHighlightMapper : f_2<Editable, SpannableStringBuilder> {
        override fun apply(editable: Editable): SpannableStringBuilder {
            // The cursor is captured now because replacing the text moves it. MessageTextConsumer
            // restores it afterwards.
            cursorPosition = view?.findViewById<PasteActionEditText>(R.id.message_box)?.selectionStart ?: 0
            // The !! throws if the fragment is not attached to a context.
            return TagUtils.highlightTags(context!!, editable.toString(), null)
        }
    }

    private inner class MessageTextConsumer : e_2<SpannableStringBuilder> {
        override fun accept(builder: SpannableStringBuilder) {
            val text = builder.toString()
            // Null canvassParams mean tags are disabled.
            val tagsEnabled = if (canvassParams != null) canvassParams!!.tagsEnabled else false
            if (tagsEnabled) {
                // Calling setText fires MessageTextWatcher again. Skipping text that is already
                // highlighted stops that loop.
                if (TextUtils.equals(lastSpannedText, text)) {
                    return
                }
                view?.findViewById<PasteActionEditText>(R.id.message_box)?.setText(builder, TextView.BufferType.SPANNABLE)
                lastSpannedText = text
                view?.findViewById<PasteActionEditText>(R.id.message_box)?.setSelection(cursorPosition)
            }
            messageText = text
            // A notification is scheduled at most once per isNotificationScheduled state, and only
            // for verified users with a positive interval.
            if (clientAppConfig.notificationIntervalInSeconds > 0 && VerificationStatus.isVerified() && !isNotificationScheduled) {
                scheduleNotification()
            }
            lastTypedTime = System.currentTimeMillis()
            // Restart the typing timeout
            typingHandler?.removeCallbacks(typingRunnable)
            // typingRunnable runs 2500 ms after the last change. Each change restarts the delay.
            typingHandler?.postDelayed(typingRunnable, 2500L)
            val imagePreviewLayout = view?.findViewById<View>(R.id.image_preview_layout)
            // && binds before ||, so either a visible image preview or a shown link preview skips
            // link detection.
            if (imagePreviewLayout != null && imagePreviewLayout.visibility == View.VISIBLE || isLinkPreviewShown) {
                updatePostButton()
            } else if (isLinkDetectionEnabled) {
                presenter.detectAndResolveLink(requireView().findViewById<PasteActionEditText>(R.id.message_box), false)
            }
            if (tagsEnabled) {
                if (TagUtils.isTagAtCursor(text, view?.findViewById<PasteActionEditText>(R.id.message_box)?.selectionStart ?: 0)
                        && !TrendingTagsTooltip.isShowing(tooltip) && !tooltipPreferences.wasTooltipShown()) {
                    // The tooltip is built on first use and reused after that.
                    if (tooltip == null) {
                        val parent = view?.findViewById<PasteActionEditText>(R.id.message_box)?.parent as ViewGroup
                        tooltip = TrendingTagsTooltip.Builder(parent)
                                .setGravityTop()
                                .setMessage(resources.getString(R.string.canvass_default_tooltip_msg))
                                .enableCenterArrow()
                                .setAnchorView(view?.findViewById<PasteActionEditText>(R.id.message_box))
                                .build()
                    }
                    TrendingTagsTooltip.show(tooltip)
                    // After this call, wasTooltipShown() keeps the tooltip from showing again.
                    tooltipPreferences.setTooltipShown()
                }
            }
        }
    }

    private inner class RemoveLinkClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val params = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, null, "cmmt_link", "remove link")
            CanvassAnalytics.logEvent("canvass_compose_smartlink_removed", true, AnalyticsTypes.EventTrigger.TAP, params)
            // The analytics event is logged first, then the preview and the resolved link are
            // cleared.
            removeLinkPreview()
            clearResolvedLink()
            val editable = view?.findViewById<PasteActionEditText>(R.id.message_box)?.text!!
            if (editable.isEmpty()) {
                disablePostButton()
            }
            inputType = InputType.INPUT_TYPE_TEXT
        }
    }

    private inner class MessageBoxToggleClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val messageBox = view?.findViewById<PasteActionEditText>(R.id.message_box)
            // Tapping while the box is focused only hides the keyboard and leaves focus in place.
            // Otherwise the box requests focus.
            if (messageBox != null && messageBox.isFocused) {
                KeyboardUtils.hideKeyboard(view?.findViewById<PasteActionEditText>(R.id.message_box))
                return
            }
            view?.findViewById<PasteActionEditText>(R.id.message_box)?.requestFocus()
        }
    }

    inner class GifLoadListener : g_2<Any> {
        override fun a(exception: q?): Boolean {
            // A failed load clears the preview and shows an error.
            clearMediaPreview()
            showError(R.string.canvass_error)
            return false
        }

        override fun a(resource: Any?): Boolean {
            // selectedGif may have been cleared while the GIF was loading. In that case the
            // preview is cleared instead of shown.
            if (selectedGif != null) {
                showGifPreview()
            } else {
                clearMediaPreview()
            }
            return false
        }
    }

    private class SnackbarDismissClickListener(private val snackbar: Snackbar) : View.OnClickListener {
        override fun onClick(v: View) {
            snackbar.e()
        }
    }

    private inner class CanvassEventConsumer : e_2<CanvassEvent> {
        override fun accept(event: CanvassEvent) {
            handleEvent(event)
        }
    }
}
