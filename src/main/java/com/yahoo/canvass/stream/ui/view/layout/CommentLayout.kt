/*
 * Measures and lays out the shared children of a comment card, finds each child by id, and draws a
 * vertical divider when rtl is set. The measure helpers call measureChildWithMargins and return a
 * height or a MeasuredBounds. The layout helpers take a running top and return the next one, so
 * they are called top to bottom. While laying out, they record layoutTop, layoutBottom,
 * authorNameEnd and contentRight. drawDivider reads layoutTop, authorNameEnd and layoutBottom, so
 * it gives the right line only after a layout pass. adjustForRtl holds the one horizontal shift,
 * inset plus divider margin, that measuring, layout and drawing all share.
 */
package com.yahoo.canvass.stream.ui.view.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R2
import com.yahoo.canvass.stream.data.service.StreamServiceProvider
import com.yahoo.canvass.stream.utils.ThemeUtils
import com.yahoo.canvass.stream.utils.StreamUtils
import com.yahoo.canvass.theme.ThemeConfig
import kotlinx.android.extensions.LayoutContainer

/**
 * Base layout for comment cards, measuring and laying out the shared comment views.
 */
abstract class CommentLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs), LayoutContainer {

    /** When set, content is inset and a vertical divider is drawn */
    var rtl = false
    /** Start of the author name plus its margins, used as the x position of the divider */
    internal var authorNameEnd: Int = 0
    /** Right bound of the content area */
    internal var contentRight: Int = 0
    /** Top of the top section, the divider starts below it */
    private var layoutTop: Int = 0
    /** Bottom of the last laid out row, the divider ends above it */
    private var layoutBottom: Int = 0

    /**
     * Pixel dimensions are rounded to whole pixels so they can be added to layout coordinates.
     * This one is read only by drawDivider, which starts the line this far below layoutTop.
     */
    private val commentsHeaderMargin =
            Math.round(context.resources.getDimension(R2.dimen.canvass_comments_header_margin))
    internal val inputMargin = Math.round(context.resources.getDimension(R2.dimen.canvass_input_margin))
    /**
     * Used in three places: as the comment text's left offset when rtl is off, to set
     * contentRight, and as the gap drawDivider leaves above layoutBottom.
     */
    internal val commentsMargin = Math.round(context.resources.getDimension(R2.dimen.canvass_comments_margin))
    /**
     * Part of the adjustForRtl shift. layoutTopSection also adds it again to give the rtl content
     * start.
     */
    private val replyDividerMargin = Math.round(context.resources.getDimension(R2.dimen.canvass_reply_divider_margin))
    /**
     * Extra gap above the comment text, used only when rtl is set. Both measureCommentBody and
     * layoutCommentBody add it, so the measured and laid-out heights agree.
     */
    private val textMarginTop = Math.round(context.resources.getDimension(R2.dimen.canvass_text_margin_top))
    /**
     * Taken off the title's width at layout time. layoutWithMargins then adds the title's right
     * margin back when it sets the right bound.
     */
    private val titleMarginRight = Math.round(context.resources.getDimension(R2.dimen.canvass_title_margin_right))

    /**
     * Read for the card, text, time and divider colors.
     */
    protected val theme: ThemeConfig =
            StreamServiceProvider.getInstance().getCanvassConfig()

    private var dataService: StreamUtils =
            StreamServiceProvider.getInstance().getStreamUtils()

    /**
     * Built lazily, so a card that never draws a divider never allocates the Paint. It uses a
     * stroke style with its width and color taken from resources and the theme.
     */
    private val paint: Paint by lazy {
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = resources.getDimension(R2.dimen.canvass_reply_divider_width)
        paint.color = ThemeUtils.getDividerColor(theme, context)
        paint
    }

    /**
     * Children inflated from XML get MarginLayoutParams. The static helpers cast to that type and
     * measureChildWithMargins reads the margins, so other types would break both.
     */
    override fun generateLayoutParams(attrs: AttributeSet): ViewGroup.LayoutParams {
        return ViewGroup.MarginLayoutParams(context, attrs)
    }

