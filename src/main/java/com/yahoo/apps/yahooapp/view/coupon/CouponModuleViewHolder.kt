/*
 * Shows one stream module of coupons: a horizontal, snapping list of GROUPON coupons and a
 * vertical list of at most three INBOX coupons, with a header and footer that open the
 * more-coupons screen. bind stores the CouponListSection in itemView.tag, and onItemClick reads it
 * back from there, so a click is only handled after a bind with that item type. Visibility of the
 * lists, the empty message, the no-mail label and the sign-in prompt depends on which coupon types
 * are present and on whether the user is logged in. release schedules the coupon tooltip, using
 * getAnchorView for placement.
 */
package com.yahoo.apps.yahooapp.view.coupon

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.analytics.FeatureFlags
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.ViewUtils
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager
import com.yahoo.apps.yahooapp.util.tooltip.ViewContainer
import com.yahoo.apps.yahooapp.view.base.StreamItem
import com.yahoo.apps.yahooapp.view.base.ModuleViewHolder
import com.yahoo.apps.yahooapp.view.coupon.inbox.InboxCouponAdapter
import com.yahoo.apps.yahooapp.view.coupon.morescreen.CouponMoreActivity
import com.yahoo.apps.yahooapp.view.coupon.single.SingleCouponAdapter
import com.yahoo.apps.yahooapp.view.signin.SignInPromptLayout
import com.yahoo.apps.yahooapp.view.util.HorizontalSpacingDecoration
import com.yahoo.apps.yahooapp.view.util.PageScrollTracker
import com.yahoo.apps.yahooapp.view.util.PaddedDividerDecoration
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback
import com.yahoo.apps.yahooapp.viewmodel.CouponViewModel
import io.reactivex.functions.Consumer

