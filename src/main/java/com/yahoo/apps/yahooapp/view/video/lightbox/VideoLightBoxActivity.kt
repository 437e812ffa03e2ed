/*
 * Runs a full-screen video lightbox: a player container, a sectioned playlist layout and an
 * up-next list, all driven by the injected VEModuleManager, which reports playback back through
 * this activity as its video listener. onCreate restores or picks the section and video. It then
 * either takes over an existing inline presentation, looked up in the shared presentations map by
 * the player id from the intent, or attaches the section layout to the manager directly. Playback
 * callbacks rebuild the up-next list and count text, while taps, swipes and star changes select
 * videos or sections and send analytics. Successful topic updates from the view model reach
 * ModelStateObserver, which pushes into a debounced subject that restarts the module. finish
 * returns the login flag and selected section index as result 105.
 */
package com.yahoo.apps.yahooapp.view.video.lightbox

import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.OrientationEventListener
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.yahoo.android.vemodule.models.VEEntity
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.view.base.BaseLoginActivity
import com.yahoo.apps.yahooapp.view.common.SnackbarUtils
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem
import com.yahoo.apps.yahooapp.view.util.BottomSpacingDecoration
import com.yahoo.apps.yahooapp.view.video.PlaylistUtils
import com.yahoo.apps.yahooapp.view.video.VideoAnalytics
import com.yahoo.apps.yahooapp.view.video.VideoPlaylistListener
import com.yahoo.apps.yahooapp.view.video.lightbox.upnext.UpNextAdapter
import com.yahoo.apps.yahooapp.view.video.lightbox.upnext.UpNextVideoItem
import com.yahoo.apps.yahooapp.view.video.topheadervideo.VideoSectionedLayout
import com.yahoo.apps.yahooapp.view.video.topheadervideo.adapter.EntityItemViewHolder
import com.yahoo.apps.yahooapp.viewmodel.TopicsViewModel
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.video.VEModuleManager
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import dagger.android.AndroidInjection
import rx.functions.Action1
import rx.subjects.PublishSubject

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class VideoLightBoxActivity : BaseLoginActivity(), VideoPlaylistListener, VideoClickListener,
        LightboxPresentation.LightboxCallbacks, EntityItemViewHolder.StarChangeListener {
    // The views of activity_video_light_box, looked up by id.
    private val sv_lightbox: android.view.ViewGroup get() = findViewById(R.id.sv_lightbox)!!
    private val fl_video_container: FrameLayout get() = findViewById(R.id.fl_video_container)!!
    private val rv_up_next: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_up_next)!!
    private val videoSectionLayout: VideoSectionedLayout get() = findViewById(R.id.videoSectionLayout)!!
    private val iv_close: View get() = findViewById(R.id.iv_close)!!


    @Inject
    lateinit var veModuleManager: VEModuleManager

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var topicsManagementViewModel: TopicsViewModel

    /**
     * Key into the companion's presentations map; -1 (the intent default) means no existing
     * presentation was handed over.
     */
    private var playerId: Long = 0

    /**
     * Set in onCreate and read through the companion's getAutoPlayManager by the scroll listeners
     * and PresentationConnectListener.
     */
    private lateinit var autoPlayManager: LightboxInlineAutoPlayManager
    /**
     * Set true only in onAccountChanged and returned to the caller by finish.
     */
    private var userLoggedIn = false
    private lateinit var orientationListener: OrientationEventListener

    private lateinit var lightboxVideoFactory: LightboxVideoFactory
    private lateinit var experienceName: String
    private lateinit var lightboxMode: String

    /**
     * Receives onNext(null) from ModelStateObserver, is debounced in onCreate before restarting
     * the module, and is completed in onDestroy.
     */
    private val publishSubject = PublishSubject.create<Void>()

    private val upNextAdapter = UpNextAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must run before the lines below, which read veModuleManager, sharedPreferences
        // and viewModelFactory.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_light_box)

        videoSectionLayout.starChangeListener = this
        videoSectionLayout.entityAdapter.holderConfig = this
        topicsManagementViewModel = ViewModelProviders.of(this, viewModelFactory)[TopicsViewModel::class.java]

        iv_close.setOnClickListener { finish() }

        // Missing extras fall back to an empty string instead of leaving the lateinit properties
        // unset.
        experienceName = intent.getStringExtra("experienceName") ?: ""
        lightboxMode = intent.getStringExtra("lightboxMode") ?: ""

        // Restores the section position under the same key that finish writes back, defaulting to
        // the first section.
        videoSectionLayout.selectedIndex = intent.getIntExtra("lightcurrentsectionPos", 0)

        lightboxVideoFactory = LightboxVideoFactory(experienceName, lightboxMode, Location(""))
        // The callback converts the sensor angle into a screen orientation and applies it unless
        // the activity is finishing or the angle maps to unknown; the listener is enabled in
        // onResume and disabled in onPause.
        orientationListener = lightboxVideoFactory.createOrientationEventListener(this) { orientation ->
            if (!isFinishing) {
                val requestedOrientation = ActivityUtil.angleToOrientation(orientation)
                if (requestedOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                    this.requestedOrientation = requestedOrientation
                }
            }
        }

        playerId = intent.getLongExtra("key_intent_player_id", -1)

        // Null when no id was passed or when the map has no entry for it, and the code below
        // handles both cases the same way.
        val presentation = if (playerId != -1L) presentations[playerId] else null

        autoPlayManager = LightboxInlineAutoPlayManager(this, presentation, this)
        autoPlayManager.muted = false

        // Scrolling the section layout makes the manager re-evaluate its presentations; a second
        // listener on the outer scroll view below does the same.
        videoSectionLayout.viewTreeObserver.addOnScrollChangedListener { getAutoPlayManager(this).updatePresentations() }

        veModuleManager.setVideoListener(this)

        videoSectionLayout.setSections(veModuleManager.playlistSections)

        // Prefers the module's current section and video. Otherwise it uses the section at
        // selectedIndex and its first video, which requires a valid index and a non-empty section,
        // because indexing and first() throw.
        var playlistSection = veModuleManager.veModule.currentSection
        if (playlistSection != null) {
            videoSectionLayout.selectSection(playlistSection)
            val currentVideo = veModuleManager.veModule.currentVideo
            if (currentVideo != null) {
                videoSectionLayout.selectVideo(currentVideo)
            }
        } else {
            playlistSection = veModuleManager.playlistSections[videoSectionLayout.selectedIndex]
            videoSectionLayout.selectSection(playlistSection)
            videoSectionLayout.selectVideo(playlistSection.videos.first())
        }

        // When options can be read from the handed-over presentation's container, the manager
        // moves playback into fl_video_container. Attaching the section layout is then deferred
        // until the new sink connects. Without options, the layout is attached and the current
        // section selected immediately.
        val options = AutoPlayManager.findInputOptions(presentation?.container)
        if (options != null) {
            val newPresentation = autoPlayManager.startManagingPresentation(fl_video_container, options)
            // The listener finishes the wiring on connect and then unregisters itself.
            newPresentation.mainSink.registerListener(PresentationConnectListener(newPresentation, this))
        } else {
            videoSectionLayout.attachManager(veModuleManager, autoPlayManager, fl_video_container)

            veModuleManager.selectSection(veModuleManager.veModule.currentSection)
        }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_up_next.layoutManager = layoutManager
        rv_up_next.addItemDecoration(
                BottomSpacingDecoration(
                        resources.getDimensionPixelSize(R.dimen.theme_default_padding)))
        rv_up_next.adapter = upNextAdapter
        sv_lightbox.viewTreeObserver.addOnScrollChangedListener {
            getAutoPlayManager(this).updatePresentations()
        }
        // View.setOnScrollChangeListener exists only from API 23, so below that level the video
        // container is not pinned while scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sv_lightbox.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                updateVideoTranslation(this, scrollY) })
        }
        VideoAnalytics.trackSlotView("lightbox", "lightbox",
                veModuleManager.veModule.currentVideo?.uuid, null, null)

        // A burst of onNext calls less than a second apart collapses into one startModule call,
        // made after a second of quiet; errors are logged as handled exceptions.
        publishSubject.debounce(1000, TimeUnit.MILLISECONDS)
                .subscribe(VideoLoadSubscriber(this), ErrorLogger)

        // The observer is bound to this activity's lifecycle, so it stops receiving updates once
        // the activity is destroyed.
        topicsManagementViewModel.unreadCountLiveData.observe(this, ModelStateObserver(this))
    }

    /**
     * Holds the activity so that each debounced emission can restart its module.
     */
    private class VideoLoadSubscriber(private val activity : VideoLightBoxActivity) : Action1<Void> {
        override fun call(t: Void?) {
            activity.veModuleManager.startModule()
        }
    }

    private object ErrorLogger : Action1<Throwable> {
        override fun call(t: Throwable) {
            YCrashManager.logHandledException(t)
        }
    }

    override fun onResume() {
        super.onResume()
        autoPlayManager.onResume()
        veModuleManager.checkYahooAppConfig()
        orientationListener.enable()
    }

    override fun onPause() {
        super.onPause()
        veModuleManager.checkYahooAppConfig()
        autoPlayManager.onPause()
        orientationListener.disable()
        // When the activity is finishing, the manager is already destroyed here; onDestroy also
        // calls onDestroy on it.
        if (isFinishing) {
            autoPlayManager.onDestroy()
        }
    }

    override fun onDestroy() {
        autoPlayManager.listener = null
        autoPlayManager.onDestroy()
        // The presentation entry is dropped only on a real finish. A configuration-change recreate
        // keeps the same intent and can still find its presentation under the same id.
        if (isFinishing) {
            val presentationId = intent.getLongExtra("key_intent_player_id", -1)
            if (presentationId != -1L) {
                presentations.remove(presentationId)
            }
        }
        super.onDestroy()
        publishSubject.onCompleted()
    }

    /**
     * Only the section is selected here; the video is selected in the layout when onVideoPlayed
     * arrives.
     */
    override fun onVideoSelected(section: VEPlaylistSection, video: VEVideoMetadata) {
        videoSectionLayout.selectSection(section)
    }

    /**
     * Builds the up-next list from the videos after the played one in the current section, then
     * appends whole following sections until at least 10 items exist. For a 5-video section where
     * index 2 was played, indices 3 and 4 are added first. If the last video was played, nothing
     * comes from this section. An unfound video gives position -1, so the whole section is added.
     */
    override fun onVideoPlayed(video: VEVideoMetadata) {
        videoSectionLayout.selectVideo(video)

        val upNextList: MutableList<VEVideoMetadata> = ArrayList()

        var currentSection: VEPlaylistSection? = veModuleManager.veModule.currentSection
        currentSection?.videos?.let { currentSectionVideos ->
            val position = currentSectionVideos.indexOfFirst { it.uuid == video.uuid }
            val nextVideoPos = if (currentSectionVideos.size > position) position + 1 else null

            nextVideoPos?.let {
                if (currentSectionVideos.size - 1 >= it) {
                    upNextList.addAll(currentSectionVideos.subList(it, currentSectionVideos.size))
                }
            }
        }

        currentSection?.let {
            // Whole sections are added at once, so the list can exceed 10. getNextSection wraps to
            // the first section, so the current section can be appended again.
            while (upNextList.size < 10) {
                currentSection = if (currentSection != null) getNextSection(currentSection!!) else null
                currentSection?.videos?.let { upNextList.addAll(it) }
            }
        }

        // The cast holds because upNextList was created as an ArrayList.
        upNextAdapter.items = ArrayList(UpNextVideoItem.UpNextVideoItemCompanion.fromVideos(upNextList as ArrayList<VEVideoMetadata>))
        upNextAdapter.notifyDataSetChanged()

        // Update the video count text on the player
        val currentSectionNew = veModuleManager.veModule.currentSection ?: return
        // One-based position; the third of 8 videos gives count 3 and totalCount 8 for
        // R.string.video_count.
        val count = PlaylistUtils.indexOfVideo(video, currentSectionNew) + 1
        val presentation = autoPlayManager.currentPresentation ?: return
        val totalCount = currentSectionNew.videos.size
        // The count text is only written while the player controls are hidden, and it is made
        // visible first if it was gone.
        if (!presentation.controlsVisible) {
            if (presentation.videoCountTextView.visibility == View.GONE) {
                presentation.setVideoCountVisible(true)
            }
            val string = presentation.context.resources.getString(R.string.video_count, count, totalCount)
            presentation.videoCountTextView.text = string
        }
    }

    /**
     * The manager is attached before the sections are set, and selection is skipped by the early
     * return when the module has no current section.
     */
    override fun onSectionsLoaded(sections: ArrayList<VEPlaylistSection>) {
        videoSectionLayout.attachManager(
                veModuleManager,
                autoPlayManager,
                fl_video_container
        )
        videoSectionLayout.setSections(sections)
        videoSectionLayout.selectSection(veModuleManager.veModule.currentSection ?: return)
    }

    /**
     * Every exit goes through here, including the close button, so the caller always gets result
     * 105 with the login flag and section position.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("INTENT_KEY_USER_LOGGED_IN", userLoggedIn)
        intent.putExtra("lightcurrentsectionPos", videoSectionLayout.selectedIndex)
        setResult(105, intent)
        super.finish()
    }

    override fun onVideoClick(video: VEVideoMetadata) {
        veModuleManager.selectVideo(video)
        autoPlayManager.updatePresentations()
        videoSectionLayout.onVideoSectionClicked()

        VideoAnalytics.trackSlotClick("lightbox", "lightbox",
                veModuleManager.veModule.currentVideo?.uuid, "hdln", null, null, 0)
    }

    /**
     * Used by onVideoPlayed to walk the sections cyclically; the section list must not be empty,
     * or first() throws.
     */
    private fun getNextSection(currentSection: VEPlaylistSection): VEPlaylistSection {
        val playlistSectionList = veModuleManager.playlistSections
        // Sections are matched by label, not by identity. An index of -1 gives 0, so the first
        // section is returned. For 3 sections with the current one at index 2, index 0 is
        // returned.
        val index = playlistSectionList.indexOfFirst { it.label == currentSection.label }
        val nextIndex = index + 1
        return if (playlistSectionList.size > nextIndex) {
            playlistSectionList[nextIndex]
        } else
            playlistSectionList.first()
    }

    /**
     * A next tap resumes playback on the module rather than selecting a video itself.
     */
    override fun onNextTapped() {
        veModuleManager.veModule.resumePlayback()
        trackClick("right", "personal_topic_tap")
    }

    /**
     * Looks up the current video by uuid in the module's video list and steps back one: index 3
     * selects index 2. At index 0, or when the video is not found, prevVideo stays null and null
     * is passed to selectVideo.
     */
    override fun onPreviousTapped() {
        val currentVideo: VEVideoMetadata? = veModuleManager.veModule.currentVideo

        var prevVideo: VEVideoMetadata? = null
        veModuleManager.veModule.videos?.let {
            val index = it.indexOfFirst { it.uuid == currentVideo?.uuid }
            val previousIndex = if (index > 0 && index < it.size) index - 1 else null
            prevVideo = previousIndex?.let { pos -> it[pos] }
        }

        veModuleManager.selectVideo(prevVideo)

        trackClick("left", "personal_topic_tap")
    }

    /**
     * A right swipe moves to the next section and a left swipe to the previous one, clamped at
     * both ends without wrapping. With 4 sections and the current one at index 3, a right swipe
     * reselects index 3. The current section's label must be among the sections, since an index of
     * -1 reaches the get unchanged.
     */
    override fun onSwipe(isLeftSwipe: Boolean) {
        val sections = veModuleManager.veModule.playlistSections
        val currentSection = veModuleManager.veModule.currentSection
        if (currentSection != null) {
            var index = sections.indexOfFirst { section -> section.label == currentSection.label }
            when {
                (!isLeftSwipe && index >= 0 && sections.size - 1 > index) -> index++
                (isLeftSwipe && sections.size > index && index >= 1) -> index--
            }
            veModuleManager.selectSection(sections[index])
        }

        if (isLeftSwipe)
            trackClick("left", "personal_topic_swipe")
        else
            trackClick("right", "personal_topic_swipe")
    }

    /**
     * Refreshes the manager's cookies, stores the user id and follows the client namespaces; the
     * flag makes finish report a login.
     */
    override fun onAccountChanged(username: String) {
        veModuleManager.addCookies()
        sharedPreferences.edit().putString("USER_YID", username).apply()
        userLoggedIn = true
        topicsManagementViewModel.followTopics(TopicsConfig.getClientNamespaces())
    }

    override fun onAccountAvailable() {}

    override fun onAccountLogout() {}

    override fun onNoAccount() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 106 restarts the module only when the result carries the topics-modified flag; a
        // missing intent counts as not modified.
        if (requestCode == 106) {
            val isTopicsListModified = data?.getBooleanExtra("topics_management_modified", false) ?: false
            if (isTopicsListModified) {
                veModuleManager.startModule()
            }
        }
    }

    override fun onTopicsLoaded() {

    }

    override fun onPlaylistError() {}

    // Utilities to track clicks
    private fun trackClick(item: String, action: String) {
        Analytics.event(action)
                .param("pt", "lightbox")
                .param("sec", "top-video")
                .param("cpos", 0)
                .param("slk", veModuleManager.veModule.currentVideo?.uuid)
                .param("elm", item)
                .send()
    }

    companion object {
        /**
         * Shared by all instances and keyed by player id; the activity only reads and removes
         * entries, and getPresentations returns this live map, not a copy.
         */
        private val presentations = HashMap<Long, VideoPresentation>()

        fun getPresentations(): HashMap<Long, VideoPresentation> {
            return presentations
        }

        /**
         * Exposes the private instance field to the nested classes and scroll listeners.
         */
        fun getAutoPlayManager(activity: VideoLightBoxActivity): LightboxInlineAutoPlayManager {
            return activity.autoPlayManager
        }

        fun getPublishSubject(activity: VideoLightBoxActivity): PublishSubject<Void> {
            return activity.publishSubject
        }

        // Keeps the video container pinned to the top once the scroll view scrolls past it
        fun updateVideoTranslation(activity: VideoLightBoxActivity, scrollY: Int) {
            // The container is looked up inside sv_lightbox, and the !! throws if it is not there.
            val videoContainer: FrameLayout = activity.sv_lightbox.findViewById(R.id.fl_video_container)!!
            var parent: View = videoContainer
            var videoUpperEndY = parent.top

            // Sum the tops up the view tree to get the offset inside the scroll content
            while (parent.parent != null && parent.parent != activity.sv_lightbox.getChildAt(0)) {
                parent = parent.parent as View
                videoUpperEndY += parent.top
            }

            // With the container 300 px into the scroll content and scrollY 450, translationY is
            // 150, so the container moves down exactly as far as it scrolled past and stays at the
            // top. With scrollY 200, the value is negative and the branch below resets it.
            val translationY = (scrollY - videoUpperEndY).toFloat()

            if (translationY > 0) {
                videoContainer.translationY = translationY
                videoContainer.translationZ = 1F //draw above the views that follow it
                videoContainer.invalidate() //invalidate to update stacking order
            } else {
                videoContainer.translationY = 0F
                videoContainer.translationZ = 0F
            }
        }
    }

    /**
     * Builds a topics item from the entity, using the first image's URL when there is one. It
     * counts that item as followed or unfollowed depending on the star state, then sends the
     * follow or unfollow analytics event.
     */
    override fun onStarChanged(view: View, entity: VEEntity, selected: Boolean) {
        val image = entity.images.getOrNull(0)?.url
        val itemToTrack = TopicsBaseItem(entity.id,
                TopicsConfig.getType(entity.type),
                entity.longName,
                entity.shortName,
                image ?: "",
                selected,
                TopicsConfig.getNamespace(entity.type),
                false,
                0x100)

        if (selected) {
            topicsManagementViewModel.countFollowedItems(listOf(itemToTrack))
        } else {
            topicsManagementViewModel.countUnfollowedItems(listOf(itemToTrack))
        }

        val sec = TopicsConfig.getNamespace(entity.type)
        val subsec = entity.type
        val slk = entity.longName

        Analytics.event(if(selected) "topic_follow" else "topic_unfollow")
                .param("p_sec", "topic")
                .param("p_subsec", "topic_selection")
                .param("sec", sec)
                .param("subsec", subsec)
                .param("slk", slk)
                .param("origin", "lightbox")
                .send()

    }

    override fun onVideoCompleted(video: VEVideoMetadata) {}

    /**
     * Null events and non-success statuses are ignored. A success whose data is not 5002 triggers
     * the debounced module restart, while 5002 shows the error_more_no_of_celebrities snackbar
     * instead.
     */
    class ModelStateObserver(private val activity: VideoLightBoxActivity) : Observer<Resource<*>> {
        override fun onChanged(event: Resource<*>?) {
            when (event?.status ?: return) {
                Resource.Status.SUCCESS ->
                    // Topic Followed
                    if (event.data == null || event.data != 5002) {
                        getPublishSubject(activity).onNext(null)
                    } else {
                        SnackbarUtils.showSnackbar(
                                activity.sv_lightbox,
                                null,
                                activity.getString(R.string.error_more_no_of_celebrities),
                                Snackbar.LENGTH_SHORT,
                                false
                        )
                    }
                else -> {
                }
            }
        }
    }

    /**
     * Waits for the sink of the taken-over presentation to connect, then attaches the section
     * layout to the manager and syncs the section and current video through onVideoPlayed.
     */
    class PresentationConnectListener(private val presentation: InlineVideoPresentation, private val activity: VideoLightBoxActivity) : VideoSink.Listener.Base() {
        override fun onConnected(sink: VideoSink) {
            super.onConnected(sink)
            activity.findViewById<VideoSectionedLayout>(R.id.videoSectionLayout)!!.attachManager(
                    activity.veModuleManager,
                    getAutoPlayManager(activity),
                    activity.findViewById<FrameLayout>(R.id.fl_video_container)!!
            )
            activity.veModuleManager.veModule.currentSection?.let {
                activity.findViewById<VideoSectionedLayout>(R.id.videoSectionLayout)!!.selectSection(it) }

            activity.veModuleManager.veModule.currentVideo?.let { activity.onVideoPlayed(it) }

            // Unregistering makes this wiring run only once per presentation.
            presentation.mainSink.unregisterListener(this)
        }
    }
}
