/*
 * RxJava filter that passes only scheduled videos with a non-empty game id, so later stages can
 * fetch game data by that id. The shared INSTANCE holds no state.
 */
package com.yahoo.apps.yahooapp.nfl;

import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import io.reactivex.functions.Predicate;
import kotlin.jvm.internal.Intrinsics;

final class NonEmptyPredicate<T> implements Predicate
{
  public static final NonEmptyPredicate INSTANCE = new NonEmptyPredicate();
  
  NonEmptyPredicate() {
  }
  
  @Override
  public final boolean test(Object o) {
    // Any input that is not a VEScheduledVideo throws ClassCastException, and a null input fails
    // the Kotlin check.
    VEVideoMetadata it = (VEScheduledVideo) o;
    Intrinsics.checkParameterIsNotNull(it, "it");
    CharSequence gameId = it.gameId;
    return !(gameId == null || gameId.length() == 0);
  }
}
