/*
 * An ad view that inflates a layout named in its XML attributes, binds the ad's child views and
 * loads ad images into them through Glide. The constructor must succeed before any of the view
 * fields are read: if inflation or any lookup fails, the error is only logged and the remaining
 * lateinit fields stay unset. The two nested listeners forward taps on the whole ad or its icon to
 * the YahooNativeAdUnit they wrap.
 */
package com.yahoo.apps.yahooapp.util.aol.advertisement

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.flurry.android.internal.AdImage
import com.flurry.android.internal.AdParams
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.apps.yahooapp.R
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class AdWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
    lateinit var adImage: ImageView
    lateinit var adTitle: TextView
    lateinit var adPublisher: TextView
    lateinit var sponsored: TextView
    lateinit var sponsoredImage: ImageView
    lateinit var trackableRootView: View
    private var showClose = true

    init {
        try {
            // Zero stands for "no layout". It stays zero when attrs is null, when ad_layout is
            // absent, or when the name matches no resource, because getIdentifier returns 0 for
            // unknown names.
            var layoutResId = 0
            if (attrs != null) {
                val typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.AdWidget)
                showClose = typedArray.getBoolean(R.styleable.AdWidget_show_close, true)
                val layout = typedArray.getString(R.styleable.AdWidget_ad_layout)
                if (layout != null) {
                    // The attribute holds a layout resource name rather than a reference, so it is
                    // resolved by name within the app's own package.
                    layoutResId = resources.getIdentifier(layout, "layout", context.packageName)
                }
                typedArray.recycle()
            }
            // Inflating with this as root attaches the layout here. The lookups below then require
            // each id to exist in it with the expected view type, or the cast throws into the
            // catch.
            inflate(context, layoutResId, this)
            adImage = findViewById<View>(R.id.ad_image) as ImageView
            adTitle = findViewById<View>(R.id.ad_title) as TextView
            adPublisher = findViewById<View>(R.id.ad_publisher) as TextView
            sponsored = findViewById<View>(R.id.sponsored) as TextView
            sponsoredImage = findViewById<View>(R.id.sponsored_image) as ImageView
            trackableRootView = findViewById<View>(R.id.ad_trackable_root_view)!!
        } catch (e: Exception) {
            Log.e("AdWidget", "Exception inflating AdWidget layout : $e")
        }
    }

    /**
     * Any failure, from reading the URL to starting the load, hides the view rather than leaving
     * an empty frame.
     */
    fun loadAdImage(imageView: ImageView, image: AdImage) {
        try {
            val url = image.url.toString()
            loadImageUrl(imageView, url)
        } catch (e: Exception) {
            imageView.visibility = View.GONE
            YCrashManager.logHandledException(e)
        }
    }

    /**
     * Returns true once the Glide request is issued, not once the image is shown, since Glide
     * loads asynchronously.
     */
    private fun loadImageUrl(imageView: ImageView, url: String): Boolean {
        val imageOptions = RequestOptions().run {
            // Crop comes before rounding, so the corners are cut from the already cropped bitmap.
            val transforms = arrayOf<Transformation<Bitmap>>(
                CenterCrop(),
                RoundedCorners(resources.getDimensionPixelSize(R.dimen.news_substream_thumbnail_radius))
            )
            transforms(*transforms)
        }.placeholder(R.drawable.image_placeholder_square)
        return try {
            Glide.with(context)
                .load(url)
                .apply(imageOptions)
                .into(imageView)
            true
        } catch (e: Exception) {
            imageView.visibility = View.GONE
            YCrashManager.logHandledException(e)
            false
        }
    }

    /**
     * Reports a click on the ad with no extra parameters.
     */
    class AdClickListener(private val unit: YahooNativeAdUnit) : View.OnClickListener {
        override fun onClick(v: View) {
            unit.notifyClicked(AdParams.EMPTY)
        }
    }

    class AdIconClickListener(private val unit: YahooNativeAdUnit) : View.OnClickListener {
        override fun onClick(v: View) {
            unit.notifyAdIconClicked()
        }
    }

    companion object
}
