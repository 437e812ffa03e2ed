package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.dao.MarketIndexDao;
import com.yahoo.apps.yahooapp.model.local.entity.InsightsTopicEntity;
import com.yahoo.apps.yahooapp.model.remote.model.insights.InsightsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.insights.InsightsTopicsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.insights.module.ModuleInsightsResponse;
import com.yahoo.apps.yahooapp.model.remote.service.InsightsApiService;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager;
import com.yahoo.apps.yahooapp.view.insight.InsightConfig;
import com.yahoo.apps.yahooapp.view.insight.InsightItem;
import com.yahoo.apps.yahooapp.view.insight.StockInsight;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * Repository for insights and notification topics. dao and insightsApiService are public fields
 * that InsightsRepositoryFactory assigns after construction, so both stay null until that
 * factory's get() fills them.
 */
public final class InsightsRepository extends BaseRepository {

  public static final Companion Companion = new Companion((byte) 0);

  public MarketIndexDao dao;

  public InsightsApiService insightsApiService;

  /**
   * Static bridge so that TopicsResponseMapper can reach the private syncTopics.
   */
  public static final Flowable syncTopicsFor(InsightsRepository repository, InsightsTopicsResponse response) {
    return repository.syncTopics(response);
  }

  /**
   * Requests insights for the device's default time zone and returns only the stock insights. The
   * insight tip is suppressed here and released in parseInsights. That release runs only when a
   * response is mapped.
   */
  public final Single<List<InsightItem>> fetchInsights() {
    TooltipManager.suppressTip(TooltipManager.TipType.INSIGHT);
    InsightsApiService insightsApiService = this.insightsApiService;
    Map<String, String> map = new LinkedHashMap<>();
    // The zone ID, for example "America/New_York", is sent as the "tz" parameter.
    TimeZone tz = TimeZone.getDefault();
    String str = tz.getID();
    map.put("tz", str);
    // The auth handler sits before retryWhen, so it sees every failed attempt. The timeout comes
    // after retryWhen, so it bounds all retries together, in seconds taken from getConfigLong().
    // The logger at the end sees only the final error.
    Single fi = insightsApiService.fetchInsights(map)
        .subscribeOn(Schedulers.io()).doOnError(new ErrorHandler(this))
        .retryWhen((Function) new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis()))
        .timeout(getConfigLong(), TimeUnit.SECONDS)
        .observeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Function() {
          @Override
          public final Object apply(Object value) {
            InsightsResponse response = (InsightsResponse) value;
            // parseInsights only produces StockInsight items. The instanceof check also drops any
            // null entries.
            Iterable iterable = (Iterable) parseInsights(response);
            Collection collection = new ArrayList();
            // only stock insights are shown
            for (Object item : iterable) {
              if (item instanceof StockInsight) {
                collection.add(item);
              }
            }
            return (List) collection;
          }
        }).doOnError(ErrorLogger.INSTANCE);
    return fi;
  }

  /**
   * Loads module settings for the fixed query "home.insights.module.1" and turns them into an
   * InsightConfig. If data, flag or a field is missing, that flag becomes false.
   */
  public final Single<InsightConfig> fetchModuleInsights() {
    InsightsApiService insightsApiService = this.insightsApiService;
    Map<String, String> map = new HashMap<>();
    map.put("query", "home.insights.module.1");
    Single fi = insightsApiService.fetchModuleInsights(map).subscribeOn(Schedulers.io())
        .doOnError(new ErrorHandler(this))
        .retryWhen((Function) new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis()))
        .timeout(getConfigLong(), TimeUnit.SECONDS)
        .observeOn(Schedulers.io()).map(new Function() {
          @Override
          public final Object apply(Object value) {
            ModuleInsightsResponse moduleInsightsResponse = (ModuleInsightsResponse) value;
            ModuleInsightsResponse.Data data = moduleInsightsResponse.getData();
            ModuleInsightsResponse.Data.Ranking ranking;
            List<String> order;
            List rankingOrder;
            // A missing data, ranking or order gives a null ranking order, not an empty list.
            if (data != null && (ranking = data.getRanking()) != null && (order = ranking.getOrder()) != null) {
              rankingOrder = CollectionsKt.filterNotNull((Iterable) order);
            } else {
              rankingOrder = null;
            }

            ModuleInsightsResponse.Data sportsData = moduleInsightsResponse.getData();
            ModuleInsightsResponse.Data.Flag sportsFlag;
            Boolean sportsUser;
            boolean isSportsUser;
            if (sportsData != null && (sportsFlag = sportsData.getFlag()) != null
                && (sportsUser = sportsFlag.isSportsUser()) != null) {
              isSportsUser = sportsUser;
            } else {
              isSportsUser = false;
            }

            boolean isFinanceUser = false;
            ModuleInsightsResponse.Data financeData = moduleInsightsResponse.getData();
            if (financeData != null) {
              ModuleInsightsResponse.Data.Flag financeFlag = financeData.getFlag();
              if (financeFlag != null) {
                Boolean financeUser = financeFlag.isFinanceUser();
                if (financeUser != null) {
                  isFinanceUser = financeUser;
                }
              }
            }

            // The arguments are sports flag, finance flag, then ranking order.
            return new InsightConfig(isSportsUser, isFinanceUser, rankingOrder);
          }
        }).doOnError(ModuleInsightsErrorLogger.INSTANCE);
    return fi;
  }

  /**
   * Collects subscribed topics, then suggested ones, into one list. Entries that are null or lack
   * a topic ID or label are skipped. A non-empty list is written in one transaction and then read
   * back from the dao.
   */
  private final Flowable<List<InsightsTopicEntity>> syncTopics(InsightsTopicsResponse response) {
    List<InsightsTopicEntity> topics = new ArrayList<>();
    InsightsTopicsResponse.Result result = response.getResult();
    if (result != null) {
      InsightsTopicsResponse.Result.Notifications notifications = result.getNotifications();
      if (notifications != null) {
        List<InsightsTopicsResponse.Result.Notifications.Subscribed> subscribed = notifications.getSubscribed();
        if (subscribed != null) {
          for (InsightsTopicsResponse.Result.Notifications.Subscribed subscribedTopic : subscribed) {
            if ((subscribedTopic != null ? subscribedTopic.getSubscriptionTopicId() : null) != null
                && subscribedTopic.getLabel() != null) {
              InsightsTopicEntity.Companion.addTopic(subscribedTopic.getSubscriptionTopicId(),
                  subscribedTopic.getLabel(), topics);
            }
          }
        }
      }
    }

    InsightsTopicsResponse.Result suggestedResult = response.getResult();
    if (suggestedResult != null) {
      InsightsTopicsResponse.Result.Notifications notifications = suggestedResult.getNotifications();
      if (notifications != null) {
        List<InsightsTopicsResponse.Result.Notifications.Suggested> suggested = notifications.getSuggested();
        if (suggested != null) {
          for (InsightsTopicsResponse.Result.Notifications.Suggested suggestedTopic : suggested) {
            if ((suggestedTopic != null ? suggestedTopic.getSubscriptionTopicId() : null) != null
                && suggestedTopic.getLabel() != null) {
              InsightsTopicEntity.Companion.addTopic(suggestedTopic.getSubscriptionTopicId(),
                  suggestedTopic.getLabel(), topics);
            }
          }
        }
      }
    }

    // If there are no topics, nothing is written or read. An exception is logged and subscribers
    // get a single empty list.
    if (!((Collection) topics).isEmpty()) {
      try {
        // setTransactionSuccessful is reached only when the insert did not throw. Otherwise
        // endTransaction rolls the insert back.
        this.getDatabase().beginTransaction();
        MarketIndexDao topicsDao = this.dao;
        topicsDao.insertMarketIndices(topics);
        this.getDatabase().setTransactionSuccessful();
      } catch (Throwable e) {
        YCrashManager.logHandledException(e);
      } finally {
        // stored topics are returned even when logging the failure throws
        this.getDatabase().endTransaction();
        return this.getStoredTopics();
      }
    }
    YCrashManager.logHandledException((Throwable) (new Exception("Missing entities from insights topics response")));
    Flowable emptyTopics = Flowable.just(new ArrayList());
    return emptyTopics;
  }

  /**
   * Reads topics from the dao only, with no network request.
   */
  public final Flowable<List<InsightsTopicEntity>> getStoredTopics() {
    MarketIndexDao topicsDao = this.dao;
    return topicsDao.getMarketIndices();
  }

  /**
   * Builds a StockInsight from each FINANCE entry whose top mover has a symbol and a change.
   * PROFILE entries, other categories, null categories and null entries are skipped. The price is
   * turned into text with String.valueOf.
   */
  public static final List parseInsights(InsightsResponse response) {
    ArrayList list = new ArrayList();
    List<InsightsResponse.Insights> insights = response.getInsights();
    if (insights != null) {
      Iterable<InsightsResponse.Insights> iterable = insights;
      Collection collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
      for (InsightsResponse.Insights insight : iterable) {
        String category;
        if (insight != null) {
          category = insight.getCategory();
        } else {
          category = null;
        }
        if (category != null) {
          switch (category) {
            case "PROFILE":
              break;
            case "FINANCE": {
              StockInsight stockInsight = null;
              InsightsResponse.Insights.TopMover topMover = insight.getTopMover();
              if (topMover != null && topMover.getSymbol() != null && topMover.getChange() != null) {
                stockInsight = new StockInsight(topMover.getSymbol(), topMover.getChange(),
                    String.valueOf(topMover.getPrice()));
              }
              if (stockInsight != null) {
                list.add(stockInsight);
              }
              break;
            }
            default:
              break;
          }
        }
        collection.add(Unit.INSTANCE);
      }
    }
    // onContentLoaded runs only if at least one stock insight was built. unsuppressTip runs in every
    // case and undoes the suppression made in fetchInsights.
    if (!((Collection) list).isEmpty()) {
      TooltipManager.onContentLoaded();
    }
    TooltipManager.INSTANCE.unsuppressTip(TooltipManager.TipType.INSIGHT);
    return (List) list;
  }

  /**
   * Calls the dao's count and discards the result.
   */
  public static final void countStoredTopics(InsightsRepository repository) {
    MarketIndexDao topicsDao = repository.dao;
    topicsDao.count();
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }
  }
}
