/*
 * Fetches the sports scoreboard, turns its four game sections into scoreboard entities and
 * replaces the cached feed with them. It also exposes DAO-backed streams of cached games and
 * sports news. Services, preferences and DAOs are public or protected fields set from outside
 * after construction. Every getter and every read of them in this class checks for null and throws
 * a named error when one is unset. fetchScores runs its request on the io scheduler with the auth
 * error handler and the retry settings from BaseRepository. The static parameter builders serve
 * the two news fetchers, which reach this repository's database and DAO while saving.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.SharedPreferences;
import android.database.SQLException;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.dao.ScoreboardDao;
import com.yahoo.apps.yahooapp.model.local.entity.SportsScoreboardEntity;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.sports.scores.Data;
import com.yahoo.apps.yahooapp.model.remote.model.sports.scores.Game;
import com.yahoo.apps.yahooapp.model.remote.model.sports.scores.Scoreboard;
import com.yahoo.apps.yahooapp.model.remote.model.sports.scores.ScoresResponse;
import com.yahoo.apps.yahooapp.model.remote.model.sports.scores.Team;
import com.yahoo.apps.yahooapp.model.remote.service.SportsApiService;
import com.yahoo.apps.yahooapp.model.remote.service.SportsNewsApiService;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import com.yahoo.apps.yahooapp.util.JsonUtil;
import com.yahoo.apps.yahooapp.util.LocationUtils;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches sports scores and reads cached games and sports news. Scores are stored through ScoreboardDao
 * as one replace-all batch. The "sports" and "sports_fav_teams" news streams are written by
 * SportsNewsFetcher and SportsPersonalizedNewsFetcher through this repository.
 */
public final class SportsRepository extends BaseRepository {

    /**
     * Stateless. The byte argument is ignored and only delegates to the private constructor.
     */
    public static final Companion COMPANION = new Companion((byte) 0);

    /**
     * Set from outside after construction. Every read in this class is null-checked and throws a
     * named error when the field is unset.
     */
    public SportsApiService sportsApiService;
    /**
     * Read directly by SportsNewsFetcher, which does its own null check.
     */
    public SportsNewsApiService sportsNewsApiService;
    /**
     * Source of the saved location that fetchScores reads.
     */
    public SharedPreferences sharedPreferences;

    public BookmarkDao bookmarkDao;
    /**
     * Holds the scoreboard feed that saveScores replaces and getGames reads.
     */
    public ScoreboardDao dao;
    /**
     * Used by both news fetchers for the "sports" and "sports_fav_teams" streams, and by the news
     * readers below.
     */
    public ArticleDao newsDao;

    protected TopicsManagementApiService personalizedNewsApi;

    /**
     * Checked access for code that needs the DAO to be set; saveScores goes through here.
     */
    public final ScoreboardDao getDao() {
        ScoreboardDao dao = this.dao;
        if (dao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dao");
        }
        return dao;
    }

    /**
     * Checked access used by both news fetchers when they replace a stream.
     */
    public final ArticleDao getNewsDao() {
        ArticleDao newsDao = this.newsDao;
        if (newsDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("newsDao");
        }
        return newsDao;
    }

    /**
     * Protected, not private, so that SportsPersonalizedNewsFetcher in the same package can reach the
     * API. Throws while the field is unset.
     */
    protected final TopicsManagementApiService getPersonalizedNewsApi() {
        TopicsManagementApiService personalizedNewsApi = this.personalizedNewsApi;
        if (personalizedNewsApi == null) {
            Intrinsics.throwUninitializedPropertyAccessException("personalizedNewsApi");
        }
        return personalizedNewsApi;
    }

