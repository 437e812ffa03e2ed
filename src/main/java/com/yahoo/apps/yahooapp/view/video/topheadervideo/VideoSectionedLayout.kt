/*
 * A vertical video header that shows the current video's title, time, provider and optional
 * description, plus a horizontal row of playlist sections and an optional entity row. Styled
 * attributes read once in the constructor fix the theme and which parts are hidden. The section
 * adapter reports taps back through onSectionClick, which drives both the local selection and the
 * attached VEModuleManager. The host must call attachManager before section selection or analytics
 * can reach the module, and it calls selectVideo to fill the text views. Share and comment taps
 * are throttled Rx click streams that read currentVideo and send slot-click analytics.
 */
package com.yahoo.apps.yahooapp.view.video.topheadervideo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.DateTimeUtils
import com.yahoo.apps.yahooapp.video.VEModuleManager
import com.yahoo.apps.yahooapp.view.base.StreamItem
import com.yahoo.apps.yahooapp.view.canvass.CanvassManager
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsManagementActivity
import com.yahoo.apps.yahooapp.view.util.HorizontalSpacingDecoration
import com.yahoo.apps.yahooapp.view.video.VideoAnalytics
import com.yahoo.apps.yahooapp.view.video.topheadervideo.adapter.EntityAdapter
import com.yahoo.apps.yahooapp.view.video.topheadervideo.adapter.EntityItemViewHolder
import com.yahoo.apps.yahooapp.view.video.topheadervideo.section.SectionAdapter
import com.yahoo.apps.yahooapp.view.video.topheadervideo.section.SectionItem
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Implements SectionAdapter.SectionListener so the section row's taps return here.
 */
public class VideoSectionedLayout: LinearLayout, SectionAdapter.SectionListener {

    // The views of lightbox_top_video_layout, looked up by id.
    private val tv_video_title: android.widget.TextView get() = findViewById(R.id.tv_video_title)!!
    private val tv_video_description: android.widget.TextView get() = findViewById(R.id.tv_video_description)!!
    private val tv_timestamp: android.widget.TextView get() = findViewById(R.id.tv_timestamp)!!
    private val tv_provider: android.widget.TextView get() = findViewById(R.id.tv_provider)!!
    private val iv_down_arrow: View get() = findViewById(R.id.iv_down_arrow)!!
    private val iv_share: View get() = findViewById(R.id.iv_share)!!
    private val iv_comment: View get() = findViewById(R.id.iv_comment)!!
    private val ll_up_next: View get() = findViewById(R.id.ll_up_next)!!
    /**
     * Each getter calls findViewById on every access, and the !! throws if the inflated layout
     * lacks that id.
     */
    private val rv_entities: RecyclerView get() = findViewById(R.id.rv_entities)!!

    private lateinit var sectionRecyclerView: RecyclerView

    private var videoManager: VEModuleManager? = null

    private val appConfig: AppConfig = ComponentHolder.component.appConfig

    /**
     * The adapter is built with this view as its listener, so taps on section items come back to
     * onSectionClick.
     */
    val sectionAdapter: SectionAdapter = SectionAdapter(this, appConfig)
    val entityAdapter: EntityAdapter = EntityAdapter()

    internal lateinit var starChangeListener: EntityItemViewHolder.StarChangeListener
    /**
     * Set from selectSection by looking up the playlist, then overwritten in onSectionClick from
     * the adapter's index.
     */
    var selectedIndex: Int = 0

    /**
     * Set only by selectVideo; share and comment read it, so before the first selectVideo they see
     * null fields.
     */
    private var currentVideo: VEVideoMetadata? = null

    private var isDescriptionExpanded = false
    private var hideVideoDescription = true
    private var hideEntities = true
    private var lightTheme = true
    private var hideUpNext = true
    private var lightbox = false

    @JvmOverloads
    public constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
        // Inflation must come first, because every view getter above looks up ids inside this
        // inflated tree.
        LayoutInflater.from(context).inflate(R.layout.lightbox_top_video_layout, this, true)

