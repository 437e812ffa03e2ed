/*
 * Holds the views of a notification row that carries a switch: title, subtitle and a SwitchCompat,
 * each found by id when the holder is built. SwitchToggleListener lets a tap anywhere on the row
 * flip the switch, reaching it through the static getSwitchView accessor.
 */
package com.yahoo.apps.yahooapp.view.profile.notificationsettings;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.yahoo.apps.yahooapp.R;

public final class SwitchNotificationViewHolder extends NotificationViewHolder {
  final TextView titleView;
  final TextView subtitleView;
  final SwitchCompat switchView;

  @Override
  public final void bind() {
  }

  public SwitchNotificationViewHolder(View view) {
    super(view);

    titleView = (TextView) view.findViewById(R.id.tv_notification_item_title);
    subtitleView = (TextView) view.findViewById(R.id.tv_notification_item_subtitle);
    switchView = (SwitchCompat) view.findViewById(R.id.switch_notification_item);
  }

  static final class SwitchToggleListener implements OnClickListener {
    final SwitchNotificationViewHolder holder;
    final SwitchNotificationItem item;

    @Override
    public final void onClick(View view) {
      // Clicking the row toggles the switch
      SwitchCompat switchView = getSwitchView(holder);
      // Sets the opposite of the current state, so any OnCheckedChangeListener on the switch fires
      // just as for a direct toggle.
      switchView.setChecked(!getSwitchView(holder).isChecked());
    }

    public SwitchToggleListener(SwitchNotificationViewHolder holder, SwitchNotificationItem item) {
      this.holder = holder;
      this.item = item;
    }
  }

  /**
   * Static accessor that gives the nested listener access to the holder's switch.
   */
  public static final SwitchCompat getSwitchView(SwitchNotificationViewHolder holder) {
    return holder.switchView;
  }
}
