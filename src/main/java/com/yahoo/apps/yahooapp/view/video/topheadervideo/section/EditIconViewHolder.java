/*
 * Row for the customize tile in the section list: it shows a fixed edit icon and the localized
 * customize label, and reports a click to the SectionListener. Glide loads the icon on bind and
 * clears it on unbind.
 */
package com.yahoo.apps.yahooapp.view.video.topheadervideo.section;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.BaseViewHolder;
import com.yahoo.apps.yahooapp.view.base.StreamItem;

public final class EditIconViewHolder extends BaseViewHolder {
  private ImageView iconView;
  private TextView nameView;

  public EditIconViewHolder(final View itemView, final SectionAdapter.SectionListener listener) {
    super(itemView);
    iconView = itemView.findViewById(R.id.iv_section_logo);
    nameView = itemView.findViewById(R.id.tv_section_name);
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // A null section with position 0 tells the listener that this is the edit tile and not a
        // topic.
        listener.onSectionClick(null, SectionAdapter.SectionType.SECTION_EDIT_ICON, 0);
      }
    });
  }

  @Override public void bind(StreamItem item, int position) {
    Glide.with(itemView)
        .load(R.drawable.ic_topic_edit)
        .into(iconView);
    // Topic rows use the same layout, so a recycled view's background and progress bar are reset
    // here.
    itemView.findViewById(R.id.ll_image_container).setBackground(null);
    itemView.findViewById(R.id.pb_section_progress).setVisibility(View.INVISIBLE);
    nameView.setText(itemView.getResources().getString(R.string.customize));
  }

  @Override public void unbind() {
    Context context = itemView.getContext();
    Glide.with(context.getApplicationContext()).clear(iconView);
  }
}
