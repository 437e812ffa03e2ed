/*
 * Shows a scrolling video home list with a "my channel" row of playlist sections, requesting more
 * videos as the user scrolls and driving two autoplay managers. VEModuleManager supplies the
 * sections and reports selection and playback back to this fragment, which forwards them to the
 * channel view holder found through the adapter. Module cookies are reset on create and show and
 * removed on hide. Tapping an inline presentation hands it to the lightbox activity through a
 * shared map and request code 105, and the result rebinds the channel row and restores the chosen
 * section. Views are looked up through a cache that is emptied when the view is destroyed.
 */
package com.yahoo.apps.yahooapp.view.home.adapter

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.InsetsUtil
import com.yahoo.apps.yahooapp.util.InteractionListener
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager
import com.yahoo.apps.yahooapp.util.tooltip.ViewContainer
import com.yahoo.apps.yahooapp.view.home.BaseHomeFragment
import com.yahoo.apps.yahooapp.view.video.PlaylistUtils
import com.yahoo.apps.yahooapp.view.video.VideoAnalytics
import com.yahoo.apps.yahooapp.view.video.VideoPlaylistListener
import com.yahoo.apps.yahooapp.view.video.autoplay.InlineVideoAutoPlay
import com.yahoo.apps.yahooapp.view.video.autoplay.VideoSectionsItem
import com.yahoo.apps.yahooapp.view.video.lightbox.VideoLightBoxActivity
import com.yahoo.apps.yahooapp.view.video.topheadervideo.VideoSectionedLayout
import com.yahoo.apps.yahooapp.video.HomeAutoPlayManager
import com.yahoo.apps.yahooapp.video.VEModuleManager
import com.yahoo.apps.yahooapp.viewmodel.VideoHomePresenter
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation
import java.util.HashMap

/**
 * Acts as its own video listener, presentation click listener and tooltip container, so the
 * managers it builds call back into it.
 */
