/*
 * Base recycler holder for notification setting rows; subclasses supply bind() to refresh their
 * row.
 */
package com.yahoo.apps.yahooapp.view.profile.notificationsettings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class NotificationViewHolder extends RecyclerView.ViewHolder {

  public abstract void bind();

  public NotificationViewHolder(View itemView) {
    super(itemView);
  }
}
