/*
 * Lays out and draws a comment row that adds a link preview (image, caption and url) between the
 * comment body and the shared lower sections supplied by CommentLayout. onMeasure adds up heights
 * in a fixed order: top section, body, link block, user labels, reactions, typing indicator,
 * view-all-replies and padding. onLayout places children in that same order and saves linkLeft,
 * linkImageTop and linkBottom into fields. onDraw reads those fields to stroke a border around the
 * link block, so it relies on onLayout having run first.
 */
package com.yahoo.canvass.stream.ui.view.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.yahoo.canvass.R2

/**
 * Link article comment item in canvass
 */
class LinkCommentLayout : CommentLayout {

    /**
     * Exposes the view inflated in the constructor as the row's container.
     */
    override val containerView: View? get() = itemView

    /**
     * Dimensions are read once at construction and truncated by toInt, so 12.7px becomes 12.
     */
    private val linkImageTopMargin = resources.getDimension(R2.dimen.canvass_link_image_top_margin).toInt()
    private val linkImageDimension = resources.getDimension(R2.dimen.canvass_link_image_dimension).toInt()
    private val linkImageBorderPadding = resources.getDimension(R2.dimen.canvass_link_image_border_padding).toInt()

    // Offset added before the link caption and url text
    private val linkPreviewTextLeftMargin = resources.getDimension(R2.dimen.canvass_link_preview_text_left_margin).toInt()

    /**
     * Gap placed before the caption and url text in onMeasure, after the image or after the
     * caption's own left margin.
     */
    private val textLeftMargin = linkPreviewTextLeftMargin