class VideoTabFragment : BaseHomeFragment(), ViewContainer, InteractionListener,
    InlineVideoAutoPlay.OnPresentationClickListener, VideoPlaylistListener {

    /**
     * Built in initContent; methods that use it assume initContent has already run.
     */
    lateinit var videoListAdapter: HomeAdapter
    /**
     * This and veModuleManager must be assigned before onCreate, which calls both at once.
     */
    lateinit var videoHomeModuleLoader: VideoHomePresenter
    lateinit var veModuleManager: VEModuleManager
    /**
     * Both autoplay managers are built in onCreate and handed to HomeAdapter; the lifecycle
     * methods forward resume, pause and destroy to each.
     */
    private lateinit var autoPlayManager: HomeAutoPlayManager
    private lateinit var channelAutoPlayManager: InlineVideoAutoPlay

    /**
     * Start index of the last requested video page, growing by 10 per page: 0, 10, 20.
     */
    private var videoOffset = 0

    /**
     * Created lazily by getCachedView, mapping a view id to its looked-up view, and emptied in
     * onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    val emptyStateLiveData = MutableLiveData<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removing before adding resets the module's cookies rather than stacking a second set;
        // onShow repeats the same pair.
        veModuleManager.removeCookies()
        veModuleManager.addCookies()
        // Registers before anything loads, so section and playback callbacks reach this fragment.
        veModuleManager.setVideoListener(this)
        // Requests the first page, at offset 0.
        videoHomeModuleLoader.selectVideo(videoOffset)
        autoPlayManager = HomeAutoPlayManager(context, this)
        channelAutoPlayManager = InlineVideoAutoPlay(context, this, this)
        InsetsUtil.setup(activity)
        TooltipManager.loadEligibleTips(false)
    }

    override fun initContent(contentView: View) {
        super.initContent(contentView)
        // The adapter takes both autoplay managers, so onCreate must have built them first.
        videoListAdapter = HomeAdapter(autoPlayManager, channelAutoPlayManager, this)
        val sections = veModuleManager.playlistSections
        // Sections already loaded before the view existed are shown at once; otherwise the row
        // fills in through onSectionsLoaded.
        if (sections.isNotEmpty()) {
            videoListAdapter.updateMyChannel(VideoSectionsItem(sections))
        }
        contentView.findViewById<RecyclerView>(R.id.rv_video_list)!!.adapter = videoListAdapter
        contentView.findViewById<RecyclerView>(R.id.rv_video_list)!!.layoutManager = LinearLayoutManager(context)
        contentView.findViewById<RecyclerView>(R.id.rv_video_list)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                // Request the next batch of videos once the list is scrolled past the current offset's threshold
                if (firstVisibleItemPosition > videoOffset + 10 - 5) {
                    // Example: at offset 0 the threshold is 5, so first visible position 6 moves
                    // the offset to 10 and requests the page at 10; the next request comes at
                    // position 16. At most one page is requested per scroll callback.
                    videoOffset += 10
                    videoHomeModuleLoader.selectVideo(videoOffset)
                }
                // Every scroll step re-evaluates which inline players should play.
                refreshPresentations()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val sharedPreferences = ComponentHolder.component.sharedPreferences
                // Autoplay is set to 0 while the list is dragging or settling, and restored from
                // the stored yapp_video_autoplay value (default 1) once it is idle.
                autoPlayManager.setAutoplayNetworkPreference(
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        sharedPreferences.getInt("yapp_video_autoplay", 1)
                    } else {
                        0
                    }
                )
            }
        })
        // Layout passes also re-evaluate the playing cards, since items added or resized raise no
        // scroll event.
        contentView.findViewById<RecyclerView>(R.id.rv_video_list)!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                refreshPresentations()
            }
        })
    }

    override fun getLayoutResId(): Int = R.layout.fragment_video_tab

    override fun requiresLogin(): Boolean = false

    override fun loadData() {
        // Resumes both autoplay managers, which onPause pauses again.
        autoPlayManager.onResume()
        channelAutoPlayManager.onResume()
    }

    override fun onResume() {
        super.onResume()
        // The screen-view event is sent on every resume, not only on first display.
        veModuleManager.checkYahooAppConfig()
        Analytics.event("Video_Screen", AnalyticsTypes.EventTrigger.SCREEN_VIEW, AnalyticsTypes.EventType.SCREEN_VIEW)
            .param("pt", "home")
            .param("p_sec", "watch")
            .send()
    }

    override fun onPause() {
        super.onPause()
        autoPlayManager.onPause()
        channelAutoPlayManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        autoPlayManager.onDestroy()
        channelAutoPlayManager.onDestroy()
        // The module is released after both autoplay managers are torn down.
        veModuleManager.release()
    }

    override fun onRetry() {
        super.onRetry()
        // Cookies are re-added only when no sections have arrived, and the first page is requested
        // again only when nothing has loaded at offset 0, so a retry after partial loading does
        // not request pages twice.
        if (veModuleManager.playlistSections.size == 0) {
            veModuleManager.addCookies()
        }
        if (videoOffset == 0 && videoListAdapter.itemCount == 0) {
            videoHomeModuleLoader.selectVideo(videoOffset)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding or showing re-evaluates only the home autoplay cards; the channel manager is left
        // as is.
        autoPlayManager.updatePresentations()
    }

    override fun onShow() {
        super.onShow()
        veModuleManager.removeCookies()
        veModuleManager.addCookies()
        accountManager.refreshAccountState()
    }

    override fun resetToolbar() {
        // Returns early when detached, since inflating the header and reading resources need an
        // activity.
        if (activity == null) return
        val toolbarHost = navigationListener
        val toolbar = toolbarHost?.getToolbar()
        val headerView = layoutInflater.inflate(R.layout.header_logo, null)

        // Clearing the header container first keeps repeated calls from stacking logo views.
        toolbar?.findViewById<FrameLayout>(R.id.fl_aol_header)?.removeAllViews()
        toolbar?.findViewById<FrameLayout>(R.id.fl_aol_header)?.addView(headerView)
        toolbar?.setBackgroundColor(resources.getColor(R.color.header))
    }

    override fun onVideoSelected(section: VEPlaylistSection, video: VEVideoMetadata) {
        val recyclerView = getCachedView(R.id.rv_video_list) as RecyclerView?
        val myChannelHolder = videoListAdapter.findMyChannelViewHolder(recyclerView)
        // If no channel view holder is found, the update is skipped.
        myChannelHolder?.bindSection(section)
    }

    override fun onVideoPlayed(video: VEVideoMetadata) {
        val recyclerView = getCachedView(R.id.rv_video_list) as RecyclerView?
        val myChannelHolder = videoListAdapter.findMyChannelViewHolder(recyclerView)
        myChannelHolder?.bindVideo(video)
        // The position counter is updated even when no holder is found.
        updateVideoPosition(video)
    }

    override fun onSectionsLoaded(sections: ArrayList<VEPlaylistSection>) {
        videoListAdapter.updateMyChannel(VideoSectionsItem(sections))
        (getCachedView(R.id.rv_video_list) as RecyclerView).scrollToPosition(0)
        // The tip is scheduled after TOOLTIP_DELAY (2000 ms) and dropped if by then the activity
        // is gone or the fragment is not visible.
        if (TooltipManager.isEligible(TooltipManager.TipType.CUSTOMIZE_BOTTOM_TABS)) {
            val handler = Handler()
            handler.postDelayed ({
                if (!AppUtils.Helpers.isActivityAlive(activity) || !isVisible) {
                    return@postDelayed
                }
                val clickListener = NoOpClickListener
                // The same tooltip layout is passed as both the tip's container and its second
                // view argument.
                TooltipManager.scheduleTip(TooltipManager.TipType.CUSTOMIZE_BOTTOM_TABS, getCachedView(R.id.tooltip) as RelativeLayout, getCachedView(R.id.tooltip) as RelativeLayout?, clickListener, false)
            }, TOOLTIP_DELAY)
        }
    }

    override fun onPresentationClick(presentation: InlineVideoPresentation) {
        // The module is released before the lightbox opens; onActivityResult registers this
        // fragment as its listener again.
        veModuleManager.release()
        val context = context
        val videoPresentation = presentation as VideoPresentation
        val sectionLayout = getCachedView(R.id.videoSectionLayout) as VideoSectionedLayout?
        val position = sectionLayout?.selectedIndex ?: 0
        val intent = Intent(context, VideoLightBoxActivity::class.java)
        if (videoPresentation != null && videoPresentation.player != null) {
            val info = videoPresentation.player
            if(info != null) {
                val id = info.uniqueID
                intent.putExtra("key_intent_player_id", id)
                // The presentation reaches the lightbox through its shared map, keyed by the
                // player's unique ID that travels in the intent.
                VideoLightBoxActivity.getPresentations()[id] = videoPresentation
            }
        }
        intent.putExtra("lightcurrentsectionPos", position)
        intent.putExtra("experienceName", videoPresentation?.experienceName)
        intent.putExtra("lightboxMode", videoPresentation?.lightboxVideosMode)
        // Request code 105 is matched in onActivityResult.
        startActivityForResult(intent, 105)
        var videoId: String? = null
        val metadata = veModuleManager.veModule.currentVideo
        if (metadata != null) {
            videoId = metadata.uuid
        }
        var sectionId: String? = null
        val section = veModuleManager.veModule.currentSection
        if (section != null) {
            sectionId = section.label
        }
        // videoId and sectionId stay null when the module has no current video or section.
        VideoAnalytics.trackSlotClick("watch", "your-channel", videoId, "hdln", null, sectionId, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Returning from the video lightbox
            105 -> {
                // Registers again after the release done before the lightbox opened.
                veModuleManager.setVideoListener(this)
                val sections = veModuleManager.playlistSections
                videoListAdapter.updateMyChannel(VideoSectionsItem(sections))
                // The channel row's section layout is attached again to the holder's managers and
                // rebound to the module's current section and video, then its section list is
                // redrawn.
                videoListAdapter.findMyChannelViewHolder(getCachedView(R.id.rv_video_list) as RecyclerView?)?.let { myChannelViewHolder ->
                    myChannelViewHolder.itemView.findViewById<VideoSectionedLayout>(R.id.videoSectionLayout)!!
                        .attachManager(myChannelViewHolder.playlistManager, myChannelViewHolder.autoPlayManager,
                            myChannelViewHolder.videoContainer)
                    myChannelViewHolder.bindSection(myChannelViewHolder.playlistManager.veModule.currentSection)
                    myChannelViewHolder.playlistManager.veModule.currentVideo?.let { myChannelViewHolder.bindVideo(it) }
                    myChannelViewHolder.itemView.findViewById<VideoSectionedLayout>(R.id.videoSectionLayout)?.sectionAdapter?.notifyDataSetChanged()
                }
                val video = veModuleManager.veModule.currentVideo
                video?.let { updateVideoPosition(video) }
                // The lightbox sends the section index back under the key it was given; a null
                // result intent skips the restore, while a result without the key gives 0.
                val currentVideoSectionPos = data?.getIntExtra("lightcurrentsectionPos", 0)
                if (currentVideoSectionPos != null) {
                    // getOrNull skips an index outside the current sections, such as 5 when only 3
                    // exist.
                    val section = veModuleManager.playlistSections.getOrNull(currentVideoSectionPos)
                    if (section != null) {
                        (getCachedView(R.id.videoSectionLayout) as VideoSectionedLayout).selectedIndex = currentVideoSectionPos
                        (getCachedView(R.id.videoSectionLayout) as VideoSectionedLayout).selectSection(section)
                        val videos = section.videos
                        if (videos != null) {
                            // The first video of the restored section is selected, if it has any.
                            val firstVideo = videos.firstOrNull()
                            if (firstVideo != null) {
                                (getCachedView(R.id.videoSectionLayout) as VideoSectionedLayout).selectVideo(firstVideo)
                            }
                        }
                        veModuleManager.selectSection(section)
                    }
                }
            }
            // Topic and category screens report changes through one flag, and the module restarts
            // only when it is true.
            TOPIC_MANAGEMENT_REQUEST_CODE, CATEGORY_MANAGEMENT_REQUEST_CODE -> {
                val isModified = data?.getBooleanExtra("topics_management_modified", false) ?: false
                if (isModified) {
                    veModuleManager.startModule()
                }
            }
        }
    }

    /**
     * Shows a 1-based position. A video at index 2 of an 8-video section gives updateVideoCount(3, 8).
     * Nothing is shown when no section is current.
     */
    private fun updateVideoPosition(video: VEVideoMetadata) {
        val section = veModuleManager.veModule.currentSection ?: return
        val position = PlaylistUtils.indexOfVideo(video, section) + 1
        channelAutoPlayManager.presentation.updateVideoCount(position, section.videos.size)
    }

    override fun onHide() {
        veModuleManager.removeCookies()
    }

    override fun onDone(key: String) {
        // Records the decline; commit writes it synchronously.
        val sharedPreferences = ComponentHolder.component.sharedPreferences
        val editor = sharedPreferences.edit()
        editor.putBoolean("video_first_user_declined", true)
        editor.commit()
    }

    override fun onDismissed(key: String) {
    }

    /**
     * Reloading restarts the whole module.
     */
    override fun refreshData() = veModuleManager.startModule()

    override fun onVideoCompleted(video: VEVideoMetadata) {
    }

    override fun release() {
        val clickListener = NoOpTooltipClickListener
        TooltipManager.scheduleTip(TooltipManager.TipType.CUSTOMIZE_BOTTOM_TABS, getCachedView(R.id.tooltip) as RelativeLayout, getAnchorView(), clickListener, false)
    }

    override fun getAnchorView(): View? {
        TODO("FIXME: Specify avatar icon")
    }

    /** Called by the host when the signed-in user changes: the playing cards are laid out again. */
    fun refreshContent() {
        refreshPresentations()
    }

    private fun refreshPresentations() {
        // Channel presentations are refreshed before the home list's.
        channelAutoPlayManager.updatePresentations()
        autoPlayManager.updatePresentations()
    }

    /**
     * Returns a cached lookup when present; otherwise it searches the current view and caches the
     * result. With no view it returns null without caching, and a null lookup is stored but
     * searched again on the next call.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val view = viewCache?.get(id)
        if (view != null) {
            return view
        }
        val v = getView() ?: return null
        val retrieved = v.findViewById<View>(id)
        viewCache?.put(id, retrieved)
        return retrieved
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps the cache from returning views of a destroyed hierarchy once the
        // view is created again.
        clearViewCache()
    }

    companion object {
        /**
         * Result codes for the topic and category management screens, handled alongside the
         * lightbox's 105 in onActivityResult.
         */
        const val TOPIC_MANAGEMENT_REQUEST_CODE = 106
        const val CATEGORY_MANAGEMENT_REQUEST_CODE = 102
        /**
         * Delay in milliseconds before the bottom-tab tooltip is scheduled.
         */
        const val TOOLTIP_DELAY = 2000L
    }
}
