package com.yahoo.apps.yahooapp.nfl;

import com.yahoo.apps.yahooapp.model.remote.service.NflApiService;

public final class GameInfoRepositoryFactory implements c.b.d_2
{
  private final javax.a.a_2<NflApiService> nflApiServiceProvider;
  
  private GameInfoRepositoryFactory(javax.a.a_2<NflApiService> nflApiServiceProvider) {
    this.nflApiServiceProvider = nflApiServiceProvider;
  }
  
  public static GameInfoRepositoryFactory create(javax.a.a_2<NflApiService> nflApiServiceProvider) {
    return new GameInfoRepositoryFactory(nflApiServiceProvider);
  }
  
  /**
   * Each call creates a new repository. The service is set through the field because the
   * repository takes no constructor arguments.
   */
  @Override
  public final Object get() {
    GameInfoRepository gameInfoRepository = new GameInfoRepository();
    gameInfoRepository.nflApiService = this.nflApiServiceProvider.get();
    return gameInfoRepository;
  }
}
