/*
 * Renders a user profile screen with a collapsing header, a pager of activity streams and
 * pull-to-refresh. onCreate injects dependencies and obtains the view model. setupViews wires the
 * click, page and refresh listeners, and observeViewModel binds LiveData to the views. The pager
 * position, the two tab labels and the view model's activityType are kept in step: swipes and tab
 * clicks set activityType, and its observer highlights the matching tab and moves the pager. The
 * follow actions first check verification and otherwise fall back to onLoadMore.
 */
package com.yahoo.canvass.userprofile.ui.activitystream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.service.StreamServiceProvider
import com.yahoo.canvass.stream.utils.TagUtils
import com.yahoo.canvass.stream.utils.ViewUtils
import com.yahoo.canvass.stream.utils.VerificationStatus
import com.yahoo.canvass.userprofile.utils.ProfileBindings
import com.yahoo.canvass.userprofile.utils.LiveDataUtils
import com.yahoo.canvass.userprofile.model.ActivityType
import com.yahoo.canvass.userprofile.model.FollowType
import com.yahoo.canvass.userprofile.ui.activity.FollowUsersListActivity
import com.yahoo.canvass.userprofile.ui.adapter.FollowUsersPagerAdapter
import com.yahoo.canvass.userprofile.ui.viewmodel.UserProfileViewModel
import com.yahoo.canvass.userprofile.ui.widget.UserProfileHeaderView
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlin.math.abs

/**
 * Shows a user's profile with their activity and, on their own profile, the following activity.
 */
