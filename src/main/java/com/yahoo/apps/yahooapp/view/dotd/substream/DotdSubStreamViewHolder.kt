/*
 * Holds the views of one deal row, the image request options and a per-row CountDownTimer that
 * turns the deal's remainingTime into a ticking expiration label. The adapter writes the deal into
 * itemView.tag before startCountdown reads it. trackEvent sends analytics with fixed section
 * parameters and the row's current adapter position.
 */
package com.yahoo.apps.yahooapp.view.dotd.substream

import com.yahoo.apps.yahooapp.R
import android.content.res.Resources
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.local.view.DealItem
import com.yahoo.apps.yahooapp.util.DateTimeUtils
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager
import java.util.concurrent.TimeUnit

class DotdSubStreamViewHolder(itemView: View,
                              val autoPlayManager: DealOfTheDayAutoPlayManager)
    : RecyclerView.ViewHolder(itemView) {
    /**
     * Each holder keeps at most one timer, because startCountdown cancels the old timer before
     * replacing it.
     */
    private var countDownTimer: CountDownTimer? = null
    val resources: Resources = itemView.context.resources

    /**
     * The non-null assertions make construction fail at once if the inflated layout lacks any of
     * these ids.
     */
    val videoContainer: FrameLayout = itemView.findViewById<FrameLayout>(R.id.fl_dotd_video_container)!!
    val dealImage: ImageView = itemView.findViewById<ImageView>(R.id.iv_dotdImage)!!
    val nameView: TextView = itemView.findViewById<TextView>(R.id.tv_dotdName)!!
    val originalPriceView: TextView = itemView.findViewById<TextView>(R.id.tv_dotdOriginalPrice)!!
    val dealPriceView: TextView = itemView.findViewById<TextView>(R.id.tv_dotdDealPrice)!!
    val expirationView: TextView = itemView.findViewById<TextView>(R.id.tv_dotdExpiration)!!
    val shareButton: ImageView = itemView.findViewById<ImageView>(R.id.iv_dotd_share)!!
    /**
     * Target width is screen width minus twice the padding, since shl 1 doubles it. For example,
     * 1080 px with 32 px padding gives 1016 px.
     */
    val requestOptions: RequestOptions = RequestOptions().centerCrop().override(resources.displayMetrics.widthPixels - (resources.getDimensionPixelOffset(R.dimen.theme_default_padding) shl 1))

    fun startCountdown() {
        val viewHolderDeal = itemView.tag as DealItem
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        // remainingTime is passed as milliseconds to run and ticks every 1000 ms. onTick formats
        // the milliseconds left, and onFinish shows the expired text.
        countDownTimer = object : CountDownTimer(viewHolderDeal.remainingTime,
                TimeUnit.SECONDS.toMillis(1L)) {
            override fun onTick(l: Long) {
                expirationView.text = DateTimeUtils.formatDuration(l)
            }

            override fun onFinish() {
                expirationView.text = resources.getString(R.string.expired)
            }
        }
        countDownTimer!!.start()
    }

    /**
     * Stops ticking but keeps the reference, so the label stays at its last value until the next
     * startCountdown.
     */
    fun cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    internal fun trackEvent(eventName: String,
                            trigger: AnalyticsTypes.EventTrigger,
                            slk: String,
                            elm: String?) {
        // pos is read when the event is sent and can be -1 (NO_POSITION) if the holder has no
        // adapter item. elm is added only when non-null, so slot views send none and clicks send
        // "hdln" or "share".
        Analytics.event(eventName, trigger)
                .param("pt", "minihome")
                .param("p_sec", "dealoftheday")
                .param("sec", "dealoftheday-card")
                .param("pos", adapterPosition)
                .param("slk", slk)
                .paramIfNotNull("elm", elm).send()
    }
}
