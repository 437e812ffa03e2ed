package com.yahoo.apps.yahooapp.nfl;

import com.yahoo.apps.yahooapp.model.remote.model.nfl.GameModel;
import com.yahoo.apps.yahooapp.model.remote.service.NflApiService;

public final class GameInfoRepository
{
  public NflApiService nflApiService;
  
  /**
   * nflApiService must be assigned before this is called, as GameInfoRepositoryFactory does.
   */
  public final d.a.g_2<GameModel> fetchGame(String gameId) {
    e.g.b.k_2.b(gameId, "gameId");
    NflApiService nflApiService = this.nflApiService;
    if (nflApiService == null) {
      e.g.b.k_2.a("nflApiService");
    }
    return nflApiService.getGameInfo(gameId);
  }
}
