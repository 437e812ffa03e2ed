/*
 * Holds the title text and chevron image of one profile row. Both views are looked up once at
 * construction, and the adapter sets them on every bind.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;

public final class ProfileViewHolder extends RecyclerView.ViewHolder {
    final ImageView arrowView;
    final TextView titleView;

    public ProfileViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(R.id.profileItemTitle);
        this.arrowView = (ImageView) itemView.findViewById(R.id.profileItemChevron);
    }
}