    /**
     * Emits true when at least one game entity was saved and the transaction committed. Emits
     * false when the response produced no entities or the write threw SQLException.
     */
    public final Single<Boolean> fetchScores(String guid) {
        // guid must be non-null. An empty guid sends an empty user value, while "abc" becomes
        // "GUID:abc".
        Intrinsics.checkParameterIsNotNull(guid, "guid");
        HashMap<String, Object> variables = new HashMap<>();
        variables.put("user", guid.length() == 0 ? "" : "GUID:".concat(String.valueOf(guid)));
        SharedPreferences sharedPreferences = this.sharedPreferences;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        }
        // Coordinates are added only when the saved location passes isValidCoordinate. Otherwise
        // the request carries no lat or long.
        Double[] location = LocationUtils.loadSavedLocation(sharedPreferences);
        double latitude = LocationUtils.getLatitude(location);
        double longitude = LocationUtils.getLongitude(location);
        if (LocationUtils.isValidCoordinate(latitude, longitude)) {
            variables.put("lat", latitude);
            variables.put("long", longitude);
        }
        variables.put("count", 10);
        Map<String, String> params = new HashMap<>();
        params.put("region", "US");
        params.put("lang", "en-US");
        // The variable map is serialized to one JSON string and sent as a plain string parameter
        // next to the fixed query name.
        params.put("variables", JsonUtil.Companion.toJson(variables));
        params.put("query", "yapp.sports.scoreboard.1");
        SportsApiService sportsApiService = this.sportsApiService;
        if (sportsApiService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sportsApiService");
        }
        // Both the network call and the save in map run on the io scheduler. Errors raised after
        // map, including those from the save, reach ScoresErrorLogger.
        Single scores = sportsApiService.getScoreboard(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .doOnError((Consumer) new Consumer() {
                    @Override
                    public final void accept(Object error) {
                        Throwable throwable = (Throwable) error;
                        Intrinsics.checkExpressionValueIsNotNull(throwable, "it");
                        // This handler runs before retryWhen, so each failed attempt reaches the
                        // auth error handler, not only the last.
                        BaseRepository.handleAuthError(SportsRepository.this, throwable);
                    }
                })
                .retryWhen((Function) new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis()))
                .map((Function) new Function() {
                    @Override
                    public final Object apply(Object response) {
                        return saveScores((ScoresResponse) response);
                    }

                    // Collects entities from four sections in a fixed order: your games,
                    // favorites, trending, local. That order decides which section label a game
                    // listed in several sections keeps.
                    private boolean saveScores(ScoresResponse response) {
                        List<SportsScoreboardEntity> entities = new ArrayList<>();
                        Data data;
                        Scoreboard scoreboard;
                        List<Team> teams;
                        // The team list is looked up once. It is null if any link in the chain is
                        // missing, and it is passed to every entity the factory builds.
                        if (response != null && (data = response.getData()) != null
                                && (scoreboard = data.getScoreboard()) != null) {
                            teams = scoreboard.getTeams();
                        } else {
                            teams = null;
                        }
                        if (response != null) {
                            Data gamesData = response.getData();
                            if (gamesData != null) {
                                Scoreboard gamesScoreboard = gamesData.getScoreboard();
                                if (gamesScoreboard != null) {
                                    // Your games come first and are added without any duplicate
                                    // check, so repeats inside this section are all kept.
                                    List<Game> yourGames = gamesScoreboard.getYour_games();
                                    if (yourGames != null) {
                                        Collection<Object> results = new ArrayList<>(
                                                CollectionsKt.collectionSizeOrDefault(yourGames, 10));
                                        for (Game game : yourGames) {
                                            // Null games, and games for which the factory returns
                                            // null, are skipped.
                                            if (game != null) {
                                                SportsScoreboardEntity entity = SportsScoreboardEntity.Factory.create(game, teams,
                                                        "game.type.your_games");
                                                if (entity != null) {
                                                    entities.add(entity);
                                                }
                                            }
                                            results.add(Unit.INSTANCE);
                                        }
                                    }
                                }
                            }
                        }
                        if (response != null) {
                            Data gamesData = response.getData();
                            if (gamesData != null) {
                                Scoreboard gamesScoreboard = gamesData.getScoreboard();
                                if (gamesScoreboard != null) {
                                    List<Game> favorites = gamesScoreboard.getFavorites();
                                    if (favorites != null) {
                                        Collection<Object> results = new ArrayList<>(
                                                CollectionsKt.collectionSizeOrDefault(favorites, 10));
                                        for (Game game : favorites) {
                                            if (game != null) {
                                                SportsScoreboardEntity entity = SportsScoreboardEntity.Factory.create(game, teams,
                                                        "game.type.favorites");
                                                if (entity != null) {
                                                    // Skip games already collected from an earlier section
                                                    Collection<SportsScoreboardEntity> sameGames = new ArrayList<>();
                                                    for (SportsScoreboardEntity existing : entities) {
                                                        // Compares the stored gameId with the raw game's id.
                                                        // Because entities grows as favorites are added, a
                                                        // favorite repeated within this section is also kept
                                                        // only once. Example: g1 listed in both your games
                                                        // and favorites is saved once, labelled
                                                        // "game.type.your_games".
                                                        if (Intrinsics.areEqual(existing.gameId, game.getGameid())) {
                                                            sameGames.add(existing);
                                                        }
                                                    }
                                                    if (sameGames.size() == 0) {
                                                        entities.add(entity);
                                                    }
                                                }
                                            }
                                            results.add(Unit.INSTANCE);
                                        }
                                    }
                                }
                            }
                        }
                        if (response != null) {
                            Data gamesData = response.getData();
                            if (gamesData != null) {
                                Scoreboard gamesScoreboard = gamesData.getScoreboard();
                                if (gamesScoreboard != null) {
                                    // Trending games follow the same rule, so a trending game
                                    // already listed in your games or favorites is dropped here.
                                    List<Game> trendingGames = gamesScoreboard.getTrending_games();
                                    if (trendingGames != null) {
                                        Collection<Object> results = new ArrayList<>(
                                                CollectionsKt.collectionSizeOrDefault(trendingGames, 10));
                                        for (Game game : trendingGames) {
                                            if (game != null) {
                                                SportsScoreboardEntity entity = SportsScoreboardEntity.Factory.create(game, teams,
                                                        "game.type.trending");
                                                if (entity != null) {
                                                    Collection<SportsScoreboardEntity> sameGames = new ArrayList<>();
                                                    for (SportsScoreboardEntity existing : entities) {
                                                        if (Intrinsics.areEqual(existing.gameId, game.getGameid())) {
                                                            sameGames.add(existing);
                                                        }
                                                    }
                                                    if (sameGames.size() == 0) {
                                                        entities.add(entity);
                                                    }
                                                }
                                            }
                                            results.add(Unit.INSTANCE);
                                        }
                                    }
                                }
                            }
                        }
                        if (response != null) {
                            Data gamesData = response.getData();
                            if (gamesData != null) {
                                Scoreboard gamesScoreboard = gamesData.getScoreboard();
                                if (gamesScoreboard != null) {
                                    // Local games come last, so they are saved only when absent
                                    // from all three earlier sections.
                                    List<Game> localGames = gamesScoreboard.getLocal_games();
                                    if (localGames != null) {
                                        Collection<Object> results = new ArrayList<>(
                                                CollectionsKt.collectionSizeOrDefault(localGames, 10));
                                        for (Game game : localGames) {
                                            if (game != null) {
                                                SportsScoreboardEntity entity = SportsScoreboardEntity.Factory.create(game, teams,
                                                        "game.type.local");
                                                if (entity != null) {
                                                    Collection<SportsScoreboardEntity> sameGames = new ArrayList<>();
                                                    for (SportsScoreboardEntity existing : entities) {
                                                        if (Intrinsics.areEqual(existing.gameId, game.getGameid())) {
                                                            sameGames.add(existing);
                                                        }
                                                    }
                                                    if (sameGames.size() == 0) {
                                                        entities.add(entity);
                                                    }
                                                }
                                            }
                                            results.add(Unit.INSTANCE);
                                        }
                                    }
                                }
                            }
                        }
                        // An empty result returns false before any transaction starts, leaving the
                        // previously cached feed in place.
                        if (entities.isEmpty()) {
                            return false;
                        }
                        try {
                            // deleteAllFeed and insertFeed share one transaction, so the old feed
                            // is removed only if the new batch is inserted too.
                            SportsRepository.this.getDatabase().beginTransaction();
                            SportsRepository.this.getDao().deleteAllFeed();
                            SportsRepository.this.getDao().insertFeed(entities);
                            SportsRepository.this.getDatabase().setTransactionSuccessful();
                        } catch (SQLException ex) {
                            // Only SQLException is caught. It is logged and reported as false, and
                            // endTransaction then rolls the delete back.
                            YCrashManager.logHandledException((Throwable) ex);
                            return false;
                        } finally {
                            SportsRepository.this.getDatabase().endTransaction();
                        }
                        return true;
                    }
                })
                .doOnError((Consumer) ScoresErrorLogger.INSTANCE);
        // Throws if the built chain is null; the string is only the error message.
        Intrinsics.checkExpressionValueIsNotNull(scores, "sportsApiService.getScor\u2026ception(it)\n            }");
        return scores;
    }

    /**
     * Returns the DAO's stream of the whole cached feed that saveScores last wrote.
     */
    public final Flowable<List<SportsScoreboardEntity>> getGames() {
        ScoreboardDao dao = this.dao;
        if (dao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dao");
        }
        return dao.getAllFeed();
    }

    public final Flowable<List<NewsEntity>> getSportsNews() {
        ArticleDao newsDao = this.newsDao;
        if (newsDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("newsDao");
        }
        // Limits the "sports" stream to the configured maximum news count, read from config at
        // each call.
        return newsDao.getArticles(getYahooAppConfig().getMaxNewsCount(), "sports");
    }

    /**
     * Reads the "sports_fav_teams" stream written by SportsPersonalizedNewsFetcher.
     */
    public final Flowable<List<NewsEntity>> getFavoriteTeamsNews() {
        ArticleDao newsDao = this.newsDao;
        if (newsDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("newsDao");
        }
        // Uses the same maxNewsCount limit as getSportsNews.
        return newsDao.getArticles(getYahooAppConfig().getMaxNewsCount(), "sports_fav_teams");
    }

    public final Flowable<List<NewsEntity>> getFirstNewsStream() {
        ArticleDao newsDao = this.newsDao;
        if (newsDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("newsDao");
        }
        // Passes maxNewsCount and maxNewsCount minus newsBatchSize. With a maximum of 50 and a
        // batch of 20, the call gets 50 and 30.
        return newsDao.getArticlesPage(getYahooAppConfig().getMaxNewsCount(),
                getYahooAppConfig().getMaxNewsCount() - getYahooAppConfig().getNewsBatchSize(), "sports");
    }

    /**
     * Same arguments as getFirstNewsStream, applied to the "sports_fav_teams" stream.
     */
    public final Flowable<List<NewsEntity>> getSecondNewsStream() {
        ArticleDao newsDao = this.newsDao;
        if (newsDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("newsDao");
        }
        return newsDao.getArticlesPage(getYahooAppConfig().getMaxNewsCount(),
                getYahooAppConfig().getMaxNewsCount() - getYahooAppConfig().getNewsBatchSize(), "sports_fav_teams");
    }

    /**
     * Static and given the repository, so SportsNewsFetcher can build parameters from the current
     * config. All values are strings: caasEnabled becomes "true" or "false", and count is taken
     * from newsBatchSize. A HashMap gives no key order.
     */
    public static final Map buildSportsNewsParams(SportsRepository repository) {
        Map<String, String> params = new HashMap<>();
        params.put("leagues", "US_NTK");
        params.put("region", "US");
        params.put("lang", "en-US");
        params.put("caasEnabled", String.valueOf(repository.getYahooAppConfig().isCaasEnabled()));
        params.put("count", String.valueOf(repository.getYahooAppConfig().getNewsBatchSize()));
        // The app id comes from string resources through the app context.
        String appId = repository.getAppContext().getString(R.string.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull(appId, "appContext.getString(R.string.YAHOO_APP_ID)");
        params.put("appId", appId);
        return params;
    }

    public static final Map buildPersonalizedNewsParams(SportsRepository repository, String ns) {
        // A LinkedHashMap keeps count, appId and ns in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        // The count uses maxNewsCount, unlike the batch-size count in buildSportsNewsParams.
        params.put("count", String.valueOf(repository.getYahooAppConfig().getMaxNewsCount()));
        String appId = repository.getAppContext().getString(R.string.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull(appId, "appContext.getString(R.string.YAHOO_APP_ID)");
        params.put("appId", appId);
        // ns is stored exactly as SportsPersonalizedNewsFetcher passed it.
        params.put("ns", ns);
        return params;
    }

    /**
     * Has no fields or methods beyond its two constructors.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
