/*
 * Wraps one playlist section as a topic row for SectionAdapter, together with the isActive flag
 * that the adapter toggles as the selection moves. Equality and hash cover both fields, so an
 * item's hash changes when it becomes active. fromSections turns a list of sections into new
 * inactive items in the same order.
 */
package com.yahoo.apps.yahooapp.view.video.topheadervideo.section;

import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.apps.yahooapp.view.base.StreamItem;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SectionItem extends StreamItem {

  public static final SectionItemCompanion Companion = new SectionItemCompanion();

  final VEPlaylistSection section;
  /**
   * Package-private so SectionAdapter can set it directly. It stays false until scrollToSection
   * picks this item.
   */
  boolean isActive;

  public SectionItem(VEPlaylistSection section) {
    this.section = section;
    this.isActive = false;
  }

  @Override public String getKey() {
    return SectionAdapter.SectionType.SECTION_TOPIC.name();
  }

  @Override public int getViewType() {
    return SectionAdapter.SectionType.SECTION_TOPIC.ordinal();
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof SectionItem)) {
      return false;
    }
    SectionItem otherSection = (SectionItem) other;
    return Intrinsics.areEqual(section, otherSection.section) && isActive == otherSection.isActive;
  }

  @Override
  public int hashCode() {
    int result = section != null ? section.hashCode() : 0;
    // Example: a section hashing to h gives 31*h + 1 when active and 31*h when not; a null section
    // counts as 0.
    return 31 * result + (isActive ? 1 : 0);
  }

  @Override
  public String toString() {
    return "SectionItem(section=" + section + ", isActive=" + isActive + ")";
  }

  public static final class SectionItemCompanion {
    private SectionItemCompanion() {

    }

    public static List<SectionItem> fromSections(ArrayList<VEPlaylistSection> sections) {
      Iterable allSections = sections;
      // The size hint of 10 is used only when the input is not a Collection; an ArrayList supplies
      // its exact size.
      Collection results = new ArrayList(CollectionsKt.collectionSizeOrDefault(allSections, 10));
      Iterator iterator = allSections.iterator();
      while (iterator.hasNext()) {
        Object element = iterator.next();
        results.add(new SectionItem((VEPlaylistSection) element));
      }
      return TypeIntrinsics.asMutableList((List) results);
    }
  }

}
