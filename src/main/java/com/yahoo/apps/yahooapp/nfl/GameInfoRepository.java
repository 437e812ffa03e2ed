/*
 * Fetches one game's data by id through an API service held in a public field, which must be
 * assigned before fetchGame is called.
 */
package com.yahoo.apps.yahooapp.nfl;

import com.yahoo.apps.yahooapp.model.remote.model.nfl.GameModel;
import com.yahoo.apps.yahooapp.model.remote.service.NflApiService;
import io.reactivex.Flowable;
import kotlin.jvm.internal.Intrinsics;

public final class GameInfoRepository
{
  public NflApiService nflApiService;
  
  /**
   * Rejects a null id first and throws if the service field was never set; otherwise it returns
   * the service's Flowable unchanged.
   */
  public final Flowable<GameModel> fetchGame(String gameId) {
    Intrinsics.checkParameterIsNotNull(gameId, "gameId");
    NflApiService nflApiService = this.nflApiService;
    if (nflApiService == null) {
      Intrinsics.throwUninitializedPropertyAccessException("nflApiService");
    }
    return nflApiService.getGameInfo(gameId);
  }
}
