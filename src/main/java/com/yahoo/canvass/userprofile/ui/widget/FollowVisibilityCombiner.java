package com.yahoo.canvass.userprofile.ui.widget;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so the single shared INSTANCE serves every caller.
 */
public final class FollowVisibilityCombiner extends Lambda<Boolean>
  implements Function2<Boolean, Boolean, Boolean> {
  public static final FollowVisibilityCombiner INSTANCE = new FollowVisibilityCombiner();

  FollowVisibilityCombiner() {
    // Arity 2 matches Function2.
    super(2);
  }

  // True unless the first flag is set and the second one is not; null counts as false.
  @Override
  public final Boolean invoke(Boolean paramBoolean1, Boolean paramBoolean2) {
    boolean first = paramBoolean1 != null ? paramBoolean1.booleanValue() : false;
    boolean second = paramBoolean2 != null ? paramBoolean2.booleanValue() : false;
    // For example, (true, null) gives false and (null, null) gives true.
    return Boolean.valueOf(!first || second);
  }
}
