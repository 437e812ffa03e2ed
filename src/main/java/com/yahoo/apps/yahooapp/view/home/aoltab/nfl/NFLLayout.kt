/*
 * Shows a list of NFL game rows above one video frame, and drives a single Yahoo video player from
 * those rows. Rows live in gameRows by integer key, and each row's tags supply the video UUID that
 * TileClickListener or autoPlayVisibleVideo passes to loadVideoList. loadVideoList rebuilds the
 * player in videoFrame, leaves it paused, and registers this view as its listener. Status changes
 * then come back through onPlaybackStatusChanged to the weakly held PlaybackListener. A tapped
 * tile's UUID is saved in shared preferences so a later auto play picks the same game, and it is
 * cleared when status 6 arrives.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab.nfl

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.model.remote.model.nfl.GameModel
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.LocationUtils
import com.yahoo.apps.yahooapp.util.aol.ImageUrlFinder
import com.yahoo.apps.yahooapp.view.debug.DebugPreferences
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.TreeMap

class NFLLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), YVideoListener {

  companion object {
    private const val DEFAULT_POSTER_URL = ""

    // Minimum required display area for calculating visibility.
    private const val MIN_PERCENTAGE_VISIBLE = 0.7f
  }

  /**
   * Sorted by key, so iteration runs from the lowest key up, and rows are added on screen in that
   * order. Key 0 is treated as the top row.
   */
  internal var gameRows: MutableMap<Int, View> = TreeMap()
  private val visibilityRect = Rect()

  internal var gameItemsLayout: LinearLayout? = null
  private var gameTitleLayout: LinearLayout? = null
  private var videoFrame: FrameLayout? = null
  /**
   * Must be set through setListener before the player reports any status, because reading an unset
   * lateinit property throws.
   */
  protected lateinit var videoListener: WeakReference<PlaybackListener>
  private var currentVideoUUID: String? = null
  private val sharedPref: SharedPreferences
  /**
   * Assigned only by loadVideoList. play() needs it to be set already, while pause() checks first.
   */
  protected lateinit var yVideoPlayer: YVideoPlayer
  internal var inflater: LayoutInflater

  init {
    inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        as LayoutInflater
    val functionComponent = ComponentHolder.component
    sharedPref = functionComponent.sharedPreferences
    // Inflating with attach set to true must come before the findViewById calls below, since they
    // look up children of this layout.
    inflater.inflate(R.layout.aol_content_nfl, this, true)
    gameTitleLayout = findViewById(R.id.game_title_layout)
    gameItemsLayout = findViewById(R.id.games_layout)
    videoFrame = findViewById(R.id.video_frame)
  }

  interface PlaybackListener {
    fun onVideoStarted(videoUuid: String?)

    fun onVideoEnded(videoUuid: String?)
  }

  fun populateGameRows() {
    for (entry in gameRows.entries) {
      val id = entry.key
      val view = entry.value
      // Every row view must contain a watching_now child, or this throws.
      val watching = view.findViewById<View>(R.id.watching_now)!!

      // Only the row with key 0 starts with its badge shown. The others use INVISIBLE, so they
      // keep their space.
      if (id == 0) {
        watching.visibility = View.VISIBLE
      } else {
        watching.visibility = View.INVISIBLE
      }
      // A row view that already has a parent would make addView throw, so each row can be
      // populated only once.
      gameItemsLayout?.addView(view)
    }
  }

  /**
   * Play the visible view
   *
   * @param waitForScoresToLoad when true the matching tile is clicked, otherwise its video is only loaded
   */
  fun autoPlayVisibleVideo(waitForScoresToLoad: Boolean) {
    if (gameRows.size >= 0) {
      // Only auto play the visible view - If this
      // module is not visible do not do anything.
      if (!this.isVisible()) {
        return
      }
      // Holds the UUID saved by the last tile tap. It is cleared when status 6 is reported.
      val storedVideoId = sharedPref.getString("PREF_NFL_TILE_TAPPED_VIDEO_ID", "")

      for (view in gameRows.values) {
        // Both tags on every row must be Strings; a missing or differently typed tag makes the
        // cast throw.
        val videoId = view.getTag(R.id.tag_index_video_uuid) as String
        val videoTitle = view.getTag(R.id.tag_index_video_title) as String
        currentVideoUUID = videoId
        if (videoId.equals(storedVideoId, ignoreCase = true)) {
          // With waitForScoresToLoad, the tile's click listener runs, so the video also plays, the
          // listener is told and the id is saved again. Otherwise the video is only loaded and
          // stays paused.
          if (waitForScoresToLoad) {
            view.callOnClick()
          } else {
            hideGameTitle()
            loadSingleVideo(videoId)
          }
          return
        }
      }
      // No stored video tile matched. Use the top view
      val topView = gameRows[0]
      if (topView != null) {
        if (waitForScoresToLoad) {
          topView.callOnClick()
        } else {
          val videoId = topView.getTag(R.id.tag_index_video_uuid) as String
          currentVideoUUID = videoId
          val videoTitle = topView.getTag(R.id.tag_index_video_title) as String
          hideGameTitle()
          loadSingleVideo(videoId)
        }
      }
    }
  }

  private fun isVisible(): Boolean {
    // Both ratios must exceed 0.7. For example, a 400px-tall view with 300px showing gives 0.75
    // and passes, while 280px gives exactly 0.7 and fails.
    return ViewCompat.isAttachedToWindow(this) && parent != null &&
        isShown &&
        getLocalVisibleRect(visibilityRect) &&
        visibilityRect.height().toFloat() / height > MIN_PERCENTAGE_VISIBLE &&
        visibilityRect.width().toFloat() / width > MIN_PERCENTAGE_VISIBLE
  }

  /**
   * Resume playing the selected game videoView
   */
  fun play() {
    yVideoPlayer.play()
  }

  /**
   * Pause the video.
   */
  fun pause() {
    // Does nothing until loadVideoList has created a player.
    if (::yVideoPlayer.isInitialized) yVideoPlayer.pause()
  }

  private fun loadSingleVideo(videoUuid: String) {
    loadVideoList(listOf(videoUuid))
  }

  fun loadVideoList(videoUUidList: List<String>) {
    val resources = context.resources

    val customOptions = LinkedHashMap<String, String>()
    // The debug value is sent as the "upet" custom option only when it is non-empty.
    var customValue = DebugPreferences.getPreferences(context.applicationContext)?.getString(
        resources.getString(R.string.pref_nfl_pre_stream_validation),
        "") ?: ""
    if (!TextUtils.isEmpty(customValue)) {
      customOptions["upet"] = customValue
    }
    val inputOptions = InputOptions.builder()
        .posterUrl(DEFAULT_POSTER_URL)
        .experienceName("article")
        .adDebug(
            DebugPreferences.getPreferences(context.applicationContext)?.getString(
                resources.getString(R.string.pref_nfl_ad_debug_id), null
            )
        )
        .customOptions(customOptions)
        .location(LocationUtils.getCurrentLocation(context))
        .videoUUidList(videoUUidList)
        .build()

    val builder = YVideoPlayerControlOptions.builder()
    builder.withFullScreenToggleVisible(true)
        .withClosedCaptionsButtonVisible(true)
        .withSeekBarVisible(true)
        .withCastVisible(false)
        .withLiveBadge(true)
        .withLoadingIndicator(true)
        .withPopOutVisible(false)
        .withMuteIconVisible(true)
        .withMultiAudioVisible(true)
        .withErrorView(true)

    // Each call builds a new player in videoFrame and replaces the previous reference.
    yVideoPlayer = YVideoSdk.getInstance().loadVideoWithInputOptions(inputOptions)
        .withPlayerControlOptions(builder.build())
        .into(videoFrame)

    // Loading and then pausing leaves the video ready without starting it, so callers such as
    // TileClickListener call play afterwards. Registering this view sends status changes to
    // onPlaybackStatusChanged.
    yVideoPlayer.loadVideo()
    yVideoPlayer.pause()
    yVideoPlayer.setVideoListener(this)
  }

  override fun onPlaybackStatusChanged(
    player: YVideoPlayer, status: Int,
    message: String?, vararg info: String
  ) {
     when (status) {
       // On status 6 with a live listener, the ended UUID is read from the player's presentation
       // chain, or is empty if any link is null. The stored tapped-tile id is cleared so the next
       // auto play no longer selects that tile.
       6 -> {
         if (!AppUtils.isReferenceCleared(videoListener)) {
           val currentUuidVideoInfoEnded = if (yVideoPlayer.presentation != null &&
               yVideoPlayer.presentation.player != null &&
               yVideoPlayer.presentation.player.videoInfo != null
             ) yVideoPlayer.presentation?.player?.videoInfo?.uuid
             else ""
           videoListener.get()?.onVideoEnded(currentUuidVideoInfoEnded)

           // Clear stored value of tapped video tile
           sharedPref.edit {
             putString("PREF_NFL_TILE_TAPPED_VIDEO_ID", "")
           }
         }
       }
     }

     // Status 3 reports a start with the current video id, as a tile tap does.
     if (status == 3) {
      notifyListenerWithUuid(currentVideoUUID)
    }
  }

  /**
   *
   * @param videoBadge the image view which has to be updated
   * @param imageResources the list of images pertaining to the team
   */
  internal fun loadTeamLogo(videoBadge: ImageView, imageResources: List<GameModel.Game.TeamData.Team.ImageData>?) {
    // The spinner shows while the logo loads, and the app icon replaces it if the load fails.
    val options = RequestOptions()
        .centerCrop()
        .placeholder(R.drawable.spinner_blue_large)
        .error(R.mipmap.ic_yahoo_app_round)
    // Only the team_logo_sportacular image type is looked up. When none is found, no request is
    // made and the view keeps its current image.
    val teamLogoSportacular = ImageUrlFinder.findImageUrl(imageResources,
        "image.type.team_logo_sportacular")
    if (!TextUtils.isEmpty(teamLogoSportacular)) {
      Glide.with(this).load(teamLogoSportacular).apply(options).into(videoBadge)
    }
  }

  fun setListener(listener: PlaybackListener) {
    // Held weakly so this view does not keep the listener alive. Callbacks are skipped once the
    // listener has been collected.
    this@NFLLayout.videoListener = WeakReference(listener)
  }

  private fun notifyListenerWithUuid(videoUuid: String?) {
    if (AppUtils.isReferenceCleared(videoListener)) {
      return
    }
    videoListener.get()?.onVideoStarted(videoUuid)
  }

  fun hideGameTitle() {
    gameTitleLayout?.visibility = View.GONE
  }

  /**
   * Hide the watching-now badge on all game rows
   */
  private fun resetWatchingBadges() {
    // Runs before a tapped tile shows its own badge, so that only one row shows it.
    for (entry in gameRows.entries) {
      val view = entry.value
      val watching = view.findViewById<View>(R.id.watching_now)!!
      watching.visibility = View.INVISIBLE
    }
  }

  override fun onPlaybackPositionChanged(yVideoPlayer: YVideoPlayer?, currentPositionSec: Long, mediaInfo: String?) {
     //do nothing
  }

  override fun onVideoMetadataAvailable(yVideoPlayer: YVideoPlayer?, videoMetadata: MutableMap<String, Any>?) {
    //do nothing
  }

  override fun onWindowStateChanged(yVideoPlayer: YVideoPlayer?, windowState: YVideoPlayer.WindowState?) {
    //do nothing
  }

  override fun onWindowStateChanging(yVideoPlayer: YVideoPlayer?, newWindowState: YVideoPlayer.WindowState?) {
    //do nothing
  }

  /**
   * Handle user's click on an individual tile
   */
  internal class TileClickListener(private val layout: NFLLayout) : View.OnClickListener {

    override fun onClick(view: View) {
      val videoId = view.getTag(R.id.tag_index_video_uuid) as String
      val videoTitle = view.getTag(R.id.tag_index_video_title) as String

      // Set before loading so the later status-3 report carries this tile's UUID.
      layout.currentVideoUUID = videoId
      layout.resetWatchingBadges()
      val watching = view.findViewById<View>(R.id.watching_now)!!
      watching.visibility = View.VISIBLE
      layout.hideGameTitle()
      layout.loadSingleVideo(videoId)
      // play follows loadSingleVideo, which leaves the new player paused.
      layout.yVideoPlayer.play()
      layout.notifyListenerWithUuid(videoId)
      // Saved so that autoPlayVisibleVideo selects this tile again until a video-end status clears
      // it.
      layout.sharedPref.edit {
        putString("PREF_NFL_TILE_TAPPED_VIDEO_ID", videoId)
      }
    }
  }
}
