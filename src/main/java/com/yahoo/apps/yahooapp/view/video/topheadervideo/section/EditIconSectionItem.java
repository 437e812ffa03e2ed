/*
 * List item for the customize tile; its key and view type come from SECTION_EDIT_ICON, so
 * SectionAdapter builds an EditIconViewHolder for it.
 */
package com.yahoo.apps.yahooapp.view.video.topheadervideo.section;

import com.yahoo.apps.yahooapp.view.base.StreamItem;

public final class EditIconSectionItem extends StreamItem {

  @Override public String getKey() {
    return SectionAdapter.SectionType.SECTION_EDIT_ICON.name();
  }

  @Override public int getViewType() {
    return SectionAdapter.SectionType.SECTION_EDIT_ICON.ordinal();
  }
}
