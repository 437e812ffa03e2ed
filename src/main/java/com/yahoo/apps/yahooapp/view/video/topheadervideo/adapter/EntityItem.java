package com.yahoo.apps.yahooapp.view.video.topheadervideo.adapter;

import com.yahoo.android.vemodule.models.VEEntity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data bind model for adapter.
 *
 */
public final class EntityItem {
  /**
   * The entity shown by this item.
   */
  VEEntity entity;
  /**
   * False by default, when it is true that means this user has selected this entity.
   */
  boolean isSelected;

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof EntityItem)) {
      return false;
    }
    EntityItem otherEntity = (EntityItem) other;
    // isSelected is part of equality, so flipping selection makes an item unequal to its earlier
    // copy.
    return Intrinsics.areEqual(entity, otherEntity.entity) && isSelected == otherEntity.isSelected;
  }

  @Override
  public int hashCode() {
    int result = entity != null ? entity.hashCode() : 0;
    // Consistent with equals, and a null entity hashes as 0. For example, entity hash 5 and
    // selected gives 31*5+1 = 156.
    return 31 * result + (isSelected ? 1 : 0);
  }

  @Override
  public String toString() {
    return "EntityItem(entity=" + entity + ", isSelected=" + isSelected + ")";
  }
}
