/*
 * Drives an NFL video block inside a feed row. It asks the module manager for live videos and, if
 * there are any, sends the ones linked to a game to the view model to load game cards. It then
 * builds one card row per returned game whose video is in the latest list, and either starts or
 * holds playback. When there are no live videos, it falls back to a list of post-game video ids
 * played through the layout. The layout reports starts and ends back through the listener, and an
 * ended live video triggers a fresh load. loadState records the current phase, and every entry
 * point first checks that the activity and adapter references still hold.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab.nfl

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.model.local.view.ViewItem
import com.yahoo.apps.yahooapp.nfl.ErrorMessageResult
import com.yahoo.apps.yahooapp.nfl.ErrorResult
import com.yahoo.apps.yahooapp.nfl.NflResult
import com.yahoo.apps.yahooapp.nfl.NflSuccess
import com.yahoo.apps.yahooapp.nfl.NflVEModuleManager
import com.yahoo.apps.yahooapp.nfl.NflViewModel
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.view.base.ArticleViewHolder
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlin.NotImplementedError
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale

/**
 * The init block registers this holder as the layout's PlaybackListener, so onVideoStarted and
 * onVideoEnded are driven by NFLLayout.
 */
class FeedNFLViewHolder(val mView: View, private val nflVeModule: NflVEModuleManager) : ArticleViewHolder(mView),
    NFLLayout.PlaybackListener {

    /**
     * Phases: NotStarted after unbind, Loading while game cards are requested, LoadedAndPlaying or
     * LoadedAndNotPlaying once cards are rendered or a video starts, and the two PostGame states
     * for the fallback list.
     */
    enum class LoadState {
        NotStarted,
        Loading,
        LoadedAndPlaying,
        LoadedAndNotPlaying,
        LoadedPostGame,
        PlayingPostGame
    }

    val nflLayout: NFLLayout = mView.findViewById<View>(R.id.nfl_layout) as NFLLayout

    var nflViewModel: NflViewModel? = null
    /**
     * The owner must set activity and feedAdapter before calling loadVideos; while either is unset
     * or cleared, isActivityUnavailable turns every entry point into a no-op.
     */
    var activity: WeakReference<Activity>? = null
    var feedAdapter: WeakReference<NflPagedListAdapter>? = null
    var loadState = LoadState.NotStarted
    /**
     * latestPlayState and latestVideoList are overwritten on each bindScheduledVideos call, so the
     * observer, registered only once per view model, always renders against the newest list and
     * play flag.
     */
    private var latestPlayState = false
    private var latestVideoList: ArrayList<VEScheduledVideo> = ArrayList()
    /**
     * Compared by identity; a repeat call with the same view model only requests cards again,
     * while a different one gets its own observers.
     */
    private var observedViewModel: NflViewModel? = null

    init {
        nflLayout.setListener(this)
    }

    fun loadVideos(play: Boolean, nflViewModel: NflViewModel?) {
        if (isActivityUnavailable()) {
            return
        }
        // If there are live videos, the card path is taken; otherwise the post-game ids are tried,
        // and if both are empty nothing changes, loadState included.
        val videoList = nflVeModule.getLiveVideos()
        if (videoList.isNotEmpty()) {
            bindScheduledVideos(videoList, play, nflViewModel)

            // The first video in the list becomes the active video
            val activeVideo = videoList[0]
            playVideo(activeVideo.uuid)
        } else {
            val videoIds = nflVeModule.getVideoIds()
            if (videoIds.isNotEmpty()) {
                showPostGameVideos(videoIds, play)
            }
        }
    }

    private fun playVideo(uuid: String?) {
        nflVeModule.selectVideo(uuid)
    }

    override fun onVideoStarted(videoUUID: String?) {
        if (!isActivityUnavailable()) {
            loadState = LoadState.LoadedAndPlaying
            playVideo(videoUUID)
        }
    }

    /**
     * Forwards the end to the module, then reloads with play=true so the next live video is
     * selected and played.
     */
    override fun onVideoEnded(endVideoUUID: String?) {
        if (!isActivityUnavailable()) {
            // It is fired when a video is ended.
            nflVeModule.nflVeModule.onItemEnded(endVideoUUID)
            // The post-game list plays through the layout on its own, so it is not reloaded after
            // each item.
            if (loadState == LoadState.PlayingPostGame) {
                return
            }
            loadVideos(true, nflViewModel)
        }
    }

    /**
     * Returns true when the activity reference is unset or cleared, or when the adapter reference
     * is cleared.
     */
    private fun isActivityUnavailable(): Boolean {
        if (activity == null || activity?.get() == null) {
            return true
        }
        if (AppUtils.isReferenceCleared(feedAdapter)) {
            return true
        }
        return AppUtils.isReferenceCleared(activity)
    }

    private fun showPostGameVideos(videoList: ArrayList<String>, play: Boolean) {
        // If the activity is already gone, the safe-call chain skips the block entirely; the check
        // is repeated inside because the runnable runs later.
        activity?.get()?.runOnUiThread {
            if (isActivityUnavailable()) {
                return@runOnUiThread
            }
            // LoadedPostGame stays only when play is false; otherwise it is replaced by
            // PlayingPostGame before play starts.
            loadState = LoadState.LoadedPostGame
            nflLayout.loadVideoList(videoList)
            if (play) {
                loadState = LoadState.PlayingPostGame
                nflLayout.play()
            }
        }
    }

    private fun bindScheduledVideos(
        videoList: ArrayList<VEScheduledVideo>,
        play: Boolean,
        nflViewModel: NflViewModel?
    ) {
        // Only videos with a non-empty gameId get cards; for example, three videos, one with a
        // null gameId, send two to loadGameCards. With none, nothing is stored and loadState is
        // left as it was.
        if (videoList.filter { !it.gameId.isNullOrEmpty() }.size > 0) {
            latestPlayState = play
            latestVideoList = videoList
            loadState = LoadState.Loading
            nflViewModel?.loadGameCards(videoList.filter { !it.gameId.isNullOrEmpty() })
            if (observedViewModel === nflViewModel) {
                return
            }
            observedViewModel = nflViewModel

            // Observers are added once per view model, tied to the activity's lifecycle, and read
            // the latest video list and play flag. The
            // activity must be a LifecycleOwner for this cast to succeed. The callback checks
            // availability again because it may fire after the activity or adapter is gone.
            nflViewModel?.gameListLiveData?.observe(activity?.get() as LifecycleOwner, Observer {
                if (isActivityUnavailable()) {
                    return@Observer
                }
                when (it) {
                    is NflSuccess -> {
                        val gameData = it.data
                        // Existing views and rows are cleared first, so each emission rebuilds the
                        // cards instead of appending to old ones.
                        nflLayout.gameItemsLayout?.removeAllViews()
                        nflLayout.gameRows.clear()
                        gameData.forEach { gameItem ->
                            val gamesModel = gameItem.gamesModel
                            val veID = gameItem.videoUuid
                            val home = gameItem.home
                            val away = gameItem.away
                            val lang = gameItem.language
                            val title = gameItem.title

                            val game = gamesModel.game
                            val coverage = game?.tv_coverage?.firstOrNull()
                            val channel = coverage?.channel

                            // The game's slot comes from its video's position in latestVideoList,
                            // so cards follow the video order; a game whose video is not found
                            // (index -1) gets no card.
                            val index: Int = indexOfVideo(latestVideoList, veID)

                            if (index >= 0) {
                                // Build the card for a game whose video is in the list
                                val gameRowView = nflLayout.inflater.inflate(R.layout.aol_nfl_game_item, null)
                                (gameRowView.findViewById<View>(R.id.home_team_abbr) as TextView).text = home?.abbr
                                (gameRowView.findViewById<View>(R.id.home_team_name) as TextView).text = home?.last_name
                                (gameRowView.findViewById<View>(R.id.away_team_abbr) as TextView).text = away?.abbr
                                (gameRowView.findViewById<View>(R.id.away_team_name) as TextView).text = away?.last_name
                                // The !! throws if the inflated item layout lacks these image
                                // views.
                                nflLayout.loadTeamLogo(
                                    gameRowView.findViewById<ImageView>(R.id.home_banner_image)!!,
                                    home?.images
                                )
                                nflLayout.loadTeamLogo(
                                    gameRowView.findViewById<ImageView>(R.id.away_banner_image)!!,
                                    away?.images
                                )
                                // With no channel, the watching_now view keeps whatever text the
                                // item layout gives it.
                                if (!TextUtils.isEmpty(channel)) {
                                    val watchingNow = String.format(
                                        nflLayout.context.getString(R.string.nfl_watching_now_on),
                                        channel
                                    )
                                    (gameRowView.findViewById<View>(R.id.watching_now) as TextView).text = watchingNow
                                }
                                val languageView = gameRowView.findViewById<TextView>(R.id.language_text)
                                // An empty language hides the label; otherwise it is upper-cased
                                // with Locale.ROOT and prefixed with a fixed symbol.
                                if (TextUtils.isEmpty(lang)) {
                                    languageView!!.visibility = View.GONE
                                } else {
                                    languageView!!.text = "\ud83c\udfa7 " + lang.toUpperCase(Locale.ROOT)
                                }
                                gameRowView.setOnClickListener(NFLLayout.TileClickListener(nflLayout))
                                // The video uuid and title are stored as tags on the row, for the
                                // TileClickListener attached above.
                                gameRowView.setTag(R.id.tag_index_video_uuid, veID)
                                gameRowView.setTag(R.id.tag_index_video_title, title)
                                nflLayout.gameRows[index] = gameRowView
                            }
                        }
                        nflLayout.populateGameRows()
                        // This reads the play flag from the most recent bindScheduledVideos call,
                        // not from the call that registered the observer.
                        if (latestPlayState) {
                            loadState = LoadState.LoadedAndPlaying
                            nflLayout.autoPlayVisibleVideo(true)
                        } else {
                            loadState = LoadState.LoadedAndNotPlaying
                            nflLayout.autoPlayVisibleVideo(false)
                        }
                    }
                    // The error classes extend the raw NflResult, so they are matched on NflResult<*>.
                    else -> when (it as NflResult<*>) {
                        is ErrorResult -> {
                            throw NotImplementedError()
                        }
                        is ErrorMessageResult -> {
                            YCrashManager.logFatalException(Exception("NeedLocationPermission is called in FeedNFLViewHolder"))
                        }
                        else -> {}
                    }
                }
            })

            // Each emission of a video segment hides the game title, without checking availability
            // first.
            nflViewModel?.videoSegmentLiveData?.observe(activity?.get() as LifecycleOwner, Observer {
                nflLayout.hideGameTitle()
            })
        }
    }

    /**
     * Intentionally empty: content comes from loadVideos and the view model observers, not from
     * the article.
     */
    override fun bind(
        position: Int,
        article: ViewItem,
        autoPlay: Boolean,
        userVisible: Boolean,
        reloadContent: Boolean
    ) {
    }

    /**
     * Resets the phase and pauses, so a recycled holder starts again from NotStarted.
     */
    override fun unbind() {
        loadState = LoadState.NotStarted
        nflLayout.pause()
    }

    companion object {
        /**
         * Linear scan that returns the first entry whose uuid matches, ignoring case, and skips
         * null entries and empty uuids; returns -1 if none matches. Example: uuids ["a", null,
         * "B"] with "b" gives 2.
         */
        private fun indexOfVideo(list: List<VEVideoMetadata?>, uuid: String): Int {
            for (i in 0 until list.size) {
                val item = list[i]
                if (item != null && !TextUtils.isEmpty(item.uuid) && item.uuid.equals(uuid, true)) {
                    return i
                }
            }
            return -1
        }
    }
}