    /**
     * Children added without params also get margin params, wrap-content in both directions.
     */
    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        @JvmStatic
        protected fun layoutWithMargins(view: View?, left: Int, top: Int, width: Int, height: Int) {
            // A null view fails this cast and throws. Because of the cast, view is smart-cast to
            // non-null below.
            val layoutParams = view?.layoutParams as ViewGroup.MarginLayoutParams

            // The larger of the left and start margins wins. The right bound adds the right or end
            // margin on top of width, so the child ends up wider than width. Example: left 10,
            // leftMargin 4, width 50, rightMargin 6 gives bounds 14 to 70. Only the top margin
            // shifts vertically; the bottom margin is not added.
            val leftWithMargin = left + Math.max(layoutParams.leftMargin, layoutParams.marginStart)
            val topWithMargin = top + layoutParams.topMargin
            val rightWithMargin = leftWithMargin + width + Math.max(layoutParams.rightMargin, layoutParams.marginEnd)
            val bottomWithMargin = topWithMargin + height

            view.layout(leftWithMargin, topWithMargin, rightWithMargin, bottomWithMargin)
        }

        /** The larger of the view's left and start margins, as layoutWithMargins uses it */
        @JvmStatic
        protected fun leftMargin(view: View): Int {
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            return Math.max(layoutParams.leftMargin, layoutParams.marginStart)
        }

        @JvmStatic
        protected fun getWidthWithMargins(view: View?): Int {
            val layoutParams = view?.layoutParams as ViewGroup.MarginLayoutParams

            // Uses the same max rule as layoutWithMargins. For example, a measured width of 40
            // with start 8 and end 4 returns 52.
            return view.measuredWidth +
                    Math.max(layoutParams.leftMargin, layoutParams.marginStart) +
                    Math.max(layoutParams.rightMargin, layoutParams.marginEnd)
        }

