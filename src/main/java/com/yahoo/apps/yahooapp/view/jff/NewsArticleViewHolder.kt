/*
 * Shows one article card with a cover image or video area, a fact text and a share icon. While the
 * video container is attached to a window, every scroll in its view tree asks the autoplay manager
 * to update its presentations. The share icon appears only after Glide reports that the cover
 * image loaded. Its tap then starts an image share, and each such share's disposable is collected
 * in shareHandler. ShareClickListener offers a plain text share through the system chooser
 * instead.
 */
package com.yahoo.apps.yahooapp.view.jff

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ShareCompat
import androidx.recyclerview.widget.RecyclerView
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.disposables.CompositeDisposable

class NewsArticleViewHolder(itemView: View, @JvmField val autoPlayManager: DealOfTheDayAutoPlayManager) : RecyclerView.ViewHolder(itemView) {
    @JvmField internal val videoContainer: FrameLayout
    @JvmField internal val coverImage: ImageView
    @JvmField internal val factText: TextView
    @JvmField val shareIcon: ImageView
    @JvmField internal val coverVideoContainer: FrameLayout
    /**
     * Collects the disposable returned by each image share tap, so pending share work can be
     * disposed together.
     */
    @JvmField val shareHandler: CompositeDisposable = CompositeDisposable()

    init {
        videoContainer = itemView.findViewById<FrameLayout>(R.id.jff_video_container)!!
        coverImage = itemView.findViewById<ImageView>(R.id.iv_jff_cover_image)!!
        factText = itemView.findViewById<TextView>(R.id.tv_jff_fact)!!
        shareIcon = itemView.findViewById<ImageView>(R.id.iv_jff_share)!!
        coverVideoContainer = itemView.findViewById<FrameLayout>(R.id.fl_jff_cover_image_video_container)!!

        // Clips the cover image to its view outline, so the drawn image follows the shape of its
        // background.
        coverImage.clipToOutline = true

        // A single listener instance is kept so that the very same object can be removed on
        // detach, because removal needs the reference that was added.
        val scrollChangedListener = object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                autoPlayManager.updatePresentations()
            }
        }
        // Scroll callbacks are registered only while the container is attached, so a detached
        // holder stops driving autoplay updates.
        videoContainer.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
            }
        })
    }

    companion object {
    }

    class ShareClickListener(
        private val holder: NewsArticleViewHolder,
        private val shareText: String
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Casting the item view's context to Activity throws ClassCastException if the holder
            // was inflated with a non-Activity context.
            ShareCompat.IntentBuilder.from(holder.itemView.context as Activity)
                .setType("text/plain")
                .setText(shareText)
                .startChooser()
        }
    }

    class ImageLoadListener(
        private val holder: NewsArticleViewHolder,
        private val article: NewsArticle
    ) : RequestListener<Drawable> {

        /**
         * Returning false lets Glide go on and set the image on its target as usual. Showing and
         * wiring the share icon here means it can only be tapped after a successful load.
         */
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            holder.shareIcon.visibility = View.VISIBLE
            holder.shareIcon.setOnClickListener(ShareOnClickListener(this))
            return false
        }

        /**
         * The failure is logged as a handled exception and the share icon is hidden, so no share
         * is offered for a card whose image failed. Returning false keeps Glide's own failure
         * handling.
         */
        override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            YCrashManager.logHandledException(exception)
            holder.shareIcon.visibility = View.GONE
            return false
        }

        /**
         * Reaches the article and the holder through the ImageLoadListener that created it, so a
         * tap always shares the article that listener was built for.
         */
        class ShareOnClickListener(private val imageLoadListener: ImageLoadListener) : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the article's image URL, title, body and link together with the fixed
                // file name, folder and provider suffix strings, plus localized error, share text
                // and chooser title strings taken from resources.
                val shareDisposable = AppUtils.shareImage(
                    imageLoadListener.article.imageUrl,
                    imageLoadListener.article.title,
                    imageLoadListener.article.body,
                    imageLoadListener.article.url,
                    imageLoadListener.holder.itemView.context,
                    imageLoadListener.holder.itemView.context.resources.getString(R.string.jff_unable_to_share),
                    "jff.png",
                    "images",
                    ".provider",
                    imageLoadListener.holder.itemView.context.resources.getString(R.string.jff_share_text, imageLoadListener.article.body,
                        imageLoadListener.article.url),
                    imageLoadListener.holder.itemView.resources.getString(R.string.jff_share))
                // Adding the disposable to shareHandler ties this share's lifetime to that
                // composite, so disposing or clearing it cancels work still in progress.
                imageLoadListener.holder.shareHandler.add(shareDisposable)
            }
        }
    }
}