    /**
     * Built on first use in onDraw, and stroke-only so drawRect draws an outline. The theme colour
     * is used when customThemeId is nonzero, otherwise the default boundary colour.
     */
    private val linkPaint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R2.dimen.canvass_link_background_stroke_width)
            color = if (theme.customThemeId != 0) {
                ContextCompat.getColor(context, theme.colorRes)
            } else {
                ContextCompat.getColor(context, R2.color.canvass_link_background_boundary_color)
            }
        }
    }

    // These fields are layout method variables that we need to use in onDraw()
    private var linkImageTop = 0

    /**
     * Bottom of the link block, or of the comment body when no link view is shown. Set in onLayout
     * and read by onDraw.
     */
    private var linkBottom = 0
    /**
     * Left edge shared by the background selector and the drawn border.
     */
    private var linkLeft = 0

    private val itemView: View

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // With attachToRoot true, inflate returns the root passed in, so itemView is this layout
        // itself.
        itemView = LayoutInflater.from(context).inflate(R2.layout.canvass_link_comment_layout_row, this, true)
    }

    /**
     * The given width size is used whatever the spec mode; only the height is computed.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)

        // measure the sections common to all rows
        val desiredWidth = measureTopSection(widthMeasureSpec, heightMeasureSpec)

        // bottom is the height used by the top section and start is the horizontal space already
        // taken; children below are measured against start.
        var desiredHeight = desiredWidth.bottom + measureCommentBody(widthMeasureSpec, heightMeasureSpec, desiredWidth.start)

        if (findViewById<ImageView>(R2.id.link_image)!!.visibility != View.GONE) {
            // The image is measured with start as used width and the height so far as used height.
            measureChildWithMargins(findViewById<ImageView>(R2.id.link_image)!!, widthMeasureSpec, desiredWidth.start, heightMeasureSpec, desiredHeight)
        }

        val linkImageWidth = if (findViewById<ImageView>(R2.id.link_image)!!.visibility != View.GONE) getWidthWithMargins(findViewById(R2.id.link_image)) else 0
        val linksTextWidth = adjustForRtl(linkImageWidth)

        if (findViewById<TextView>(R2.id.link_caption)!!.visibility != View.GONE) {
            // With the image shown, text starts after it plus textLeftMargin; without it, the
            // caption's left margin is added instead. For example, start 48, image 60 and margin 8
            // leave 116 used.
            val textStart = desiredWidth.start + linksTextWidth + (if (findViewById<ImageView>(R2.id.link_image)!!.visibility != View.GONE) textLeftMargin else {
                leftMargin(findViewById<View>(R2.id.link_caption)!!) + textLeftMargin
            })
            measureChildWithMargins(findViewById<TextView>(R2.id.link_caption)!!, widthMeasureSpec, textStart, heightMeasureSpec, desiredHeight)
        }

        if (findViewById<TextView>(R2.id.link_url)!!.visibility != View.GONE) {
            val textStart = desiredWidth.start + linksTextWidth + (if (findViewById<ImageView>(R2.id.link_image)!!.visibility != View.GONE) textLeftMargin else {
                // The url reuses the caption's left margin, so both lines share one start
                // position.
                leftMargin(findViewById<View>(R2.id.link_caption)!!) + textLeftMargin
            })
            measureChildWithMargins(findViewById<TextView>(R2.id.link_url)!!, widthMeasureSpec, textStart, heightMeasureSpec, desiredHeight)
        }

        if (findViewById<ImageView>(R2.id.link_image)!!.visibility != View.GONE || findViewById<TextView>(R2.id.link_caption)!!.visibility != View.GONE || findViewById<TextView>(R2.id.link_url)!!.visibility != View.GONE) {
            // With no image a fixed image-sized slot is reserved; otherwise the taller of the
            // image and the two stacked text lines is used. For example, image 64 against caption
            // 20 plus url 16 gives 64.
            desiredHeight += if (findViewById<ImageView>(R2.id.link_image)!!.visibility == View.GONE) linkImageTopMargin + linkImageDimension else Math.max(getHeightWithMargins(findViewById(R2.id.link_image)), getHeightWithMargins(findViewById(R2.id.link_caption)) + getHeightWithMargins(findViewById(R2.id.link_url)))
        }

        desiredHeight += measureUserLabels(widthMeasureSpec, heightMeasureSpec, desiredWidth.start)
        desiredHeight += measureReactions(widthMeasureSpec, heightMeasureSpec, desiredWidth.start)
        desiredHeight += measureTypingIndicator(widthMeasureSpec, heightMeasureSpec, desiredWidth.start)
        desiredHeight += measureViewAllReplies(widthMeasureSpec, heightMeasureSpec, desiredWidth.start)
        // Padding is added last, after every section has been counted.
        desiredHeight += paddingTop + paddingBottom

        setMeasuredDimension(width, desiredHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var offset = paddingLeft

        // find the starting point common to all rows
        val topContent = layoutTopSection(paddingTop, offset, right, left)

        // lay out the comment body below the top section
        var commentBodyEnd = layoutCommentBody(topContent.start, topContent.bottom)

        // inputMargin insets the link block from the content start.
        linkLeft = topContent.start + inputMargin

        if (findViewById<ImageView>(R2.id.link_image)!!.visibility != View.GONE) {
            val linkImageWidth = findViewById<ImageView>(R2.id.link_image)!!.measuredWidth
            layoutWithMargins(findViewById(R2.id.link_image), topContent.start, commentBodyEnd, linkImageWidth, findViewById<ImageView>(R2.id.link_image)!!.measuredHeight)
            // offset begins at paddingLeft and grows by the image width, and the text's left edge
            // is derived from it.
            offset += findViewById<ImageView>(R2.id.link_image)!!.measuredWidth
            linkImageTop = findViewById<ImageView>(R2.id.link_image)!!.top
        } else {
            // With no image, the block top is placed as if an image sat one top margin below the
            // body.
            linkImageTop = commentBodyEnd + linkImageTopMargin
        }

        val captionWidth = findViewById<TextView>(R2.id.link_caption)!!.measuredWidth
        val linksTextLeft = topContent.start + offset + leftMargin(findViewById<View>(R2.id.link_caption)!!)
        val linksCaptionHeight = findViewById<TextView>(R2.id.link_caption)!!.measuredHeight + findViewById<TextView>(R2.id.link_url)!!.measuredHeight
        // Slack between the image size and the two text heights. For example, 80 minus (30 plus
        // 20) leaves 30, so the text moves down 15 to centre against the image.
        val imageTextTopMargin = linkImageDimension - linksCaptionHeight

        if (findViewById<TextView>(R2.id.link_caption)!!.visibility != View.GONE || findViewById<TextView>(R2.id.link_url)!!.visibility != View.GONE) {
            var captionTop = commentBodyEnd
            if (imageTextTopMargin > 0) {
                captionTop += (imageTextTopMargin / 2)
            }

            if (findViewById<TextView>(R2.id.link_caption)!!.visibility != View.GONE) {
                layoutWithMargins(findViewById(R2.id.link_caption), linksTextLeft, captionTop, captionWidth, findViewById<TextView>(R2.id.link_caption)!!.measuredHeight)
            }

            // The url goes below the caption's height including its margins.
            captionTop += getHeightWithMargins(findViewById(R2.id.link_caption))

            if (findViewById<TextView>(R2.id.link_url)!!.visibility != View.GONE) {
                layoutWithMargins(findViewById(R2.id.link_url), linksTextLeft, captionTop, findViewById<TextView>(R2.id.link_url)!!.measuredWidth, findViewById<TextView>(R2.id.link_url)!!.measuredHeight)
            }
        }

        if (findViewById<ImageView>(R2.id.link_image)!!.visibility != View.GONE || findViewById<TextView>(R2.id.link_caption)!!.visibility != View.GONE || findViewById<TextView>(R2.id.link_url)!!.visibility != View.GONE) {
            // This local shadows the field, which is set further down from commentBodyEnd.
            val linkBottom: Int
            if (findViewById<ImageView>(R2.id.link_image)!!.visibility == View.GONE) {
                linkBottom = linkImageTop + linkImageDimension
            } else {
                val bottomContentHeight = Math.max(getHeightWithMargins(findViewById(R2.id.link_image)), getHeightWithMargins(findViewById(R2.id.link_caption)) + getHeightWithMargins(findViewById(R2.id.link_url)))
                linkBottom = commentBodyEnd + bottomContentHeight
            }
            // The background selector covers from linkLeft to contentRight and from the block top
            // to its bottom.
            layoutWithMargins(findViewById(R2.id.link_background_selector), linkLeft /* left */, linkImageTop, contentRight - linkLeft /* width */, linkBottom - linkImageTop /* height */)

            commentBodyEnd = linkBottom
        }

        // Saved for onDraw's border.
        this.linkBottom = commentBodyEnd

        // Each lower section returns the top for the next one, so their order sets the vertical
        // stacking.
        var advance = layoutUserLabels(topContent.start, commentBodyEnd)

        advance = layoutReactions(topContent.start, advance)

        advance = layoutTypingIndicator(topContent.start, advance)

        layoutViewAllReplies(topContent.start, advance)
    }

    /**
     * The border is drawn only when the url is shown. It is widened by linkImageBorderPadding on
     * every side, outside the background selector's bounds.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawDivider(canvas)
        if (findViewById<TextView>(R2.id.link_url)!!.visibility != View.GONE) {
            val rectOffset = linkImageBorderPadding
            canvas.drawRect((linkLeft - rectOffset).toFloat(), (linkImageTop - rectOffset).toFloat(), (contentRight + rectOffset).toFloat(), (linkBottom + rectOffset).toFloat(), linkPaint)
        }
    }

    /**
     * The cast throws ClassCastException if the view's layout params are not MarginLayoutParams.
     */
    private fun leftMargin(view: View) = (view.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
}
