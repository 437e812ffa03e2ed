package com.yahoo.apps.yahooapp.view.profile.notificationsettings

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.util.NotificationConstants
import com.yahoo.apps.yahooapp.view.profile.notificationsettings.NotificationSettingsCompanion.BreakingNewsToggleListener
import com.yahoo.apps.yahooapp.view.profile.notificationsettings.NotificationSettingsCompanion.IcymiToggleListener
import com.yahoo.apps.yahooapp.view.profile.notificationsettings.NotificationSettingsCompanion.JustForYouToggleListener
import com.yahoo.apps.yahooapp.view.profile.notificationsettings.NotificationSettingsCompanion.MailClickListener
import com.yahoo.apps.yahooapp.view.profile.notificationsettings.NotificationSettingsCompanion.NotificationSettingsCompanionHelper.getPreferences
import com.yahoo.apps.yahooapp.view.profile.notificationsettings.NotificationSettingsCompanion.SpecialCoverageToggleListener
import com.yahoo.apps.yahooapp.view.profile.notificationsettings.NotificationSettingsCompanion.TopStoryToggleListener
import com.yahoo.apps.yahooapp.view.profile.notificationsettings.NotificationSettingsCompanion.VideoOfTheDayToggleListener

/**
 * Backs the notification settings list. It holds six toggle rows followed by one mail row, and the
 * list is built only once, when the adapter is constructed.
 */
class NotificationSettingsAdapter(private val activity: NotificationSettingsActivity) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val items: MutableList<NotificationItem> = mutableListOf()

  init {
    val context = activity as Context
    val pref = getPreferences(context)
    val notificationManager = ComponentHolder.component.getPushSubscriptionManager()

    // Each switch defaults to on when its key has never been written, so a fresh install shows
    // every toggle checked. Each key read here must match the key its listener writes, or the
    // switch would show a stale state.
    items.add(
        SwitchNotificationItem(
            context.getString(R.string.breaking_news_channel_name),
            context.getString(R.string.breaking_news_channel_description),
            BreakingNewsToggleListener(pref, notificationManager),
            pref.getBoolean("notification_breaking_news", true)))
    items.add(
        SwitchNotificationItem(
            context.getString(R.string.morning_brief_channel_name),
            context.getString(R.string.morning_brief_channel_description),
            IcymiToggleListener(pref, notificationManager),
            pref.getBoolean("notification_icymi", true)))
    items.add(
        SwitchNotificationItem(
            context.getString(R.string.special_coverage_channel_name),
            context.getString(R.string.special_coverage_channel_description),
            SpecialCoverageToggleListener(pref, notificationManager),
            pref.getBoolean("notification_special_coverage", true)))
    items.add(
        SwitchNotificationItem(
            context.getString(R.string.top_story_channel_name),
            context.getString(R.string.top_story_channel_description),
            TopStoryToggleListener(pref, notificationManager),
            pref.getBoolean(NotificationConstants.getTopStoryNotificationKey(), true)))
    items.add(
        SwitchNotificationItem(
            context.getString(R.string.votd_channel_name),
            context.getString(R.string.votd_channel_description),
            VideoOfTheDayToggleListener(pref, notificationManager),
            pref.getBoolean("notification_video_of_the_day", true)))
    items.add(
        SwitchNotificationItem(
            context.getString(R.string.just_for_you_channel_name),
            context.getString(R.string.just_for_you_channel_description),
            JustForYouToggleListener(pref, notificationManager),
            pref.getBoolean("notification_just_for_you_news", true)))
    // The mail row is enabled only if the account session is signed in at construction time. The
    // list is never rebuilt, so a later sign-in does not change it.
    items.add(
        ClickNotificationItem(
            activity.getString(R.string.mail_channel_name),
            activity.getString(R.string.mail_channel_description),
            MailClickListener(activity),
            ComponentHolder.component.getAccountSession().isSignedIn()))

    notifyDataSetChanged()
  }

  /**
   * The ordinals are the view-type ints handed to RecyclerView. getItemViewType and
   * onCreateViewHolder must both map through ordinal so the two stay in step.
   */
  enum class ItemViewType {
    TOGGLE_ITEM_VIEW_TYPE, IMAGE_ITEM_VIEW_TYPE
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder) {
      is SwitchNotificationViewHolder -> {
        // This cast holds because getItemViewType maps every item that is not an image item to the
        // switch holder. Adding another item type would make it throw.
        val notificationItem = items[position] as SwitchNotificationItem
        holder.titleView.text = notificationItem.title
        holder.subtitleView.text = notificationItem.subtitle
        // The checked state is set before this row's listener is attached, so setting it does not
        // call this row's listener.
        holder.switchView.setChecked(notificationItem.checked)
        holder.switchView.setOnCheckedChangeListener(notificationItem.checkListener)
        holder.itemView.setOnClickListener(
            SwitchNotificationViewHolder.SwitchToggleListener(holder, notificationItem))
      }
      is TextNotificationViewHolder -> {
        val notificationItem = items[position] as ClickNotificationItem
        holder.titleView.text = notificationItem.title
        holder.subtitleView.text = notificationItem.subtitle
        if (notificationItem.enabled) {
          holder.itemView.setOnClickListener(TextNotificationViewHolder.ClickForwardListener(notificationItem))
        } else {
          // A disabled row gets no click listener and is drawn at a quarter of full opacity.
          holder.itemView.setAlpha(0.25f)
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
      if (viewType == ItemViewType.IMAGE_ITEM_VIEW_TYPE.ordinal) {
        TextNotificationViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notification_settings_image, parent, false))
      } else {
        SwitchNotificationViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notification_settings_toggle, parent, false))
      }

  /**
   * Every holder reaching this method is cast to NotificationViewHolder, so both holder types must
   * implement it or recycling throws.
   */
  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    (holder as NotificationViewHolder).bind()
  }

  override fun getItemCount(): Int = items.size

  /**
   * Any item that is not an image item is treated as a toggle item.
   */
  override fun getItemViewType(position: Int): Int =
      if (items[position] is ClickNotificationItem) {
        ItemViewType.IMAGE_ITEM_VIEW_TYPE.ordinal
      } else {
        ItemViewType.TOGGLE_ITEM_VIEW_TYPE.ordinal
      }
}
