/*
 * Shows one coupon from the launching Intent as a header row, followed by other coupons of the
 * same type streamed from the view model's repository. onCreate reads the extra, wires the adapter
 * and starts observeCoupons. Each matching emission rebuilds the shared coupons list with the
 * header first, and an error logs, toasts and closes the screen. Clicks pass the coupon's hidden
 * state to the view model and remove non-header rows. newIntent builds the Intent that onCreate
 * reads, under the same "COUPON_ITEM" key.
 */
package com.yahoo.apps.yahooapp.view.coupon.coupondetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.view.base.BaseSubstreamActivity
import com.yahoo.apps.yahooapp.view.coupon.CouponItemClickListener
import com.yahoo.apps.yahooapp.view.coupon.CouponType
import com.yahoo.apps.yahooapp.view.coupon.CouponItem
import com.yahoo.apps.yahooapp.view.coupon.TypedCouponsItem
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView
import com.yahoo.apps.yahooapp.view.util.PaddedDividerDecoration
import com.yahoo.apps.yahooapp.viewmodel.CouponViewModel
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CouponDetailsActivity : BaseSubstreamActivity(), CouponItemClickListener {

    private lateinit var couponViewModel: CouponViewModel
    private val adapter = CouponDetailsAdapter(this)

    private lateinit var headerCoupon: CouponDetailsItem

    /**
     * Shared backing list for the adapter: rebuilt by observeCoupons on each matching emission and
     * pruned by onItemClick, with the header at index 0 once loaded.
     */
    private val coupons = ArrayList<CouponDetailsItem>()

    /**
     * Holds the coupon subscription so it can be dropped before re-observing and in onDestroy.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSubstreamTitle(resources.getString(R.string.coupon_details))
        couponViewModel = ViewModelProviders.of(this, viewModelFactory).get(
            CouponViewModel::class.java
        )
        findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!.addItemDecoration(
            PaddedDividerDecoration(this, 0, false, false, 14)
        )
        findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!.adapter = adapter
        // The value is cast to CouponItem below, so callers are expected to go through newIntent,
        // which stores it under this key.
        val serializableExtra = intent.getSerializableExtra("COUPON_ITEM")
        headerCoupon = CouponDetailsItem(
            CouponDetailsAdapter.CouponViewType.HEADER_COUPON,
            serializableExtra as CouponItem
        )
        // This loading text stays visible until the first emission reaches observeCoupons, which
        // hides it.
        adapter.headerView = findViewById<AppCompatTextView>(R.id.tv_loading)
        // The header's type decides which emissions may replace the list.
        observeCoupons(headerCoupon.getType())
    }

    override fun onInitialize() {
        Analytics.event(
            "Coupon_detail",
            AnalyticsTypes.EventTrigger.SCREEN_VIEW,
            AnalyticsTypes.EventType.SCREEN_VIEW
        )
            .param("pt", "utility")
            .param("p_sec", "mail")
            .param("pct", "coupon")
            .send()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.extras
        // Instead of reusing this instance, a fresh activity is started with the new extras and
        // this one finishes, so onCreate reads the new header coupon.
        val couponIntent = Intent(this@CouponDetailsActivity, CouponDetailsActivity::class.java)
        intent?.extras?.let {
            couponIntent.putExtras(it)
        }
        startActivity(couponIntent)
        finish()
    }

    private fun observeCoupons(couponType: CouponType) {
        // Clearing first means a call from onRetry replaces the earlier subscription instead of
        // adding a second one.
        disposables.clear()
        disposables.add(
            couponViewModel.couponRepository.getCouponItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ typedCouponItems: TypedCouponsItem ->
                    if (typedCouponItems.type == CouponType.INBOX &&
                        couponType == CouponType.INBOX
                    ) {
                        coupons.clear()
                        coupons.add(0, headerCoupon)
                        // For inbox rows, saved coupons and any copy of the header are dropped.
                        // For example, header id A and stream [A, B(saved), C] give [header, C].
                        coupons.addAll(typedCouponItems
                            .coupons
                            .filterNot {
                                it.saved
                            }
                            .filterNot {
                                it.couponId == headerCoupon.couponId
                            }
                            .map {
                                CouponDetailsItem(
                                    CouponDetailsAdapter.CouponViewType.SINGLE_INBOX_COUPON,
                                    it
                                )
                            })
                    } else if (typedCouponItems.type == CouponType.GROUPON &&
                        couponType == CouponType.GROUPON
                    ) {
                        coupons.clear()
                        coupons.add(0, headerCoupon)
                        // Groupon rows are added without filtering.
                        coupons.addAll(typedCouponItems
                            .coupons
                            .map {
                                CouponDetailsItem(
                                    CouponDetailsAdapter.CouponViewType.SINGLE_TOP_COUPON,
                                    it
                                )
                            })
                    }
                    // This runs even when the type did not match, re-sending the unchanged list
                    // and still hiding the loading text.
                    adapter.setData(coupons)
                    adapter.headerView?.visibility = View.GONE
                }, {
                    // Any stream error is final: it is logged, a toast is shown and the screen
                    // closes.
                    YCrashManager.logHandledException(it)
                    Toast.makeText(
                        this,
                        getString(R.string.no_coupons_available),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                })
        )
    }

    override fun onItemClick(singleCouponItem: CouponItem, position: Int) {
        // The position must index into coupons and the item must be in the list, so stale clicks
        // after removals are ignored.
        if (!TextUtils.isEmpty(singleCouponItem.couponId) && !coupons.isEmpty() && coupons.size > position && position >= 0 && coupons.contains(singleCouponItem)) {
            couponViewModel.updateCardHidden(singleCouponItem.couponId, singleCouponItem.saved)
            // Position 0 is the header. Its hidden state is still updated, but the row stays on
            // screen.
            if (position != 0) {
                coupons.remove(singleCouponItem)
                adapter.setData(coupons)
                // The adapter gets the shortened list, then a removal notice for that single
                // position.
                adapter.notifyItemRemoved(position)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    override fun onRetry() {
        // Re-subscribes with the header's type, replacing any earlier subscription.
        observeCoupons(headerCoupon.getType())
    }

    companion object {
        fun newIntent(context: Context, coupon: CouponItem): Intent {
            val intent = Intent(context, CouponDetailsActivity::class.java)
            intent.putExtra("COUPON_ITEM", coupon)
            return intent
        }
    }
}