        @JvmStatic
        protected fun getHeightWithMargins(view: View?): Int {
            val layoutParams = view?.layoutParams as ViewGroup.MarginLayoutParams

            // Vertical margins have no start/end variant, so they are simply added.
            return view.measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin
        }
    }

    /**
     * Applies the theme colors to the comment card
     */
    protected fun applyTheme(apply: Boolean) {
        // When apply is false, nothing is touched and the colors come from the layout as inflated.
        if (apply) {
            setBackgroundColor(ThemeUtils.getCardBackgroundColor(theme, context))

            val textColor = ThemeUtils.getTextColor(theme, context)
            val creationTimeColor = ThemeUtils.getCreationTimeColor(theme, context)

            // These five ids, plus more_options, must exist in every layout that uses this, or the
            // !! throws.
            findViewById<TextView>(R2.id.author_name)!!.setTextColor(textColor)
            findViewById<TextView>(R2.id.comment_title)!!.setTextColor(textColor)
            findViewById<TextView>(R2.id.created_time)!!.setTextColor(creationTimeColor)
            findViewById<TextView>(R2.id.comment_text)!!.setTextColor(textColor)
            findViewById<TextView>(R2.id.reply_icon)!!.setTextColor(creationTimeColor)

            // Index 0 is the start drawable, which must be set. mutate() gives this drawable its
            // own state, so the color filter does not tint other views that share the same
            // resource.
            findViewById<TextView>(R2.id.reply_icon)!!.compoundDrawablesRelative[0].mutate()
                    .setColorFilter(creationTimeColor, PorterDuff.Mode.SRC_IN)
            findViewById<ImageView>(R2.id.more_options)!!.drawable.mutate()
                    .setColorFilter(creationTimeColor, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Measures top section of comment: { comment title, author image, created time, options icon,
     * share icon, author name }
     */
    protected fun measureTopSection(widthMeasureSpec: Int, heightMeasureSpec: Int): MeasuredBounds {
        // start ends up as the author image's width with margins, and bottom as the section's
        // total height.
        val viewTop = MeasuredBounds()
        var viewBottom = 0
        // When rtl is set, the available width shrinks by the inset
        val newWidthMeasureSpec = if (rtl)
            // adjustForRtl(0) is the inset plus the divider margin. For example, width 1080 with
            // inset 48 and margin 16 gives a spec of 1016 with the mode unchanged.
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - adjustForRtl(viewBottom),
                    MeasureSpec.getMode(widthMeasureSpec))
        else
            widthMeasureSpec

        // comment title
        findViewById<TextView>(R2.id.comment_title)?.let { commentTitle ->
            if (commentTitle.visibility == View.VISIBLE) {
                // The title sits above the author row. Its height becomes the height already used
                // for every child measured after it.
                measureChildWithMargins(commentTitle, newWidthMeasureSpec, 0, heightMeasureSpec, 0)
                viewBottom += getHeightWithMargins(commentTitle)
            }

        }

        // author image
        val authorImage = findViewById<ImageView>(R2.id.author_image)!!
        measureChildWithMargins(authorImage, newWidthMeasureSpec, 0, heightMeasureSpec, viewBottom)
        // viewRight adds up the width already used, so each later child in the row is measured
        // against what remains.
        var viewRight = viewTop.run { start = getWidthWithMargins(authorImage); start }

        // created time
        val createdTime = findViewById<TextView>(R2.id.created_time)!!
        measureChildWithMargins(createdTime, newWidthMeasureSpec, viewRight, heightMeasureSpec, viewBottom)
        viewRight += getWidthWithMargins(createdTime)

        // more options
        val moreOptions = findViewById<ImageView>(R2.id.more_options)!!
        // Created time, options and share are all measured before the author name, so the name
        // gets only the leftover width. For example, on a 1000 px spec with image 100, time 150,
        // options 60 and share 60, the name is measured with 370 px already used.
        measureChildWithMargins(moreOptions, newWidthMeasureSpec, viewRight, heightMeasureSpec, viewBottom)
        viewRight += getWidthWithMargins(moreOptions)

        // comments share
        findViewById<ImageView>(R2.id.comments_share)?.let { commentsShare ->
            if (commentsShare.visibility == View.VISIBLE) {
                measureChildWithMargins(commentsShare, newWidthMeasureSpec, viewRight, heightMeasureSpec, viewBottom)
                viewRight += getWidthWithMargins(commentsShare)
            }
        }

        // author name
        val authorName = findViewById<TextView>(R2.id.author_name)!!
        measureChildWithMargins(authorName, newWidthMeasureSpec, viewRight, heightMeasureSpec, viewBottom)
        // The row's height is taken from the author name alone; the image, time and icons do not
        // add to it.
        viewBottom += getHeightWithMargins(authorName)
        viewTop.bottom = viewBottom
        return viewTop
    }

    /**
     * Measures center section of comment: { comment text, expand button }
     */
    protected fun measureCommentBody(widthMeasureSpec: Int, heightMeasureSpec: Int, left: Int): Int {
        var viewBottom = 0
        // comment text
        val commentText = findViewById<TextView>(R2.id.comment_text)!!
        if (commentText.visibility != View.GONE) {
            if (rtl) {
                // With rtl set, the text gives up the comment inset plus left, and starts
                // textMarginTop lower. Otherwise it gives up left plus commentsMargin.
                measureChildWithMargins(commentText, widthMeasureSpec,
                        left + StreamUtils.getCommentLeftInset(context), heightMeasureSpec, viewBottom + textMarginTop)
            } else {
                measureChildWithMargins(commentText, widthMeasureSpec, left + commentsMargin, heightMeasureSpec, viewBottom)
            }

            viewBottom += getHeightWithMargins(commentText)

            if (rtl) {
                // Added after the text, to match the offset layoutCommentBody adds before it.
                viewBottom += textMarginTop
            }
        }

        // expand button
        findViewById<TextView>(R2.id.expand)?.let { expand ->
            if (expand.visibility != View.GONE) {
                // The expand button is measured below the text, with only left taken from the
                // width.
                measureChildWithMargins(expand, widthMeasureSpec, left, heightMeasureSpec, viewBottom)
                viewBottom += getHeightWithMargins(expand)
            }
        }
        return viewBottom
    }

    /**
     * Measures and retrieves user labels.
     */
    protected fun measureUserLabels(widthMeasureSpec: Int, heightMeasureSpec: Int, left: Int): Int {
        var viewBottom = 0
        // User labels
        val userLabels = findViewById<RecyclerView>(R2.id.comment_user_labels_recycler_view)
                ?: return 0 // comment_user_labels_recycler_view is not part of this layout.
        // An INVISIBLE list is still measured and takes space; only GONE is skipped.
        if (userLabels.visibility != View.GONE) {
            measureChildWithMargins(userLabels, widthMeasureSpec, left, heightMeasureSpec, viewBottom)
            viewBottom += getHeightWithMargins(userLabels)
        }
        return viewBottom
    }

    /**
     * Measures center section of comment: { thumbs up and down, reply icon }
     */
    protected fun measureReactions(widthMeasureSpec: Int, heightMeasureSpec: Int, left: Int): Int {
        // The three views sit in one row, so viewLeft adds up the width used. The reply icon is
        // measured whatever its visibility.
        var viewLeft = left
        // thumbs up
        val thumbsUp = findViewById<TextView>(R2.id.thumbs_up_count)!!
        if (thumbsUp.visibility != View.GONE) {
            measureChildWithMargins(thumbsUp, widthMeasureSpec, viewLeft, heightMeasureSpec, 0)
            viewLeft += getWidthWithMargins(thumbsUp)
        }

        // thumbs down
        val thumbsDown = findViewById<TextView>(R2.id.thumbs_down_count)!!
        if (thumbsDown.visibility != View.GONE) {
            measureChildWithMargins(thumbsDown, widthMeasureSpec, viewLeft, heightMeasureSpec, 0)
            viewLeft += getWidthWithMargins(thumbsDown)
        }

        // reply icon
        val replyIcon = findViewById<TextView>(R2.id.reply_icon)!!
        measureChildWithMargins(replyIcon, widthMeasureSpec, viewLeft, heightMeasureSpec, 0)
        viewLeft += getWidthWithMargins(replyIcon)

        // The row height is the reply icon's height with margins; the thumbs do not change it.
        return getHeightWithMargins(replyIcon)
    }

    /**
     * Measures Typing Indicator loader gif and User Count
     */
    protected fun measureTypingIndicator(widthMeasureSpec: Int, heightMeasureSpec: Int, left: Int): Int {
        var viewTop = 0
        var viewLeft = left
        val typingIndicatorLoaderGif = findViewById<ImageView>(R2.id.typing_indicator_loader_gif)
        val typingIndicatorUserCount = findViewById<TextView>(R2.id.typing_indicator_user_count)

        // Both views must exist in the layout for anything to be measured.
        if (typingIndicatorLoaderGif == null || typingIndicatorUserCount == null)
            return 0 // typing indicator is not part of this layout.

        // If either view is GONE, neither is measured and 0 is returned. Otherwise the user count
        // is measured to the right of the gif, and the height is the taller of the two.
        if (typingIndicatorLoaderGif?.visibility != View.GONE && typingIndicatorUserCount.visibility != View.GONE) {
            measureChildWithMargins(typingIndicatorLoaderGif, widthMeasureSpec, viewLeft, heightMeasureSpec, viewTop)
            viewLeft += getWidthWithMargins(typingIndicatorLoaderGif)
            measureChildWithMargins(typingIndicatorUserCount, widthMeasureSpec, viewLeft, heightMeasureSpec, viewTop)
            viewTop += Math.max(
                    getHeightWithMargins(typingIndicatorLoaderGif),
                    getHeightWithMargins(typingIndicatorUserCount))
        }

        return viewTop
    }

    /**
     * Measures ViewAllReplies below the main comment
     */
    protected fun measureViewAllReplies(widthMeasureSpec: Int, heightMeasureSpec: Int, left: Int): Int {
        var viewTop = 0
        // viewAllReplies
        val viewAllReplies = findViewById<TextView>(R2.id.view_all_replies) ?: return 0
        if (viewAllReplies.visibility != View.GONE) {
            measureChildWithMargins(viewAllReplies, widthMeasureSpec, left, heightMeasureSpec, viewTop)
            viewTop += getHeightWithMargins(viewAllReplies)
        }
        return viewTop
    }

    /**
     * Layouts top section of comment: { comment title, author image, author name, created time,
     * share icon, options icon }
     */
    protected fun layoutTopSection(top: Int, left: Int, right: Int, leftInset: Int): MeasuredBounds {
        val viewTop = MeasuredBounds()
        // Stored as the top end of the divider.
        layoutTop = top

        var viewTopTmp = top
        // With rtl set, every child here is shifted right by the inset plus the divider margin.
        var viewLeft = adjustForRtl(left)

        // When rtl is set, content starts after the divider margin
        if (rtl) {
            // With rtl set, start adds another divider margin past the shifted left. For example,
            // left 0, inset 48 and margin 16 give viewLeft 64 and start 80. Without rtl, start is
            // set below to the x just after the author image.
            viewTop.start = replyDividerMargin + viewLeft
        }

        // Comment title
        findViewById<TextView>(R2.id.comment_title)?.let { commentTitle ->
            if (commentTitle.visibility != View.GONE) {
                // Leaves room for the title's right margin
                val width = commentTitle.measuredWidth - titleMarginRight
                layoutWithMargins(commentTitle, viewLeft, viewTopTmp, width,
                        commentTitle.measuredHeight)
                viewTopTmp += getHeightWithMargins(commentTitle)
            }
        }

        // Author image
        val authorImage = findViewById<ImageView>(R2.id.author_image)!!
        // The author image starts the row under the title, and the name follows it.
        layoutWithMargins(authorImage, viewLeft, viewTopTmp, authorImage.measuredWidth,
                authorImage.measuredHeight)
        viewLeft += getWidthWithMargins(authorImage)

        // Author name
        val authorName = findViewById<TextView>(R2.id.author_name)!!
        if (!rtl) {
            viewTop.start = viewLeft
        }
        layoutWithMargins(authorName, viewLeft, viewTopTmp, authorName.measuredWidth,
                authorName.measuredHeight)

        // This adds the name's left and right margins to its left edge. For example, viewLeft 120
        // with margins 8 and 8 gives 136. drawDivider subtracts the rtl shift from this value.
        authorNameEnd = viewLeft + getWidthWithMargins(authorName) - authorName.measuredWidth
        viewLeft += getWidthWithMargins(authorName)

        // Created time
        val createdTime = findViewById<TextView>(R2.id.created_time)!!
        layoutWithMargins(createdTime, viewLeft, viewTopTmp, createdTime.measuredWidth,
                createdTime.measuredHeight)

        // Right-side icons are placed leftward from right minus leftInset: share goes rightmost,
        // then options to its left.
        var rightAligned = right - leftInset
        // Options
        val moreOptions = findViewById<ImageView>(R2.id.more_options)!!

        // comments share
        val commentsShare = findViewById<ImageView>(R2.id.comments_share)
        if (commentsShare != null && commentsShare.visibility == View.VISIBLE) {
            rightAligned -= getWidthWithMargins(commentsShare)
            val widthWithMargins = commentsShare.measuredWidth
            // Share is centered against the options icon's height within the row, not against the
            // name.
            val topWithMargins = viewTopTmp + getHeightWithMargins(moreOptions) / 2 - getHeightWithMargins(commentsShare) / 2
            layoutWithMargins(commentsShare, rightAligned, topWithMargins, widthWithMargins,
                    commentsShare.measuredHeight)
        }

        rightAligned -= getWidthWithMargins(moreOptions)
        // This relies on authorName.top, which the layout call above has already set.
        // layoutWithMargins still adds the options' top margin to this centered top.
        layoutWithMargins(moreOptions, rightAligned, authorName.top + authorName.measuredHeight / 2 - moreOptions.measuredHeight / 2,
                moreOptions.measuredWidth, moreOptions.measuredHeight)

        // Recorded for other code to read; nothing in this class uses it.
        contentRight = right - commentsMargin

        // The section's bottom comes from the author name only, matching measureTopSection.
        viewTopTmp += getHeightWithMargins(authorName)

        viewTop.bottom = viewTopTmp
        return viewTop
    }

    /**
     * Layouts center section of comment: { comment text, expand button }
     */
    protected fun layoutCommentBody(left: Int, top: Int): Int {
        var viewTop = top
        val viewLeft = left

        // Adds margin top when rtl is set
        if (rtl) {
            // The rtl gap is added before checking whether the text is visible.
            viewTop += textMarginTop
        }

        // Main comment
        val commentText = findViewById<TextView>(R2.id.comment_text)!!
        if (commentText.visibility != View.GONE) {
            layoutWithMargins(commentText, viewLeft, viewTop, commentText.measuredWidth,
                    commentText.measuredHeight)
            viewTop += getHeightWithMargins(commentText)
        }

        // Expand
        findViewById<TextView>(R2.id.expand)?.let { expand ->
            if (expand.visibility != View.GONE) {
                layoutWithMargins(expand, viewLeft, viewTop, expand.measuredWidth,
                        expand.measuredHeight)
                viewTop += getHeightWithMargins(expand)
            }
        }
        // Returns the top for the next section; it equals top (plus the rtl gap) when both views
        // are GONE or absent.
        return viewTop
    }

    /**
     * Layout User Labels
     */
    protected fun layoutUserLabels(left: Int, top: Int): Int {
        var updTop = top
        // userLabels
        val userLabels = findViewById<RecyclerView>(R2.id.comment_user_labels_recycler_view)
        // When the list is absent or GONE, top is returned unchanged.
        if (userLabels != null && userLabels.visibility != View.GONE) {
            layoutWithMargins(userLabels, left, updTop, userLabels.measuredWidth, userLabels.measuredHeight)
            updTop += getHeightWithMargins(userLabels)
        }
        return updTop
    }

    /**
     * layouts center section of comment: { thumbs up and down, reply icon }
     */
    protected fun layoutReactions(left: Int, top: Int): Int {
        var viewLeft = left

        // Thumbs up
        val thumbsUp = findViewById<TextView>(R2.id.thumbs_up_count)!!
        if (thumbsUp.visibility != View.GONE) {
            layoutWithMargins(thumbsUp, viewLeft, top, thumbsUp.measuredWidth, thumbsUp.measuredHeight)
            viewLeft += getWidthWithMargins(thumbsUp)
        }

        // Thumbs down
        val thumbsDown = findViewById<TextView>(R2.id.thumbs_down_count)!!
        if (thumbsDown.visibility != View.GONE) {
            layoutWithMargins(thumbsDown, viewLeft, top, thumbsDown.measuredWidth, thumbsDown.measuredHeight)
            viewLeft += getWidthWithMargins(thumbsDown)
        }

        // Reply icon
        val replyIcon = findViewById<TextView>(R2.id.reply_icon)!!
        // A GONE reply icon is not placed, but its height still sets the row's bottom below.
        if (replyIcon.visibility != View.GONE) {
            layoutWithMargins(replyIcon, viewLeft, top, replyIcon.measuredWidth, replyIcon.measuredHeight)
        }

        // Sets the divider's bottom end. Later rows overwrite it only when they are laid out.
        layoutBottom = top + getHeightWithMargins(replyIcon)
        return layoutBottom
    }

    /**
     * Layouts Typing Indicator
     */
    protected fun layoutTypingIndicator(left: Int, top: Int): Int {
        var viewLeft = left
        val typingIndicatorLoaderGif = findViewById<ImageView>(R2.id.typing_indicator_loader_gif)
        val typingIndicatorUserCount = findViewById<TextView>(R2.id.typing_indicator_user_count)

        if (typingIndicatorLoaderGif == null || typingIndicatorUserCount == null)
            // When the views are absent, the bottom recorded by the last layout step is returned
            // instead of top.
            return layoutBottom

        // Both views must be visible. The new bottom uses the user count's height, not the gif's.
        if (typingIndicatorLoaderGif?.visibility != View.GONE && typingIndicatorUserCount.visibility != View.GONE) {
            layoutWithMargins(typingIndicatorLoaderGif, viewLeft, top,
                    typingIndicatorLoaderGif.measuredWidth, typingIndicatorLoaderGif.measuredHeight)
            viewLeft += getWidthWithMargins(typingIndicatorLoaderGif)
            layoutWithMargins(typingIndicatorUserCount, viewLeft, top,
                    typingIndicatorUserCount.measuredWidth, typingIndicatorUserCount.measuredHeight)
            layoutBottom = top + getHeightWithMargins(typingIndicatorUserCount)
        }
        return layoutBottom
    }

    /**
     * Layouts ViewAllReplies below the main comment
     */
    protected fun layoutViewAllReplies(left: Int, top: Int) {
        // viewAllReplies
        val viewAllReplies = findViewById<TextView>(R2.id.view_all_replies) ?: return
        // Nothing is returned. The visible link only pushes layoutBottom down, so the divider runs
        // past it.
        if (viewAllReplies.visibility != View.GONE) {
            layoutWithMargins(viewAllReplies, left, top, viewAllReplies.measuredWidth,
                    viewAllReplies.measuredHeight)
            layoutBottom = top + getHeightWithMargins(viewAllReplies)
        }
    }

    /**
     * Draws the vertical divider when rtl is set.
     *
     * @param canvas where to draw
     */
    protected fun drawDivider(canvas: Canvas) {
        // The line is drawn only with rtl set. It runs at x = authorNameEnd minus the rtl shift,
        // from layoutTop plus the header margin down to layoutBottom minus commentsMargin. For
        // example, authorNameEnd 136, inset 48 and margin 16 give x = 72.
        if (rtl) {
            val startY = layoutTop + commentsHeaderMargin.toFloat()
            val x = authorNameEnd - adjustForRtl(0).toFloat()
            val endY = layoutBottom - commentsMargin.toFloat()

            canvas.drawLine(x, startY, x, endY, paint)
        }
    }

    /**
     * Shifts x by the comment inset and the divider margin when rtl is set
     * @return adjusted value
     */
    protected fun adjustForRtl(x: Int): Int = if (rtl) {
        // The inset is read from StreamUtils on every call. For example, x 0 with inset 48 and
        // margin 16 gives 64.
        x + StreamUtils.getCommentLeftInset(context) + replyDividerMargin
    } else {
        x
    }
}
