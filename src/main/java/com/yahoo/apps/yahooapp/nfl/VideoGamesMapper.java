/*
 * Turns each scheduled video into banner data. It fetches the game by the video's id, resolves the
 * home and away teams, appends one banner to a shared list and returns that list. The calling
 * thread blocks until the fetch emits.
 */
package com.yahoo.apps.yahooapp.nfl;

import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.apps.yahooapp.model.local.view.NflBannerModel;
import com.yahoo.apps.yahooapp.model.remote.model.nfl.GameModel;

import java.util.List;
import io.reactivex.functions.Function;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

final class VideoGamesMapper<T, R> implements Function
{
  final GameInfoRepository repository;
  /**
   * Shared accumulator: each apply appends one banner and returns this same list, so every output
   * refers to one growing list.
   */
  final List banners;
  
  @Override
  public final Object apply(Object input) {
    VEScheduledVideo veScheduledVideo = (VEScheduledVideo) input;
    Intrinsics.checkParameterIsNotNull(veScheduledVideo, "veScheduledVideo");
    GameInfoRepository repository = this.repository;
    String gameId = veScheduledVideo.gameId;
    // A null id throws a NullPointerException here instead of reaching the API call.
    if (gameId == null) {
      Intrinsics.throwNpe();
    }
    // blockingFirst waits for the first GameModel and rethrows any stream error. If the Flowable
    // completes without emitting, it throws NoSuchElementException.
    return repository.fetchGame(gameId)
        .map(new Function() {
          @Override
          public final Object apply(Object value) {
            GameModel gameModel = (GameModel) value;
            Intrinsics.checkParameterIsNotNull(gameModel, "gameModel");
            NflUtils nflUtils = NflUtils.INSTANCE;
            Pair<GameModel.Game.TeamData.Team, GameModel.Game.TeamData.Team> pair = NflUtils.findTeams(gameModel);
            GameModel.Game.TeamData.Team home = pair.getFirst();
            GameModel.Game.TeamData.Team away = pair.getSecond();
            // A null thumbnail, language or title becomes an empty string, and a team slot is null
            // when findTeams found no match.
            VideoGamesMapper.this.banners.add(new NflBannerModel(
                veScheduledVideo.uuid,
                veScheduledVideo.thumbnailUrl != null ? veScheduledVideo.thumbnailUrl : "",
                gameModel,
                home,
                away,
                veScheduledVideo.getLanguageName() != null ? veScheduledVideo.getLanguageName() : "",
                veScheduledVideo.title != null ? veScheduledVideo.title : ""));
            return VideoGamesMapper.this.banners;
          }
        }).blockingFirst();
  }
  
  VideoGamesMapper(GameInfoRepository repository, List banners) {
    this.repository = repository;
    this.banners = banners;
  }
}
