package com.yahoo.apps.yahooapp.view.profile.notificationsettings

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.CompoundButton
import com.yahoo.apps.yahooapp.navigation.ScreenProvider
import com.yahoo.apps.yahooapp.notification.PushSubscriptionManager
import com.yahoo.apps.yahooapp.notification2.NotificationHelper
import com.yahoo.apps.yahooapp.util.NotificationConstants
import com.yahoo.apps.yahooapp.util.RetryWithDelay
import java.util.concurrent.TimeUnit

class NotificationSettingsCompanion {
  companion object NotificationSettingsCompanionHelper {

    /**
     * All notification switches share this private preferences file, and the adapter reads each
     * switch's initial state from it.
     */
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("YahooAppNotificationPrefs", Context.MODE_PRIVATE)
  }

  class BreakingNewsToggleListener(
    private val preferences: SharedPreferences,
    private val notificationManager: PushSubscriptionManager
  ) : CompoundButton.OnCheckedChangeListener {
    /**
     * Each toggle listener follows the same order: persist the choice, then subscribe or
     * unsubscribe the push tag, then record the change.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
      // commit() writes synchronously, so the new value is stored before the subscription step
      // runs.
      preferences.edit().run {
        putBoolean("notification_breaking_news", isChecked)
        commit()
      }

      if (isChecked) {
        // Subscribing also requires the same key in the subscription manager's own preferences to
        // be true, where an absent key counts as true. Unsubscribing is unconditional.
        if (notificationManager.sharedPreferences.getBoolean("notification_breaking_news", true)) {
          notificationManager.subscribeTag("frontpage_breakingnews_app")
        }
      } else {
        notificationManager.unsubscribeTag("frontpage_breakingnews_app")
      }
      NotificationHelper.trackPermissionChanged("breaking_news", isChecked)
    }
  }

  class IcymiToggleListener(
    private val preferences: SharedPreferences,
    private val notificationManager: PushSubscriptionManager
  ) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
      preferences.edit().run {
        putBoolean("notification_icymi", isChecked)
        commit()
      }

      if (isChecked) {
        if (notificationManager.sharedPreferences.getBoolean("notification_icymi", true)) {
          notificationManager.subscribeTag("frontpage_morningbrief_app")
        }
      } else {
        notificationManager.unsubscribeTag("frontpage_morningbrief_app")
      }
      NotificationHelper.trackPermissionChanged("frontpage_morningbrief_app", isChecked)
    }
  }

  class SpecialCoverageToggleListener(
    private val preferences: SharedPreferences,
    private val notificationManager: PushSubscriptionManager
  ) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
      preferences.edit().run {
        putBoolean("notification_special_coverage", isChecked)
        commit()
      }

      if (isChecked) {
        if (notificationManager.sharedPreferences.getBoolean("notification_special_coverage", true)) {
          notificationManager.subscribeTag("frontpage_specialcoverage_app")
        }
      } else {
        notificationManager.unsubscribeTag("frontpage_specialcoverage_app")
      }
      NotificationHelper.trackPermissionChanged("frontpage_specialcoverage_app", isChecked)
    }
  }

  class TopStoryToggleListener(
    private val preferences: SharedPreferences,
    private val notificationManager: PushSubscriptionManager
  ) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
      preferences.edit().run {
        putBoolean(NotificationConstants.getTopStoryNotificationKey(), isChecked)
        commit()
      }
      if (isChecked) {
        // Turning top story on subscribes the default tag set rather than a single tag.
        notificationManager.subscribeDefaultTags()
      } else {
        notificationManager.unsubscribeTopStory()
      }
      NotificationHelper.trackPermissionChanged("top_story", isChecked)
    }
  }

  class VideoOfTheDayToggleListener(
    private val preferences: SharedPreferences,
    private val notificationManager: PushSubscriptionManager
  ) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
      preferences.edit().run {
        putBoolean("notification_video_of_the_day", isChecked)
        commit()
      }

      if (isChecked) {
        if (notificationManager.sharedPreferences.getBoolean("notification_video_of_the_day", true)) {
          notificationManager.subscribeTag("frontpage_videooftheday_app")
        }
      } else {
        notificationManager.unsubscribeTag("frontpage_videooftheday_app")
      }
      NotificationHelper.trackPermissionChanged("frontpage_videooftheday_app", isChecked)
    }
  }

  class JustForYouToggleListener(
    private val preferences: SharedPreferences,
    private val notificationManager: PushSubscriptionManager
  ) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
      preferences.edit().run {
        putBoolean("notification_just_for_you_news", isChecked)
        commit()
      }

      if (isChecked) {
        // Topics are fetched only when the just-for-you config is enabled. The frontpage_ml_app
        // tag subscription below depends only on the preference.
        if (notificationManager.justForYouConfig.isEnabled() &&
            notificationManager.sharedPreferences.getBoolean("notification_just_for_you_news", true)) {
          // Fetch the insight topics in the background, with retries and a timeout
          val insightsRepository = notificationManager.insightsRepository
          val topics = insightsRepository.insightsApiService.fetchTopics()
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .a(io.reactivex.functions.Consumer { insightsRepository.onTopicsError(it) })
              .d(RetryWithDelay(insightsRepository.getMaxRetries(), insightsRepository.getRetryDelay()))
              .c(insightsRepository.getTimeoutSeconds(), TimeUnit.SECONDS)
              .observeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.schedulers.Schedulers.io())
              .a(io.reactivex.functions.Function { insightsRepository.mapTopics(it) })
              .a(io.reactivex.functions.Consumer { it.printStackTrace() })
          // Fetched topics go to subscribeTopics, and a failure goes to onTopicsFetchFailed. The
          // result arrives asynchronously, so the tag subscription and tracking below do not wait
          // for it.
          topics.subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.schedulers.Schedulers.io())
              .a(
                  io.reactivex.functions.Consumer { notificationManager.subscribeTopics(it) },
                  io.reactivex.functions.Consumer { notificationManager.onTopicsFetchFailed(it) })
        }
        if (notificationManager.sharedPreferences.getBoolean("notification_just_for_you_news", true)) {
          notificationManager.subscribeTag("frontpage_ml_app")
        }
      } else {
        // Turning this off removes both the topic subscriptions and the frontpage_ml_app tag.
        notificationManager.unsubscribeJustForYou()
        notificationManager.unsubscribeTag("frontpage_ml_app")
      }
      NotificationHelper.trackPermissionChanged("just_for_you", isChecked)
    }
  }

  class MailClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
      // Only checks for a host navigator; no navigation is triggered here
      if (activity.application is ScreenProvider) {
        activity.application as ScreenProvider
      }
    }
  }
}