        // Without attrs, the field defaults stay in effect: every part hidden, light theme, not
        // lightbox.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoSectionedLayout)
            hideVideoDescription = typedArray.getBoolean(R.styleable.VideoSectionedLayout_hideVideoDescription, true)
            hideEntities = typedArray.getBoolean(R.styleable.VideoSectionedLayout_hideEntities, true)
            lightTheme = typedArray.getBoolean(R.styleable.VideoSectionedLayout_lightTheme, true)
            hideUpNext = typedArray.getBoolean(R.styleable.VideoSectionedLayout_hideUpNext, true)
            lightbox = typedArray.getBoolean(R.styleable.VideoSectionedLayout_lightbox, false)
            typedArray.recycle()
        }

        if (lightTheme) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.solid_white))
            tv_video_title.setTextColor(ContextCompat.getColor(context, R.color.lightbox_light_bg))
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.black1))
            tv_video_title.setTextColor(ContextCompat.getColor(context, R.color.solid_white))
        }

        var sectionLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        sectionRecyclerView = findViewById(R.id.rv_sections)!!
        sectionRecyclerView.layoutManager = sectionLayoutManager
        sectionRecyclerView.adapter = sectionAdapter
        sectionRecyclerView.addItemDecoration(HorizontalSpacingDecoration(resources.getDimensionPixelSize(R.dimen.theme_default_padding)))

        // When the description is hidden, the arrow is removed, so setDescriptionExpanded can
        // never run and updateVideoInfo skips the description text.
        if (hideVideoDescription) {
            iv_down_arrow.visibility = View.GONE
        } else {
            iv_down_arrow.setOnClickListener {
                setDescriptionExpanded(!isDescriptionExpanded)
            }
        }

        if (hideUpNext) {
            ll_up_next.visibility = View.GONE
        } else {
            ll_up_next.visibility = View.VISIBLE
        }

        // The entity adapter always exists but is attached to rv_entities only when entities are
        // shown.
        if (!hideEntities) {
            val entityLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rv_entities.layoutManager = entityLayoutManager
            rv_entities.adapter = entityAdapter
            rv_entities.addItemDecoration(HorizontalSpacingDecoration(resources.getDimensionPixelSize(R.dimen.theme_default_padding)))
        }

        // throttleFirst lets the first click through and drops further clicks for 500 ms. The
        // shared text is the canonical URL with a vid query parameter holding the video uuid.
        RxView.clicks(iv_share).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, currentVideo?.title)
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    Uri.parse(currentVideo?.canonicalUrl).buildUpon().appendQueryParameter("vid", currentVideo?.uuid).build().toString())
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            context.startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.share_title)))
            // The same click reports the element as lightboxshare or share, depending on the
            // lightbox attribute.
            val action = if (lightbox) "lightboxshare" else "share"
            trackClick(action)
        }, {
            YCrashManager.logHandledException(Exception("Crash on top video share click"))
        })

        // The comment icon is wired only when comments are enabled. An empty uuid is passed when
        // no video is selected.
        if (appConfig.isCommentsEnabled) {
            val canvassManager: CanvassManager = ComponentHolder.component.canvassManager
            RxView.clicks(iv_comment).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
                // The cast requires that this view was created with an Activity context.
                canvassManager.showCanvass(context as Activity, canvassManager.buildCanvassParams(currentVideo?.uuid ?: "", "yahoo_content"))
                trackClick("comment")
            }, {
                YCrashManager.logHandledException(Exception("Crash on top video share click"))
            })
        } else {
            iv_comment.visibility = View.GONE
        }

        sectionRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is RecyclerView's idle state, so one swipe event is sent each time the
                // section row comes to rest.
                if (newState == 0) {
                    val pt = if (lightbox) "lightbox" else "watch"
                    Analytics.event("personal_topic_swipe").param("pt", pt).send()
                }
            }
        })
    }

    /**
     * Until this runs, videoManager is null, so section selection and trackClick send nothing to
     * the module.
     */
    public fun attachManager(videoManager: VEModuleManager, autoPlayManager: AutoPlayManager<*>, rootViewGroup: FrameLayout) {
        this.videoManager = videoManager
        val inputOptions = InputOptions.builder()
                .experienceName("feed-content")
                .experienceType(appConfig.getVeModuleExperienceType())
                .lightboxVideosMode("cont-play")
                .imageScaleType(ImageView.ScaleType.CENTER_CROP)
                .continuousPlayEnabled(true)
        // The options request continuous play, center-cropped images and the "feed-content"
        // experience for the autoplay manager attached under rootViewGroup.
        videoManager.attachAutoPlayManager(autoPlayManager, rootViewGroup, inputOptions)
    }

    public fun setSections(sections: ArrayList<VEPlaylistSection>) {
        // Converts the playlist sections to section items and hands them to the adapter as stream
        // items.
        sectionAdapter.setItems(SectionItem.SectionItemCompanion.fromSections(sections) as MutableList<StreamItem>)
    }

    public fun selectSection(selectedSection: VEPlaylistSection?) {
        // A null argument falls back to the module's current section. If that is also null,
        // nothing changes.
        val section = selectedSection ?: videoManager?.veModule?.currentSection ?: return
        val sections = videoManager?.playlistSections
        // indexOf gives -1 for a section not in the list. 0 is used only when the manager or its
        // list is null.
        selectedIndex = sections?.indexOf(section) ?: 0

        sectionAdapter.scrollToSection(sectionRecyclerView, section)
    }

    /**
     * A topic tap first moves the row locally, then tells the module, then records the index. An
     * edit-icon tap opens topic management instead. Other section types do nothing.
     */
    public override fun onSectionClick(section: VEPlaylistSection?, sectionType: SectionAdapter.SectionType, index: Int) {
        if (sectionType == SectionAdapter.SectionType.SECTION_TOPIC) {
            selectSection(section)

            videoManager?.selectSection(section)

            // This replaces the value selectSection just stored. For example, a tap reported at
            // index 3 stores 2.
            selectedIndex = index - 1

            // The first video is shown here only when the module still has no current section
            // after the selection, and only if the tapped section has videos.
            if (videoManager?.veModule?.currentSection == null && section != null) {
                val videos = section.videos
                if (videos != null) {
                    val firstVideo = videos.firstOrNull()
                    if (firstVideo != null) {
                        selectVideo(firstVideo)
                    }
                }
            }

            nudgeSections()

            val pTopicName = section?.label
            if (lightbox) {
                // Lightbox taps are tracked with section and slot "lightbox"; otherwise they use
                // "watch" and "your-channel", along with the topic label and the tapped index.
                VideoAnalytics.trackPersonalTopicTap("lightbox", "lightbox", pTopicName, index)
            } else {
                VideoAnalytics.trackPersonalTopicTap("watch", "your-channel", pTopicName, index)
            }
        } else if (sectionType == SectionAdapter.SectionType.SECTION_EDIT_ICON) {
            TopicsManagementActivity.Launcher.startForResult(context, false)
        }
    }

    /**
     * A video was picked from a section's list: the sections row follows the module's current
     * section.
     */
    fun onVideoSectionClicked() {
        // Passing null makes selectSection follow whatever section the module now reports as
        // current.
        selectSection(null)
        nudgeSections()
    }

    /**
     * Scrolls the sections list by one pixel and back again.
     */
    private fun nudgeSections() {
        // A one-pixel move right and back, which normally leaves the row's offset unchanged.
        sectionRecyclerView.scrollBy(1, 0)
        sectionRecyclerView.scrollBy(-1, 0)
    }

    /**
     * Stores the video for the share and comment handlers before filling the text views from it.
     */
    fun selectVideo(video: VEVideoMetadata) {
        currentVideo = video
        updateVideoInfo(video)
    }

    private fun updateVideoInfo(it: VEVideoMetadata) {
        tv_video_title.text = AppUtils.Helpers.stripHtml(it.title ?: "")
        // The second argument is 1 * 60 * 1000 = 60000 ms, one minute.
        tv_timestamp.text = DateTimeUtils.getRelativeTimeSpan(it.providerPublishTime.time, 1 * 60 * 1000L)
        if (!hideVideoDescription) {
            tv_video_description.text = AppUtils.Helpers.stripHtml(it.description ?: "")
        }
        // A provider with no name leaves the view empty.
        tv_provider.text = it.provider?.name

        // INVISIBLE rather than GONE keeps the share icon's space, so the layout does not shift
        // between videos.
        if (it.canonicalUrl.isNullOrEmpty()) {
            iv_share.visibility = View.INVISIBLE
        } else {
            iv_share.visibility = View.VISIBLE
        }
    }

    private fun setDescriptionExpanded(expand: Boolean) {
        isDescriptionExpanded = expand
        when {
            expand -> {
                // A 180-degree X rotation flips the arrow vertically to show that the text is
                // expanded.
                iv_down_arrow.rotationX = 180F
                tv_video_description.visibility = View.VISIBLE
            }
            else -> {
                iv_down_arrow.rotationX = 0F
                tv_video_description.visibility = View.GONE
            }
        }
    }

    /**
     * Reports a click on the given element with the module's current video and section. These can
     * differ from currentVideo, which is set only by selectVideo.
     */
    private fun trackClick(elm: String) {
        val videoId = videoManager?.veModule?.currentVideo?.uuid
        val topicName = videoManager?.veModule?.currentSection?.label
        val pSec: String
        val pSlk: String
        // Both branches make the same call at position 0 with no extra value; only the section and
        // slot strings differ.
        if (lightbox) {
            pSec = "lightbox"
            pSlk = "lightbox"
            VideoAnalytics.trackSlotClick(pSec, pSlk, videoId, elm, null, topicName, 0)
        } else {
            pSec = "watch"
            pSlk = "your-channel"
            VideoAnalytics.trackSlotClick(pSec, pSlk, videoId, elm, null, topicName, 0)
        }
    }
}
