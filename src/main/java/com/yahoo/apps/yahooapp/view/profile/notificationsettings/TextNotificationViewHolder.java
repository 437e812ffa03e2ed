/*
 * Holds the title and subtitle views of a plain text notification row. bind() restores full
 * opacity and removes any row click handler. ClickForwardListener passes a row tap on to the
 * ClickNotificationItem's own listener.
 */
package com.yahoo.apps.yahooapp.view.profile.notificationsettings;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.yahoo.apps.yahooapp.R;

public final class TextNotificationViewHolder extends NotificationViewHolder {
  final TextView titleView;
  final TextView subtitleView;

  @Override
  public final void bind() {
    View itemView = this.itemView;
    // Resetting alpha and the listener clears state that a recycled view may carry from an earlier
    // binding.
    itemView.setAlpha(1f);
    itemView.setOnClickListener((OnClickListener) null);
  }

  public TextNotificationViewHolder(View view) {
    super(view);

    titleView = (TextView) view.findViewById(R.id.tv_notification_item_title);
    subtitleView = (TextView) view.findViewById(R.id.tv_notification_item_subtitle);
  }

  static final class ClickForwardListener implements OnClickListener {
    final ClickNotificationItem item;

    @Override
    public final void onClick(View it) {
      // Forwards the tapped view unchanged to the item's listener.
      item.clickListener.onClick(it);
    }

    public ClickForwardListener(ClickNotificationItem item) {
      this.item = item;
    }
  }
}