class CouponModuleViewHolder(
    itemView: View,
    viewModelFactory: ViewModelProvider.Factory
) : ModuleViewHolder(itemView), ViewContainer, CouponItemClickListener {
    /**
     * Each lookup uses !!, so building the holder throws NullPointerException if the inflated
     * layout lacks any of these ids.
     */
    private val inboxCouponRecycler: RecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_inbox_coupon)!!
    private val couponRecycler: RecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_coupon)!!
    private val moduleHeaderLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_module_header)!!
    private val moduleHeaderTitle: TextView = itemView.findViewById<TextView>(R.id.moduleHeaderTitle)!!
    private val moduleFooterLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.module_footer)!!
    private val moduleFooterText: TextView = itemView.findViewById<TextView>(R.id.moduleFooterText)!!
    private val labelWhenNoMailCoupon =
        itemView.findViewById<AppCompatTextView>(R.id.tv_label_when_no_mail_coupon)!!
    private val emptyInfoText = itemView.findViewById<AppCompatTextView>(R.id.tv_empty_info)!!
    private val localDealsSubTitle =
        itemView.findViewById<AppCompatTextView>(R.id.tv_type_sub_title)!!
    private val tooltip = itemView.findViewById<RelativeLayout>(R.id.tooltip)!!
    private val signInPrompt = itemView.findViewById<SignInPromptLayout>(R.id.sign_in_prompt_layout)!!
    /**
     * Set only when the context is a FragmentActivity; otherwise it stays null and onItemClick
     * skips updateCardHidden.
     */
    private var viewModel: CouponViewModel? = null
    private val couponAdapter: SingleCouponAdapter
    private val inboxAdapter: InboxCouponAdapter

    init {

        if (itemView.context is FragmentActivity) {
            // ViewModelProviders.of scopes the view model to the activity, so every holder in that
            // activity gets the same CouponViewModel instance.
            viewModel = ViewModelProviders
                .of(itemView.context as FragmentActivity, viewModelFactory)
                .get(CouponViewModel::class.java)
        }

        val padding =
            resources.getDimensionPixelSize(R.dimen.theme_default_padding)
        couponRecycler.addItemDecoration(HorizontalSpacingDecoration(padding))
        couponRecycler.layoutManager =
            LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        // Makes each fling settle on a single coupon card instead of stopping between cards.
        PagerSnapHelper().attachToRecyclerView(couponRecycler)
        couponAdapter = SingleCouponAdapter()
        couponRecycler.adapter = couponAdapter

        inboxCouponRecycler.addItemDecoration(PaddedDividerDecoration(itemView.context, 0, false, false, 14))
        inboxCouponRecycler.layoutManager =
            LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
        // This holder is the adapter's CouponItemClickListener, so clicks on inbox rows can come
        // back to onItemClick.
        inboxAdapter = InboxCouponAdapter(this)
        inboxCouponRecycler.adapter = inboxAdapter

        // The title is reused as the argument to view_more_label, so the footer's text and its
        // content description both name the module.
        val moduleTitleText = resources.getText(R.string.yahoo_mail_module_title)
        moduleHeaderTitle.text = moduleTitleText
        moduleFooterText.text =
            resources.getString(R.string.view_more_label, moduleTitleText)
        moduleFooterLayout.contentDescription =
            resources.getString(R.string.view_more_label, moduleTitleText)

        // Taps with no network connection are ignored, with nothing tracked and no screen opened.
        // The second consumer receives stream errors and drops them, so RxJava has an error
        // handler for this subscription.
        ViewUtils.clicks(moduleHeaderLayout).subscribe({
            if (AppUtils.isNetworkConnected(itemView.context)) {
                trackMoreTap("mail", adapterPosition, "mail", "inbox deal")
                openCouponMoreScreen(this)
            }
        }, HeaderClickNoOpConsumer)

        ViewUtils.clicks(moduleFooterLayout).subscribe({
            if (AppUtils.isNetworkConnected(itemView.context)) {
                // Same action as the header tap; only the last tracking label differs ("view more"
                // versus "inbox deal"), which tells the two entry points apart.
                trackMoreTap("mail", adapterPosition, "mail", "view more")
                openCouponMoreScreen(this)
            }
        }, FooterClickNoOpConsumer)

        // Registers this holder as the container for the coupon tooltip, anchored by
        // getAnchorView.
        TooltipManager.registerTrigger(TooltipManager.TipType.COUPON, this)
    }

    override fun bind(item: StreamItem, pos: Int) {
        super.bind(item, pos)
        // Any other item type returns early and leaves the views as the previous bind set them.
        if (item !is CouponListSection) {
            return
        }
        // onItemClick reads the section back from the tag.
        itemView.tag = item
        // For example, 2 GROUPON and 5 INBOX coupons put 2 cards in the horizontal list and show
        // the subtitle. With no GROUPON coupons the subtitle is hidden, but the recycler itself is
        // hidden only when the section has no coupons at all.
        val couponList = item.coupons.filter { it.type == CouponType.GROUPON }
        couponAdapter.setCoupons(couponList)
        if (couponList.isEmpty()) {
            localDealsSubTitle.visibility = View.GONE
        } else {
            localDealsSubTitle.visibility = View.VISIBLE
        }
        // The module view event and the swipe listener are added only when the flag allows. The
        // flag is notified only after the event is sent.
        if (FeatureFlags.shouldLogCouponModuleView()) {
            trackModuleView(pos, "mail")
            FeatureFlags.onCouponModuleViewLogged()
            couponRecycler.addOnScrollListener(
                CouponSwipeScrollListener(
                    pos,
                    "stream_slot_swipe",
                    "home",
                    "mail",
                    "coupon",
                    pos
                )
            )
        }
        // With no coupons of any type, both lists are hidden. Logged-in users see the expiring
        // message; others see the sign-in prompt. Returning here skips the inbox logic below.
        if (item.coupons.isEmpty()) {
            couponRecycler.visibility = View.GONE
            inboxCouponRecycler.visibility = View.GONE
            setFooterVisible(true)
            if (accountManager.isLoggedIn) {
                emptyInfoText.visibility = View.VISIBLE
                emptyInfoText.text =
                    itemView.context.getString(R.string.empty_expiring_message)
                signInPrompt.visibility = View.GONE
            } else {
                emptyInfoText.visibility = View.GONE
                showSignInPrompt()
            }
            return
        } else {
            // Both lists are shown first; the inbox list can be hidden again below when no INBOX
            // coupons exist.
            couponRecycler.visibility = View.VISIBLE
            inboxCouponRecycler.visibility = View.VISIBLE
            setFooterVisible(false)
            emptyInfoText.visibility = View.GONE
        }

        // If inbox cards present, set data on "Coupon from your inbox" recyclerview
        val inboxList = item.coupons.filter { it.type == CouponType.INBOX }.take(3)
        // take(3) keeps the first three INBOX coupons in section order, so 5 INBOX coupons show 3
        // rows.
        inboxAdapter.setCoupons(inboxList)
        // With no inbox coupons, setLabelVisibility chooses between the no-mail label and the
        // sign-in prompt based on login state.
        if (inboxList.isEmpty()) {
            inboxCouponRecycler.visibility = View.GONE
            setLabelVisibility(View.VISIBLE)
        } else {
            inboxCouponRecycler.visibility = View.VISIBLE
            setLabelVisibility(View.GONE)
        }
    }

    override fun onItemClick(singleCouponItem: CouponItem, position: Int) {
        val couponListSection = itemView.tag
        if (couponListSection is CouponListSection) {
            // The position and membership checks run against the whole section list, but the
            // removal below changes only the adapter's list. The section in the tag keeps the
            // item.
            val couponList = couponListSection.coupons as MutableList<CouponItem>
            if (couponList.isNotEmpty() && couponList.size > position && position >= 0 && couponList.contains(
                    singleCouponItem
                )
            ) {
                inboxAdapter.coupons.remove(singleCouponItem)
                inboxAdapter.notifyItemRemoved(position)
                // The view model is given the coupon's id and its saved flag.
                viewModel?.updateCardHidden(
                    singleCouponItem.couponId, singleCouponItem.saved
                )
            }
        }
    }

    /**
     * Returns null if the layout has no view with this id.
     */
    override fun getAnchorView(): View? =
        itemView.findViewById<ImageView>(R.id.tv_coupon_header_action)

    override fun unbind() {}

    /**
     * The tooltip's click listener opens the inbox URL through WebViewFallback, and only while a
     * network connection exists at tap time.
     */
    override fun release() {
        val listener = View.OnClickListener {
            if (AppUtils.isNetworkConnected(itemView.context)) {
                val webViewFallback = WebViewFallback()
                webViewFallback.openUri(
                    itemView.context, Uri.parse(
                        resources.getString(R.string.yahoo_mail_open_inbox_url)
                    )
                )
            }
        }
        TooltipManager.scheduleTip(
            TooltipManager.TipType.COUPON, tooltip,
            getAnchorView(), listener, true
        )
    }

    /**
     * Each of the three footer views gets the opposite of visible: true hides the divider, text
     * and arrow, and false shows them.
     */
    private fun setFooterVisible(visible: Boolean) {
        val moduleFooterDivider: ImageView =
            itemView.findViewById(R.id.moduleFooterDivider)!!
        ViewUtils.setVisible(moduleFooterDivider, !visible)
        val moduleFooterText: TextView =
            itemView.findViewById(R.id.moduleFooterText)!!
        ViewUtils.setVisible(moduleFooterText, !visible)

        val moduleRightArrow: ImageView = itemView.findViewById(R.id.iv_right_arrow)!!
        ViewUtils.setVisible(moduleRightArrow, !visible)
    }

    /**
     * VISIBLE is resolved by login state into the label or the sign-in prompt. Any other value is
     * applied to both views.
     */
    private fun setLabelVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            if (accountManager.isLoggedIn) {
                labelWhenNoMailCoupon.visibility = View.VISIBLE
                signInPrompt.visibility = View.GONE
            } else {
                showSignInPrompt()
            }
        } else {
            labelWhenNoMailCoupon.visibility = visibility
            signInPrompt.visibility = visibility
        }
    }

    /**
     * Each call sends another login_displayed event, so every bind that reaches this path logs it
     * again.
     */
    private fun showSignInPrompt() {
        val prompt = itemView.context.getString(R.string.sign_in_prompt_coupons)
        SignInPromptLayout.showPrompt(signInPrompt, "mail", prompt)
        signInPrompt.visibility = View.VISIBLE
        labelWhenNoMailCoupon.visibility = View.GONE
        Analytics.event("login_displayed", AnalyticsTypes.EventTrigger.SCREEN_VIEW)
            .param("p_sec", "mail")
            .send()
    }

    /**
     * Used only as error consumers for the click subscriptions, so errors from the header stream
     * are dropped.
     */
    private object HeaderClickNoOpConsumer : Consumer<Any> {
        override fun accept(t: Any?) {}
    }

    private object FooterClickNoOpConsumer : Consumer<Any> {
        override fun accept(t: Any?) {}
    }

    /**
     * The more-coupons activity is started from the holder's own context with an intent that
     * carries no extras.
     */
    private fun openCouponMoreScreen(holder: CouponModuleViewHolder) {
        val intent = Intent(holder.itemView.context, CouponMoreActivity::class.java)
        holder.itemView.context.startActivity(intent)
    }

    /**
     * bind passes the module position twice, as mPosition and as modulePosition; all other
     * arguments go straight to PageScrollTracker.
     */
    class CouponSwipeScrollListener(
        private val mPosition: Int, eventName: String, pageType: String,
        pageSection: String, section: String, modulePosition: Int?
    ) : PageScrollTracker(
        eventName, pageType, pageSection, section,
        modulePosition
    )
}