class UserProfileFragment : BaseUserProfileFragment(),
    AppBarLayout.OnOffsetChangedListener,
    UserProfileHeaderView.UserProfileHeaderListener {

  /**
   * Filled by StreamServiceProvider in onCreate. It must be set before the ViewModelProvider call
   * reads it, or the lateinit access throws.
   */
  @Inject
  lateinit var viewModelFactory: ViewModelProvider.Factory

  private var viewModel: UserProfileViewModel? = null

  /**
   * Records whether the toolbar content is faded in, so onOffsetChanged animates only when the 80%
   * threshold is crossed and not on every offset callback.
   */
  private var toolbarContentShown = false

  private var disposable: Disposable? = null

  /**
   * Created in setupViews. It holds the stream fragments in page order; a second page exists only
   * while isOwnProfile is true.
   */
  private var pagerAdapter: FollowUsersPagerAdapter? = null

  companion object {}

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection has to come before viewModelFactory is read two lines below.
    StreamServiceProvider.getInstance().inject(this)
    super.onCreate(savedInstanceState)
    // Scoped to this fragment through ViewModelProvider, so the same instance is returned for the
    // fragment's lifetime.
    viewModel = ViewModelProvider(this, viewModelFactory).get(UserProfileViewModel::class.java)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.canvass_fragment_user_profile, container, false)
  }

  override fun setupViews() {
    requireView().findViewById<AppBarLayout>(R.id.user_profile_app_bar_layout)!!
        .addOnOffsetChangedListener(this)

    requireView().findViewById<UserProfileHeaderView>(R.id.user_profile_header_view)!!.apply {
      val listener: UserProfileHeaderView.UserProfileHeaderListener = this@UserProfileFragment
      // Header clicks go through the header-listener interface that this fragment implements. The
      // back button calls the fragment's own method directly because that method is not an
      // override.
      findViewById<TextView>(R.id.user_profile_header_follow_button)!!.setOnClickListener {
        listener.onFollowButtonClicked()
      }
      findViewById<ImageView>(R.id.user_profile_header_back_button)!!.setOnClickListener {
        this@UserProfileFragment.onBackButtonClicked()
      }
      findViewById<TextView>(R.id.user_profile_header_followers_count)!!.setOnClickListener {
        listener.onFollowersClicked()
      }
      findViewById<TextView>(R.id.user_profile_header_following_count)!!.setOnClickListener {
        listener.onFollowingClicked()
      }
    }

    // user activity pager, and second follow pager if we have a follow activity feedUrl
    pagerAdapter = FollowUsersPagerAdapter(fragmentManager!!, cacheKey)
    requireView().findViewById<ViewPager>(R.id.user_profile_view_pager)!!
        .adapter = pagerAdapter

    requireView().findViewById<ViewPager>(R.id.user_profile_view_pager)!!.addOnPageChangeListener(
        object : ViewPager.OnPageChangeListener {
          override fun onPageScrollStateChanged(state: Int) {
          }

          override fun onPageScrolled(
              position: Int,
              positionOffset: Float,
              positionOffsetPixels: Int) {
          }

          // Positions are compared with ActivityType ordinals, so page order must follow the
          // enum's declaration order. A position that matches neither type changes nothing.
          override fun onPageSelected(position: Int) {
            if (position == ActivityType.USER_ACTIVITY.ordinal) {
              viewModel?.setActivityType(ActivityType.USER_ACTIVITY)
            } else if (position == ActivityType.FOLLOWING_ACTIVITY.ordinal) {
              viewModel?.setActivityType(ActivityType.FOLLOWING_ACTIVITY)
            }
          }
        })
    requireView().findViewById<SwipeRefreshLayout>(R.id.user_profile_swipe_refresh_layout)!!
        .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
          // Reloads the profile data and then restarts every stream that currently has a view
          // model.
          override fun onRefresh() {
            viewModel?.refresh()
            pagerAdapter?.let {
              // reset the paging state of each activity stream and load it again
              for (fragment in it.fragments) {
                fragment.viewModel?.let { streamViewModel ->
                  streamViewModel.index = ""
                  streamViewModel.hasMore = true
                  streamViewModel.activityItems.clear()
                  streamViewModel.loadNextPage()
                }
              }
            }
          }
        })
    requireView().findViewById<TextView>(R.id.user_profile_activity_tab)!!.setOnClickListener {
      viewModel?.setActivityType(ActivityType.USER_ACTIVITY)
    }
    requireView().findViewById<TextView>(R.id.user_profile_header_following_tab)!!.setOnClickListener {
      viewModel?.setActivityType(ActivityType.FOLLOWING_ACTIVITY)
    }
  }

  override fun observeViewModel() {
    viewModel?.let { viewModel ->
      requireView().findViewById<UserProfileHeaderView>(R.id.user_profile_header_view)!!.apply {
        bindViewModel(viewModel, viewLifecycleOwner)
      }

      // The collapsed toolbar shows the same avatar and the display name with HTML tags stripped.
      viewModel.author.observe(viewLifecycleOwner, Observer { author ->
        ProfileBindings.bindAvatar(
            requireView().findViewById<ImageView>(R.id.user_profile_toolbar_image)!!, author)
        requireView().findViewById<TextView>(R.id.user_profile_toolbar_name)!!.text =
            TagUtils.stripHtml(author.displayName)
      })

      // isLoading and isFollowing are merged into one refreshing flag by RefreshingPredicate,
      // which drives the swipe spinner.
      LiveDataUtils.combineWith(viewModel.isLoading, viewModel.isFollowing, RefreshingPredicate)
          .observe(viewLifecycleOwner, Observer { isRefreshing ->
            val layout =
                requireView().findViewById<SwipeRefreshLayout>(R.id.user_profile_swipe_refresh_layout)!!
            layout.isRefreshing = isRefreshing
          })

      viewModel.activityType.observe(
          viewLifecycleOwner,
          Observer {
            requireView().findViewById<TextView>(R.id.user_profile_activity_tab)!!
                .apply { ProfileBindings.setTabActive(this, it == ActivityType.USER_ACTIVITY) }
            requireView().findViewById<TextView>(R.id.user_profile_header_following_tab)!!.apply {
              ProfileBindings.setTabActive(
                  this,
                  it == ActivityType.FOLLOWING_ACTIVITY)
            }
            // The pager is moved only when it differs from the selected type, as after a tab
            // click. After a swipe the pager already shows that page, so nothing is set.
            it.ordinal.let { position ->
              if (requireView().findViewById<ViewPager>(R.id.user_profile_view_pager)!!.currentItem != position) {
                requireView().findViewById<ViewPager>(R.id.user_profile_view_pager)!!
                    .currentItem = it.ordinal
              }
            }
          })

      viewModel.isOwnProfile.observe(viewLifecycleOwner, Observer { isOwnProfile ->
        pagerAdapter?.let {
          // The size checks make this idempotent: repeated true values add the following stream
          // once, and repeated false values remove it once. notifyDataSetChanged makes the
          // ViewPager re-read the page count.
          if (isOwnProfile && it.fragments.size == 1) {
            it.fragments.add(
                1,
                UserActivityStreamFragment.newInstance(
                    it.cacheKey,
                    ActivityType.FOLLOWING_ACTIVITY))
            it.notifyDataSetChanged()
          } else if (!isOwnProfile && it.fragments.size == 2) {
            it.fragments.removeAt(1)
            it.notifyDataSetChanged()
          }
        }
        // The following tab is hidden on other users' profiles, which matches the pager having
        // only one page there.
        requireView().findViewById<TextView>(R.id.user_profile_header_following_tab)!!.apply {
          visibility =
              LiveDataUtils.toVisibility(isOwnProfile)
        }
      })
    }
  }

  private object RefreshingPredicate : (Boolean?, Boolean?) -> Boolean {
    override fun invoke(loading: Boolean?, following: Boolean?): Boolean {
      // Refreshing shows while loading, whatever the follow state, and null counts as false. For
      // example, loading true with following null gives true, and loading true with following true
      // also gives true.
      return loading ?: false
    }
  }

  /**
   * Collapse fraction is the absolute offset over the scroll range. For example, a range of 400
   * and an offset of -340 give 0.85, which fades the toolbar content in; a later offset of -300
   * gives 0.75, which fades it out. A range of 0 returns early, avoiding the division.
   */
  override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
    val total = appBarLayout.totalScrollRange
    if (total == 0) {
      return
    }

    val percentage = abs(verticalOffset).toFloat().div(total.toFloat())
    when {
      !toolbarContentShown && percentage >= 0.80f -> {
        // fade in and show
        ViewUtils.fadeInWithDuration(
            requireView().findViewById<LinearLayout>(R.id.user_profile_toolbar_content)!!,
            300L)
        toolbarContentShown = true
      }
      toolbarContentShown && percentage < 0.80f -> {
        // fade out and hide
        ViewUtils.fadeOut(
            requireView().findViewById<LinearLayout>(R.id.user_profile_toolbar_content)!!)
        toolbarContentShown = false
      }
    }
  }

  /**
   * The first onResume follows the initial load, so only later resumes, such as returning from
   * another screen, trigger a refresh.
   */
  private var skipNextResume = true

  override fun onResume() {
    super.onResume()
    // Each resume while unverified issues a login check, whose disposable is kept in the view
    // model's composite disposable.
    if (!VerificationStatus.isVerified()) {
      viewModel?.let { viewModel ->
        viewModel.compositeDisposable.add(viewModel.utilityInteractor.verifyLoggedInUser())
      }
    }

    // the first resume does not refresh
    if (skipNextResume) {
      skipNextResume = false
    } else {
      viewModel?.refresh()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    disposable?.dispose()
  }

  fun onBackButtonClicked() {
    activity?.onBackPressed()
  }

  /** The likes received are among the user's own activity (its votes) */
  override fun onLikesClicked() {
    viewModel?.setActivityType(ActivityType.USER_ACTIVITY)
  }

  /** Asks the host to sign the user in (BaseUserProfileFragment.onLoadMore runs the activity callback) */
  private fun onUnverifiedUser() {
    onLoadMore()
  }

  /**
   * Needs loaded metadata. If userActivityMeta has no value yet the click does nothing; otherwise
   * the follower list opens with the known count.
   */
  override fun onFollowersClicked() {
    if (!VerificationStatus.isVerified()) {
      onUnverifiedUser()
      return
    }
    viewModel
        ?.userActivityMeta
        ?.value?.let {
          val followerCount = it.followerCount
          FollowUsersListActivity.Companion.start(
              requireContext(),
              cacheKey,
              FollowType.FOLLOWERS,
              followerCount)
        }
  }

  /**
   * Same flow as onFollowersClicked, but it opens the followees list with followeeCount.
   */
  override fun onFollowingClicked() {
    if (!VerificationStatus.isVerified()) {
      onUnverifiedUser()
      return
    }
    viewModel
        ?.userActivityMeta
        ?.value?.let {
          val followingCount = it.followeeCount
          FollowUsersListActivity.Companion.start(
              requireContext(),
              cacheKey,
              FollowType.FOLLOWEES,
              followingCount)
        }
  }

  /**
   * Toggles the follow state. Nothing happens until userActivityMetaData has a value.
   */
  override fun onFollowButtonClicked() {
    if (!VerificationStatus.isVerified()) {
      onUnverifiedUser()
      return
    }
    viewModel?.let { viewModel ->
      val currentMeta = viewModel.userActivityMetaData.value ?: return
      // Example: with isFollowing false and followerCount 10, addFollow is called and the posted
      // copy has isFollowing true and followerCount 11. The reverse case gives false and 9.
      if (currentMeta.isFollowing) {
        viewModel.deleteFollow()
      } else {
        viewModel.addFollow()
      }
      // The flag and the follower count change right after the request is issued and do not wait
      // for its result. postValue delivers the change later on the main thread.
      viewModel.userActivityMetaData.postValue(currentMeta.copy(isFollowing = !currentMeta.isFollowing,
          followerCount = currentMeta.followerCount + if (currentMeta.isFollowing) -1 else 1))
    }
  }
}
