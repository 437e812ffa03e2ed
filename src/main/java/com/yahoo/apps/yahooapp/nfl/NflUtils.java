/*
 * Provides two static helpers for game banners. One pairs home and away team records from a game
 * model by matching ids. The other decides whether live video may play, from the video's national
 * flag and the device's location settings. Both methods are static and share no state, and
 * INSTANCE only serves as a singleton handle.
 */
package com.yahoo.apps.yahooapp.nfl;

import android.content.Context;
import android.location.LocationManager;

import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.apps.yahooapp.model.remote.model.nfl.GameModel;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.PermissionUtils;
import com.yahoo.mobile.client.share.logging.Log;


import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NflUtils
{
  public static final NflUtils INSTANCE;
  
  static {
    INSTANCE = new NflUtils();
  }
  
  private NflUtils() {
  }
  
  // Returns the home team and the away team of the game, matched by the ids in team_ids.
  public static final Pair<GameModel.Game.TeamData.Team, GameModel.Game.TeamData.Team> findTeams(GameModel gameModel) {
    Intrinsics.checkParameterIsNotNull(gameModel, "gameModel");
    GameModel.Game game = gameModel.getGame();
    // Both slots stay null unless a match is found. A missing game, missing ids or no matching
    // team therefore yields a Pair holding nulls.
    GameModel.Game.TeamData.Team homeTeam = null;
    GameModel.Game.TeamData.Team awayTeam = null;
    List<GameModel.Game.TeamId> teamIds;
    if (game != null)
    {
      teamIds = game.getTeam_ids();
    }
    else
    {
      teamIds = null;
    }
    List<List<GameModel.Game.TeamData>> teams;
    if (game != null)
    {
      teams = game.getTeams();
    }
    else
    {
      teams = null;
    }
    if (teamIds != null) {
      // If no entry supplies an id, the target stays empty, and only a team whose id is the empty
      // string can match it.
      String homeTeamId = "";
      String awayTeamId = "";
      // Later entries overwrite earlier ones. For example, entries (away "A", home "") then (away
      // "", home "H") give away A and home H.
      for (GameModel.Game.TeamId teamId : teamIds)
      {
        CharSequence awayId = teamId != null ? teamId.getAway_team_id() : null;
        // Null or empty ids are skipped, so they cannot clear an id found earlier.
        if (awayId != null && awayId.length() != 0)
        {
          String value = teamId.getAway_team_id();
          awayTeamId = value != null ? value : "";
        }
        CharSequence homeId = teamId != null ? teamId.getHome_team_id() : null;
        if (homeId != null && homeId.length() != 0)
        {
          String value = teamId.getHome_team_id();
          homeTeamId = value != null ? value : "";
        }
      }
      if (teams != null)
      {
        // The mapped lists are not used; only the matched teams are kept.
        List<List<Unit>> mappedTeams = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(teams, 10));
        // Teams come as nested lists. Every inner list is scanned, while null lists and null
        // entries are passed over.
        for (List<GameModel.Game.TeamData> teamDataList : teams)
        {
          List<Unit> mappedTeamData;
          if (teamDataList != null)
          {
            mappedTeamData = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(teamDataList, 10));
            for (GameModel.Game.TeamData teamData : teamDataList)
            {
              GameModel.Game.TeamData.Team team;
              if (teamData != null)
              {
                team = teamData.getTeam();
              }
              else
              {
                team = null;
              }
              // Ids compare case-insensitively, so "abc" matches "ABC". A later match replaces an
              // earlier one, so the last matching team wins, and a team whose id equals both
              // targets fills both slots.
              if (StringsKt.equals(team != null ? team.getTeam_id() : null, homeTeamId, true)) {
                homeTeam = team;
              }
              if (StringsKt.equals(team != null ? team.getTeam_id() : null, awayTeamId, true)) {
                awayTeam = team;
              }
              mappedTeamData.add(Unit.INSTANCE);
            }
          }
          else
          {
            mappedTeamData = null;
          }
          mappedTeams.add(mappedTeamData);
        }
      }
    }
    return new Pair<>(homeTeam, awayTeam);
  }
  
  /**
   * Returns true at once for a national game. Otherwise it needs the network location provider
   * enabled, coarse location permission and a LocationManager, while the Wi-Fi state and the
   * upgrade flag only appear in the log.
   */
  public static final boolean isLiveVideoRequirementsMet(VEScheduledVideo veScheduledVideo, Context context, AppConfig yahooAppConfig) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(yahooAppConfig, "yahooAppConfig");
    Log.debug("NflUtils", "liveVideoRequirementsMet");
    PermissionUtils permissionUtils = PermissionUtils.INSTANCE;
    Log.debug("NflUtils", "usingWiFi " + PermissionUtils.isWifiConnected(context));
    Boolean isNationalGame;
    boolean nationalGame;
    // A null video or a null flag counts as not national, which leaves the decision to the
    // location checks.
    if (veScheduledVideo != null && (isNationalGame = veScheduledVideo.isNationalGame) != null)
    {
      nationalGame = isNationalGame;
    }
    else
    {
      nationalGame = false;
    }
    Log.debug("NflUtils", "nationalGame " + nationalGame);
    Log.debug("NflUtils", "needsUpgrade " + yahooAppConfig.isNflBannerUpgradeApp());
    permissionUtils = PermissionUtils.INSTANCE;
    boolean locationAccessGranted = PermissionUtils.isNetworkProviderEnabled(context);
    Log.debug("NflUtils", "locationAccessGranted " + locationAccessGranted);
    permissionUtils = PermissionUtils.INSTANCE;
    boolean coarseNetworkEnabled = PermissionUtils.hasCoarseLocationPermission(context);
    Log.debug("NflUtils", "coarseNetworkEnabled " + coarseNetworkEnabled);
    // "location" is the LOCATION_SERVICE name, and getSystemService returns null when the service
    // is unavailable, which makes the location branch false.
    LocationManager locationManager = (LocationManager) context.getSystemService("location");
    // && binds tighter than ||, so nationalGame alone is enough. For example, national false with
    // provider on, permission granted and manager present gives true.
    return nationalGame || locationAccessGranted && coarseNetworkEnabled && locationManager != null;
  }
}
