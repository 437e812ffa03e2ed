/*
 * Creates a new repository on every get() and injects the API service by assigning its public
 * field, because the repository takes no constructor arguments.
 */
package com.yahoo.apps.yahooapp.nfl;

import com.yahoo.apps.yahooapp.model.remote.service.NflApiService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class GameInfoRepositoryFactory implements Factory
{
  private final Provider<NflApiService> nflApiServiceProvider;
  
  private GameInfoRepositoryFactory(Provider<NflApiService> nflApiServiceProvider) {
    this.nflApiServiceProvider = nflApiServiceProvider;
  }
  
  public static GameInfoRepositoryFactory create(Provider<NflApiService> nflApiServiceProvider) {
    return new GameInfoRepositoryFactory(nflApiServiceProvider);
  }
  
  @Override
  public final Object get() {
    GameInfoRepository gameInfoRepository = new GameInfoRepository();
    // The field has to be set here, or fetchGame throws an uninitialized-property exception.
    gameInfoRepository.nflApiService = this.nflApiServiceProvider.get();
    return gameInfoRepository;
  }
}
