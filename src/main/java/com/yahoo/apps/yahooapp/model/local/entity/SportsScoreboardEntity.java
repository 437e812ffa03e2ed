/*
 * Converts a remote scores Game plus a list of Team records into a flat, immutable scoreboard row
 * whose display fields are mostly strings. Factory.create drives the work: it resolves the home,
 * away and winning teams through findTeam, picks either points or a team record for each side
 * depending on whether the status type is pregame, and chooses between a formatted start time and
 * the game's status display name for the status text. When an entity is built by create, every
 * field except leagueType is non-null, because a missing remote value becomes an empty string or,
 * for the start time, zero. equals, hashCode and toString cover all fifteen fields.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import com.yahoo.apps.yahooapp.model.remote.model.sports.scores.Boxscore;
import com.yahoo.apps.yahooapp.model.remote.model.sports.scores.Game;
import com.yahoo.apps.yahooapp.model.remote.model.sports.scores.Location;
import com.yahoo.apps.yahooapp.model.remote.model.sports.scores.NavigationLinks;
import com.yahoo.apps.yahooapp.model.remote.model.sports.scores.Team;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class SportsScoreboardEntity {
  public static final Factory factory = new Factory((byte) 0);
  /**
   * A bullet character followed by a space and LIVE, built once and handed out by getLiveLabel.
   */
  private static final String LIVE_LABEL = Character.toString('\u2022') + " LIVE";
  public final String awayIcon;
  public final String awayName;
  public final String awayPoints;
  public final String gameId;
  public final String gameType;
  public final String gameUrl;
  public final String homeIcon;
  public final String homeName;
  public final String homePoints;
  public final String leagueType;
  public final String location;
  /**
   * Seconds, as consumed by formatStartTime; create stores zero here rather than null when the
   * game has no start time.
   */
  public final Long startTime;
  public final String status;
  /**
   * The raw status type, compared against the pregame marker; status holds the text meant for
   * display.
   */
  public final String statusType;
  public final String winningTeamName;

  public static final String getLiveLabel()
  {
    return LIVE_LABEL;
  }

  public final boolean equals(Object paramObject)
  {
    // The same reference returns true at once; otherwise every field, startTime included, must
    // match using a null-tolerant comparison.
    if (this != paramObject) {
      if ((paramObject instanceof SportsScoreboardEntity))
      {
        SportsScoreboardEntity other = (SportsScoreboardEntity)paramObject;
        if ((Intrinsics.areEqual(gameId, other.gameId)) && (Intrinsics.areEqual(leagueType, other.leagueType)) && (Intrinsics.areEqual(homeName, other.homeName)) && (Intrinsics.areEqual(homeIcon, other.homeIcon)) && (Intrinsics.areEqual(homePoints, other.homePoints)) && (Intrinsics.areEqual(awayName, other.awayName)) && (Intrinsics.areEqual(awayIcon, other.awayIcon)) && (Intrinsics.areEqual(awayPoints, other.awayPoints)) && (Intrinsics.areEqual(status, other.status)) && (Intrinsics.areEqual(statusType, other.statusType)) && (Intrinsics.areEqual(gameUrl, other.gameUrl)) && (Intrinsics.areEqual(location, other.location)) && (Intrinsics.areEqual(winningTeamName, other.winningTeamName)) && (Intrinsics.areEqual(startTime, other.startTime)) && (Intrinsics.areEqual(gameType, other.gameType))) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public final int hashCode()
  {
    String str = gameId;
    // Each field's hash is added and the running total multiplied by 31 before the next field,
    // with gameType added last and not multiplied. A null field adds 0, so an instance whose
    // fields are all null hashes to 0.
    int i = (str != null ? str.hashCode() : 0) * 31;
    str = leagueType;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = homeName;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = homeIcon;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = homePoints;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = awayName;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = awayIcon;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = awayPoints;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = status;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = statusType;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = gameUrl;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = location;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = winningTeamName;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    Long localLong = startTime;
    i = (i + (localLong != null ? localLong.hashCode() : 0)) * 31;
    str = gameType;
    return i + (str != null ? str.hashCode() : 0);
  }

  public final String toString()
  {
    return "SportsScoreboardEntity(gameId=" + gameId + ", leagueType=" + leagueType + ", homeName=" + homeName + ", homeIcon=" + homeIcon + ", homePoints=" + homePoints + ", awayName=" + awayName + ", awayIcon=" + awayIcon + ", awayPoints=" + awayPoints + ", status=" + status + ", statusType=" + statusType + ", gameUrl=" + gameUrl + ", location=" + location + ", winningTeamName=" + winningTeamName + ", startTime=" + startTime + ", gameType=" + gameType + ")";
  }

  public SportsScoreboardEntity(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11, String paramString12, String paramString13, Long paramLong, String paramString14)
  {
    // Only gameId is checked, and this throws if it is null; the other fields accept null.
    Intrinsics.checkParameterIsNotNull(paramString1, "gameId");
    gameId = paramString1;
    leagueType = paramString2;
    homeName = paramString3;
    homeIcon = paramString4;
    homePoints = paramString5;
    awayName = paramString6;
    awayIcon = paramString7;
    awayPoints = paramString8;
    status = paramString9;
    statusType = paramString10;
    gameUrl = paramString11;
    location = paramString12;
    winningTeamName = paramString13;
    startTime = paramLong;
    gameType = paramString14;
  }

  public static final class Factory
  {
    private Factory() {}

    public Factory(byte paramByte)
    {
      this();
    }

    /**
     * Returns null when the game has no id. paramList may be null, in which case no team is found
     * and every team-derived field becomes an empty string. paramString is stored as gameType and
     * must not be null.
     */
    public static SportsScoreboardEntity create(Game paramGame, List<Team> paramList, String paramString)
    {
      Intrinsics.checkParameterIsNotNull(paramGame, "game");
      Intrinsics.checkParameterIsNotNull(paramString, "gameType");
      if (paramGame.getGameid() == null) {
        return null;
      }
      NavigationLinks navigationLinks = paramGame.getNavigation_links();
      Boxscore boxscore;
      String obj;
      // The chain stops at the first null link, so a missing navigation block, boxscore or url all
      // yield an empty gameUrl.
      if ((navigationLinks == null) || ((boxscore = navigationLinks.getBoxscore()) == null) || ((obj = boxscore.getUrl()) == null)) {
        obj = "";
      }
      // The home team is looked up once and reused for both the abbreviation and the logo.
      Team localTeam = findTeam(paramGame.getHome_team_id(), paramList);
      String homeName;
      if ((localTeam == null) || ((homeName = localTeam.getAbbr()) == null)) {
        homeName = "";
      }
      String homeIcon;
      if ((localTeam == null) || ((homeIcon = localTeam.getTeamsportacularLogo()) == null)) {
        homeIcon = "";
      }
      String homePoints;
      // Before the game starts, the team record is shown in place of the points
      if ("status.type.pregame".equals(paramGame.getStatus_type()))
      {
        // Keeps the first team whose id equals the home team id and uses its record; a null list,
        // no match or a null record all give an empty string.
        List<Team> homeMatches = null;
        if (paramList != null)
        {
          Collection<Team> localCollection = new ArrayList<>();
          for (Team team : paramList) {
            if ((team != null) && (Intrinsics.areEqual(team.getTeam_id(), paramGame.getHome_team_id()))) {
              localCollection.add(team);
            }
          }
          homeMatches = kotlin.collections.CollectionsKt.take(localCollection, 1);
        }
        if ((homeMatches != null) && (!homeMatches.isEmpty()))
        {
          Team homeRecordTeam = (Team)homeMatches.get(0);
          if ((homeRecordTeam == null) || ((homePoints = homeRecordTeam.getTeamrecord()) == null)) {
            homePoints = "";
          }
        }
        else
        {
          homePoints = "";
        }
      }
      else
      {
        // Once the game is past pregame, the raw point total is shown, or an empty string when it
        // is absent.
        homePoints = paramGame.getTotal_home_points();
        if (homePoints == null) {
          homePoints = "";
        }
      }
      Team awayTeam = findTeam(paramGame.getAway_team_id(), paramList);
      String awayName;
      if ((awayTeam == null) || ((awayName = awayTeam.getAbbr()) == null)) {
        awayName = "";
      }
      String awayIcon;
      if ((awayTeam == null) || ((awayIcon = awayTeam.getTeamsportacularLogo()) == null)) {
        awayIcon = "";
      }
      // The same pregame-record-or-points choice as the home side above.
      String str3 = getAwayDisplayScore(paramGame, paramList);
      String str4 = paramGame.getStatus_type();
      if (str4 == null) {
        str4 = "";
      }
      Location localLocation = paramGame.getLocation();
      String stadiumName;
      if ((localLocation == null) || ((stadiumName = localLocation.getStadium_name()) == null)) {
        stadiumName = "";
      }
      // A game with no winner id, or a winner missing from the list, gives an empty name.
      Team winningTeam = findTeam(paramGame.getWinning_team_id(), paramList);
      String winningTeamName;
      if ((winningTeam == null) || ((winningTeamName = winningTeam.getAbbr()) == null)) {
        winningTeamName = "";
      }
      // Unboxed so that zero stands for a missing start time; the same value is stored in the
      // entity.
      Long startTimeValue = paramGame.getStart_time();
      long startTime;
      if (startTimeValue != null) {
        startTime = startTimeValue;
      } else {
        startTime = 0L;
      }
      String status;
      // A formatted start time replaces the status text only for pregame games with a positive
      // start time. A pregame game with start time 0 therefore falls through to the status display
      // name.
      if ((Intrinsics.areEqual(str4, "status.type.pregame")) && (startTime > 0L))
      {
        status = formatStartTime(startTime);
      }
      else
      {
        status = paramGame.getStatus_display_name();
        if (status == null) {
          status = "";
        }
      }
      // gameUrl comes from the boxscore link, and location comes from the stadium name.
      return new SportsScoreboardEntity(paramGame.getGameid(), paramGame.getLeague_name(), homeName, homeIcon, homePoints, awayName, awayIcon, str3, status, str4, obj, stadiumName, winningTeamName, startTime, paramString);
    }

    // The start time is given in seconds
    private static String formatStartTime(long paramLong)
    {
      try
      {
        // Seconds are scaled to milliseconds for Date. The text shows the month without padding, a
        // two-digit day, 12-hour time and an AM/PM marker, using US formatting in the JVM's
        // default time zone.
        String localObject = new SimpleDateFormat("M/dd h:mm a", Locale.US).format(new Date(paramLong * 1000L));
        Intrinsics.checkExpressionValueIsNotNull(localObject, "sdf.format(netDate)");
        return localObject;
      }
      catch (Exception localException)
      {
        // Any formatting failure is reported, and the caller gets an empty string instead of an
        // exception.
        YCrashManager.logHandledException(localException);
      }
      return "";
    }

    /**
     * Returns the first team whose id equals paramString, or null when the id or the list is null
     * or nothing matches. Null entries and entries with a null id are skipped.
     */
    private static Team findTeam(String paramString, List<Team> paramList)
    {
      if ((paramString == null) || (paramList == null)) {
        return null;
      }
      Collection<Team> localCollection = new ArrayList<>();
      Iterator<Team> localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        Team localTeam = localIterator.next();
        String localObject1;
        if (localTeam == null) {
          localObject1 = null;
        } else {
          localObject1 = localTeam.getTeam_id();
        }
        if ((localObject1 != null) && (Intrinsics.areEqual(localTeam.getTeam_id(), paramString))) {
          localCollection.add(localTeam);
        }
      }
      // take(…, 1) followed by getOrNull(…, 0) yields the first match, or null when the collection
      // is empty.
      return (Team)kotlin.collections.CollectionsKt.getOrNull(kotlin.collections.CollectionsKt.take(localCollection, 1), 0);
    }

    /**
     * Follows the same steps as the inline home-side logic: before the game it shows the away
     * team's record, otherwise the total away points. Each missing piece becomes an empty string.
     */
    private static String getAwayDisplayScore(Game paramGame, List<Team> paramList)
    {
      // Before the game starts, the team record is shown in place of the points
      if ("status.type.pregame".equals(paramGame.getStatus_type()))
      {
        List<Team> awayMatches;
        if (paramList != null)
        {
          Collection<Team> localCollection = new ArrayList<>();
          for (Team team : paramList) {
            if ((team != null) && (Intrinsics.areEqual(team.getTeam_id(), paramGame.getAway_team_id()))) {
              localCollection.add(team);
            }
          }
          awayMatches = kotlin.collections.CollectionsKt.take(localCollection, 1);
        }
        else
        {
          awayMatches = null;
        }
        if ((awayMatches != null) && (!awayMatches.isEmpty()))
        {
          Team awayRecordTeam = (Team)awayMatches.get(0);
          if (awayRecordTeam != null)
          {
            String teamRecord = awayRecordTeam.getTeamrecord();
            if (teamRecord != null) {
              return teamRecord;
            }
          }
        }
        return "";
      }
      String awayPoints = paramGame.getTotal_away_points();
      if (awayPoints == null) {
        awayPoints = "";
      }
      return awayPoints;
    }
  }
}
