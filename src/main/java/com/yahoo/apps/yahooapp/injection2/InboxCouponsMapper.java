/*
 * Handles the result of the wssid check. With a wssid, it requests inbox coupons, replaces the
 * stored coupons with up to ten of the recommended deals and emits whether any arrived. Without
 * one, it starts a wssid refresh and fails the stream with an Error. HTTP failures trigger
 * recovery first, refreshing either the wssid or the account cookies depending on the status code,
 * before retryWhen retries the request. The database writes run in one transaction, and errors
 * that reach the end of the chain are logged by InboxErrorLogger.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.entity.CouponEntity;
import com.yahoo.apps.yahooapp.model.remote.model.coupons.CouponData;
import com.yahoo.apps.yahooapp.model.remote.model.coupons.CouponImage;
import com.yahoo.apps.yahooapp.model.remote.model.coupons.CouponResponse;
import com.yahoo.apps.yahooapp.model.remote.service.CouponsApiService;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;
import retrofit2.HttpException;

final class InboxCouponsMapper<T, R>
  implements Function
{
  final CouponRepository couponRepository;
  final String wssid;
  
  InboxCouponsMapper(CouponRepository couponRepository, String wssid)
  {
    this.couponRepository = couponRepository;
    this.wssid = wssid;
  }
  
  @Override
  public final Object apply(Object value)
  {
    Boolean hasWssid = (Boolean) value;
    // False means neither the argument nor the mailbox has a wssid. The refresh runs
    // asynchronously and its result re-enters hasWssid, while this Error fails the current chain.
    if (!hasWssid)
    {
      CouponRepository.refreshWssid(couponRepository);
      throw new Error("Empty wssid");
    }
    CouponsApiService apiService = couponRepository.couponApiService;
    // The parameters are built from the wssid argument, and buildInboxParams substitutes the
    // mailbox wssid when that argument is empty.
    return apiService.getInboxCoupons(CouponRepository.buildInboxParams(couponRepository, wssid)).doOnError((Consumer) new Consumer()
    {
      @Override
      public final void accept(Object errorValue)
      {
        Throwable error = (Throwable) errorValue;
        YCrashManager.logHandledException(error);
        // Only HTTP failures carry a status code; any other failure is wrapped in an Error and
        // thrown from this callback.
        if (!(error instanceof HttpException))
        {
          throw new Error(error);
        }
        int code = ((HttpException) error).code();
        // 400 and 403 refresh the wssid, and 401 refreshes the account's cookies. Any other code
        // is only logged.
        if (code != 400)
        {
          if (code == 401)
          {
            couponRepository.getAccountManager().refreshCookies();
            return;
          }
          if (code != 403)
          {
            return;
          }
        }
        CouponRepository.refreshWssid(couponRepository);
      }
    }).retryWhen((Function) new RetryWithDelay(couponRepository.getConfigInt(), couponRepository.getConfigTimeoutMillis()))
        .timeout(couponRepository.getConfigLong(), TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).debounce(300L, TimeUnit.MILLISECONDS)
        .map((Function) new Function()
    {
      @Override
      public final Object apply(Object responseValue)
      {
        return storeCoupons((CouponResponse) responseValue);
      }
      
      // Replaces the stored coupons with the recommended deals; true when any were received
      private boolean storeCoupons(CouponResponse response)
      {
        // Builds one entity per recommended deal. A missing card id becomes an empty string, and a
        // missing provider leaves the provider and image unset. Only the first provider image is
        // used.
        List<CouponData> result = response.getRecommendedDeals().getResult();
        List entities = new ArrayList<>();
        for (CouponData data : result)
        {
          CouponEntity entity = new CouponEntity();
          String cardId = data.getCardId();
          if (cardId == null)
          {
            cardId = "";
          }
          entity.couponId = cardId;
          entity.url = data.getUrl();
          entity.description = AppUtils.Helpers.stripHtml(data.getDescription());
          entity.price = data.getPrice();
          if (data.getProvider() != null)
          {
            entity.provider = data.getProvider().getName();
            if (!data.getProvider().getImages().isEmpty())
            {
              entity.imageUrl = ((CouponImage) data.getProvider().getImages().get(0)).getUrl();
            }
          }
          else
          {
            Log.error("CouponEntity", "Provider is null");
          }
          entity.expiresAt = data.getExpires();
          entity.clipped = data.isSaved();
          entities.add(entity);
        }
        try
        {
          // lets javac accept the checked SQLException caught below
          if (false)
          {
            throw (SQLException) null;
          }
          couponRepository.getDatabase().beginTransaction();
          couponRepository.getCouponDao().deleteAll();
          // The old rows are deleted even when nothing arrived, so an empty response clears the
          // stored coupons. At most the first 10 entities are inserted; for example, 15 deals
          // store 10.
          if (!entities.isEmpty())
          {
            couponRepository.getCouponDao().insertAll(CollectionsKt.take((Iterable) entities, 10));
          }
          couponRepository.getDatabase().setTransactionSuccessful();
        }
        catch (SQLException | android.database.SQLException exception)
        {
          // A SQL failure is only logged; setTransactionSuccessful was skipped, so the transaction
          // ends without being marked successful.
          YCrashManager.logHandledException(exception);
        }
        finally
        {
          couponRepository.getDatabase().endTransaction();
        }
        // The result counts the entities that were built, not the rows that were inserted, so it
        // is true even when the insert failed.
        return !entities.isEmpty();
      }
    }).doOnError((Consumer) InboxErrorLogger.INSTANCE);
  }
  
  static final class InboxErrorLogger<T>
    implements Consumer
  {
    /**
     * Shared, stateless logger for errors that reach the end of the inbox chain.
     */
    public static final InboxErrorLogger INSTANCE = new InboxErrorLogger<>();
    
    @Override
    public final void accept(Object error)
    {
      YCrashManager.logHandledException((Throwable) error);
    }
  }
}
