/*
 * Shows coupons in sections of a substream list, loading them from CouponViewModel's repository on
 * an IO thread and handing results to CouponMoreAdapter on the main thread. With personalization
 * on, inbox coupons are split into clipped and expiring sections and Groupon coupons fill the top
 * section. With it off, only location-based Groupon coupons are fetched. Each load first clears
 * earlier subscriptions in the shared CompositeDisposable, so reloads from onCreate, onResume and
 * onRetry replace rather than stack. Tapping an expiring coupon moves it into the clipped list.
 */
package com.yahoo.apps.yahooapp.view.coupon.morescreen

import com.yahoo.apps.yahooapp.R
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import com.quatador.mobile.analytics.AnalyticsTypes
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.notification2.NotificationHelper
import com.yahoo.apps.yahooapp.view.base.BaseSubstreamActivity
import com.yahoo.apps.yahooapp.view.coupon.CouponItem
import com.yahoo.apps.yahooapp.view.coupon.CouponItemClickListener
import com.yahoo.apps.yahooapp.view.coupon.CouponType
import com.yahoo.apps.yahooapp.view.coupon.morescreen.CouponMoreAdapter.CouponSectionType
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView
import com.yahoo.apps.yahooapp.viewmodel.CouponViewModel
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CouponMoreActivity : BaseSubstreamActivity(), CouponItemClickListener {

    /**
     * The INBOX branch of loadCoupons refills these lists and onItemClick edits them in place;
     * they are cleared before each refill so repeated loads don't duplicate entries.
     */
    private val clippedCoupons: ArrayList<CouponItem> = ArrayList()
    private val expiringCoupons: ArrayList<CouponItem> = ArrayList()
    private lateinit var adapter: CouponMoreAdapter

    /**
     * loadCoupons clears this so it stays usable, while onDestroy disposes it for good.
     */
    private val disposables = CompositeDisposable()

    /**
     * Holds the emptiness of the last Groupon emission; the completion action reads it to decide
     * whether to scroll.
     */
    private var hasGrouponCoupons = false
    private lateinit var couponViewModel: CouponViewModel
    /**
     * Set in onCreate for notification launches and consumed once by the next onResume, so cold
     * start timing is sent a single time.
     */
    private var fromNotification = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        couponViewModel = ViewModelProviders.of(this, getViewModelFactory()).get(CouponViewModel::class.java)

        adapter = CouponMoreAdapter(this, getUserSettings().isPersonalizationEnabled())

        val couponTitle = resources.getString(R.string.yahoo_mail_module_title)
        setSubstreamTitle(couponTitle)

        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.module_space_item_decoration)?.apply {
            dividerItemDecoration.setDrawable(this)
        }

        findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!.addItemDecoration(dividerItemDecoration)
        findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!.adapter = adapter
        adapter.emptyView = findViewById<AppCompatTextView>(R.id.tv_loading) // show loading

        loadCoupons()

        // track notification click analytics;
        if (intent != null && intent.hasExtra("notification_msg")) {
            fromNotification = true
            val message: String? = intent.getStringExtra("notification_msg")
            val trigger: String? = intent.getStringExtra("notification_topic")
            val sfmid = intent.getStringExtra("notification_shadowfax_meta_mid")
            val pt: String? = intent.getStringExtra("notification_publish_time")

            // Engagement is tracked only with a non-empty mid, but fromNotification is already
            // true, so cold start timing is still recorded without one.
            if (!TextUtils.isEmpty(sfmid)) {
                NotificationHelper.trackNotificationEngaged(sfmid!!, null, message, "Expiring Coupons", "open", "text", trigger, pt)
            }
        }
    }

    private fun loadCoupons() {
        disposables.clear()
        // If personalization is enabled, request inbox and Groupon coupons
        if (getUserSettings().isPersonalizationEnabled()) {
            // The stream may emit several typed batches; each replaces only the sections for its
            // own type.
            disposables.add(couponViewModel.couponRepository.getCouponItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ typedCouponsItem ->
                    when (typedCouponsItem.type) {
                        CouponType.INBOX -> {
                            val couponList = typedCouponsItem.coupons
                            clippedCoupons.clear()
                            expiringCoupons.clear()
                            // Comparing with true and false exactly means each coupon lands in at
                            // most one list, e.g. saved values true, false, true give two clipped
                            // and one expiring.
                            clippedCoupons.addAll(couponList.filter { it.saved == true })
                            expiringCoupons.addAll(couponList.filter { it.saved == false })
                            adapter.updateSection(CouponSection(CouponSectionType.CLIPPED, clippedCoupons))
                            adapter.updateSection(CouponSection(CouponSectionType.EXPIRING, expiringCoupons))
                        }
                        CouponType.GROUPON -> {
                            val grouponCoupons = typedCouponsItem.coupons
                            adapter.updateSection(CouponSection(CouponSectionType.TOP, grouponCoupons))
                            hasGrouponCoupons = grouponCoupons.isNotEmpty()
                        }
                    }
                }, ExceptionLogger, Action {
                    // Runs only when the stream completes without error; after 200 ms it scrolls
                    // to the last adapter item, e.g. position 4 for 5 items, so the Groupon
                    // section comes into view.
                    if (hasGrouponCoupons) {
                        findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!
                            .postDelayed(
                                { findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!
                                    .smoothScrollToPosition(adapter.items.size - 1) }, 200)
                    }
                }))
        } else {
            // Otherwise request Groupon coupons only
            disposables.add(couponViewModel.couponRepository.getGrouponCouponsByLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ couponResponse ->
                    val grouponCoupons = CouponItem.Companion.fromData(this, couponResponse, CouponType.GROUPON)
                    // This path has no completion action, so it never triggers the scroll.
                    adapter.updateSection(CouponSection(CouponSectionType.TOP, grouponCoupons))
                }, ExceptionLoggerAlt))
        }
    }

    override fun onItemClick(singleCouponItem: CouponItem, position: Int) {
        // Accepts the tap only for a coupon with an id that is still in expiringCoupons, at a
        // position within 0 until its size, e.g. size 3 rejects position 3.
        if (!TextUtils.isEmpty(singleCouponItem.couponId)
            && !expiringCoupons.isNullOrEmpty()
            && expiringCoupons.size > position
            && position >= 0
            && expiringCoupons.contains(singleCouponItem)) {
                    expiringCoupons.remove(singleCouponItem)
                    // Passes the coupon's current saved flag unchanged along with its id.
                    couponViewModel.updateCardHidden(singleCouponItem.couponId, singleCouponItem.saved)
                    clippedCoupons.add(singleCouponItem)
                    // Only the adapter refresh follows, so the view reflects the edited lists
                    // without a reload.
                    adapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Also runs right after onCreate, so the first display starts two loads; the clear inside
        // loadCoupons drops the first subscription.
        loadCoupons()

        if (fromNotification) {
            // Records the elapsed time since boot under this class's simple name as the cold start
            // mark.
            PerformanceUtil.trackColdStart(SystemClock.elapsedRealtime(), CouponMoreActivity::class.java.simpleName)
            fromNotification = false
        }
    }

    /**
     * Sends a screen view event tagged with page, section and content type parameters.
     */
    override fun onInitialize() {
        Analytics.event("Coupon_list",
            AnalyticsTypes.EventTrigger.SCREEN_VIEW,
            AnalyticsTypes.EventType.SCREEN_VIEW)
            .param("pt", "minihome")
            .param("p_sec", "mail")
            .param("pct", "coupon")
            .send()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After disposal, any subscription added later is disposed at once by the
        // CompositeDisposable, so late reloads deliver nothing.
        disposables.dispose()
    }

    override fun onBackPressed() {
        if(isTaskRoot){
        }
        super.onBackPressed()

    }

    /**
     * The retry hook reloads through the same path, which clears the previous subscriptions first.
     */
    override fun onRetry() {
        loadCoupons()
    }

    /**
     * An error ends the stream, so after this logs it the completion scroll does not run.
     */
    private object ExceptionLogger : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            YCrashManager.logHandledException(t)
        }
    }
    private object ExceptionLoggerAlt : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            YCrashManager.logHandledException(t)
        }
    }

    companion object
}
