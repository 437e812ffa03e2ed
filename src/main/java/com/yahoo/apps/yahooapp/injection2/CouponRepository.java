/*
 * Supplies coupon data from two sources: inbox coupons, which are fetched with a mailbox wssid and
 * stored through the coupon DAO, and Groupon coupons, which are fetched for the device's
 * geolocation. getCouponItems runs the whole chain and pushes an INBOX item, then a GROUPON
 * TypedCouponsItem, into a ReplayProcessor; getCachedCoupons builds one merged list from the
 * stored rows instead. When no wssid is known, refreshWssid fetches one, and the result re-enters
 * hasWssid through WssidConsumer. Network failures are logged and turned into false or empty
 * results rather than passed on. The public fields are dereferenced without null checks, so they
 * must be set before any method runs.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.dao.CouponDao;
import com.yahoo.apps.yahooapp.model.remote.model.coupons.CouponData;
import com.yahoo.apps.yahooapp.model.remote.model.coupons.CouponResponse;
import com.yahoo.apps.yahooapp.model.remote.model.coupons.CouponResult;
import com.yahoo.apps.yahooapp.model.remote.model.location.GeoLocationData;
import com.yahoo.apps.yahooapp.model.remote.service.CouponsApiService;
import com.yahoo.apps.yahooapp.util.LocationUtils;
import com.yahoo.apps.yahooapp.util.RequestIdHelper;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.CouponType;
import com.yahoo.apps.yahooapp.view.coupon.TypedCouponsItem;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.processors.ReplayProcessor;
import io.reactivex.schedulers.Schedulers;

public final class CouponRepository
  extends BaseRepository
{
  public static final Companion Companion = new Companion((byte) 0);
  public CouponDao couponDao;
  public CouponsApiService couponApiService;
  public CouponsConfig locationRepository;
  public ClipRepository mailboxRepository;
  public RequestIdHelper ymReqIdHelper;
  
  public final CouponDao getCouponDao()
  {
    return couponDao;
  }
  
  public final CouponsConfig getLocationRepository()
  {
    return locationRepository;
  }
  
  public final Flowable<List<CouponItem>> getCachedCoupons()
  {
    // Each emission of the unclipped stored rows waits for 300 ms of quiet, then GeoCouponsMapper
    // turns it into inbox items plus Groupon items for the current location.
    Flowable storedCoupons = couponDao.getUnclipped();
    return storedCoupons.debounce(300L, TimeUnit.MILLISECONDS).flatMap((Function) new GeoCouponsMapper(this));
  }
  
  /**
   * An empty wssid makes hasWssid and buildInboxParams fall back to the wssid held by the mailbox
   * repository.
   */
  public static Flowable fetchInboxCoupons(CouponRepository repository)
  {
    return repository.hasWssid("");
  }
  
  /**
   * The wssid must not be null, since its length is read. The method emits true when either the
   * given wssid or the mailbox one is non-empty. InboxCouponsMapper then fetches and stores inbox
   * coupons, or, on false, starts refreshWssid and fails with an Error.
   */
  public final Flowable<Boolean> hasWssid(String wssid)
  {
    ClipRepository mailbox = mailboxRepository;
    Flowable wssidAvailable = Flowable.just(Boolean.valueOf(wssid.length() != 0
        || mailbox.getWssid().length() != 0));
    return wssidAvailable.flatMap((Function) new InboxCouponsMapper(this, wssid));
  }
  
  public final Flowable<List<CouponData>> getGrouponCouponsByLocation()
  {
    return locationRepository.getGeoLocationData().flatMap((Function) new Function()
    {
      @Override
      public final Object apply(Object value)
      {
        GeoLocationData geoLocation = (GeoLocationData) value;
        // An invalid centroid is logged and yields an empty list, so subscribers still get one
        // emission instead of an error.
        if (!LocationUtils.isValidCoordinate(geoLocation.getCentroid_latitude(), geoLocation.getCentroid_longitude()))
        {
          YCrashManager.logHandledException(new Error("Latitude and longitude not found"));
          return Flowable.just(new ArrayList());
        }
        return CouponRepository.fetchGrouponCoupons(CouponRepository.this, String.valueOf(geoLocation.getCentroid_latitude()),
            String.valueOf(geoLocation.getCentroid_longitude()));
      }
    });
  }
  
  public final void clearCache()
  {
    // Deletes every stored coupon on an io thread. The call returns at once, and a failure only
    // reaches LogErrorConsumerForModuleClear.
    Completable.fromAction((Action) new Action()
    {
      @Override
      public final void run()
      {
        CouponRepository.this.getCouponDao().deleteAll();
      }
    }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe((Action) EmptyAction.INSTANCE, (Consumer) LogErrorConsumerForModuleClear.INSTANCE);
  }
  
  public final Flowable<TypedCouponsItem> getCouponItems()
  {
    // ReplayProcessor keeps every item, so a subscriber that arrives after the chain below has
    // emitted still receives both INBOX and GROUPON. The chain is subscribed inside this method,
    // so the work starts when the method is called, not when the returned Flowable is subscribed.
    final ReplayProcessor processor = ReplayProcessor.create();
    // Inbox coupons are emitted first, then the Groupon coupons for the current location
    fetchInboxCoupons(this).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).debounce(300L, TimeUnit.MILLISECONDS).onErrorResumeNext((Function) ClearErrorMapper.INSTANCE)
        .flatMap((Function) new Function()
    {
      @Override
      public final Object apply(Object value)
      {
        // A failed inbox fetch becomes false through ClearErrorMapper, so the stored coupons are
        // still read and shown when the network call fails.
        return CouponRepository.this.getCouponDao().getCoupons();
      }
    }).flatMap((Function) new Function()
    {
      @Override
      public final Object apply(Object value)
      {
        // The stored rows become INBOX items and are pushed before the location lookup begins, so
        // the inbox section does not wait for the Groupon request.
        List entities = (List) value;
        List<CouponItem> items = CouponItem.Companion.fromModels(CouponRepository.this.getAppContext(),
            entities, CouponType.INBOX);
        processor.onNext(new TypedCouponsItem(CouponType.INBOX, items));
        return CouponRepository.this.getLocationRepository().getGeoLocationData();
      }
    }).flatMap((Function) new Function()
    {
      @Override
      public final Object apply(Object value)
      {
        GeoLocationData geoLocation = (GeoLocationData) value;
        // This is the same check as in getGrouponCouponsByLocation: a bad location gives an empty
        // Groupon list rather than an error.
        if (!LocationUtils.isValidCoordinate(geoLocation.getCentroid_latitude(), geoLocation.getCentroid_longitude()))
        {
          YCrashManager.logHandledException(new Error("Latitude and longitude not found"));
          return Flowable.just(new ArrayList());
        }
        return CouponRepository.fetchGrouponCoupons(CouponRepository.this, String.valueOf(geoLocation.getCentroid_latitude()),
            String.valueOf(geoLocation.getCentroid_longitude()));
      }
    }).doOnComplete((Action) new CompleteOnRunAction(processor)).subscribe((Consumer) new Consumer()
    {
      @Override
      public final void accept(Object value)
      {
        // Converts the Groupon data, pushes the GROUPON item and then completes the processor.
        List coupons = (List) value;
        Context context = CouponRepository.this.getAppContext();
        List<CouponItem> items = CouponItem.Companion.fromData(context,
            coupons, CouponType.GROUPON);
        processor.onNext(new TypedCouponsItem(CouponType.GROUPON, items));
        processor.onComplete();
      }
    }, (Consumer) new ReplayErrorConsumer(processor));
    // onBackpressureLatest keeps only the newest item when a subscriber requests more slowly than
    // items arrive.
    return processor.onBackpressureLatest();
  }
  
  public static final Flowable fetchGrouponCoupons(CouponRepository repository, String latitude, String longitude)
  {
    // Builds the query parameters: the coordinates as strings, the radius from the preference
    // key_radius_in_miles with 50 as the default, a fixed limit of 10, the app id resource and a
    // newly generated request id.
    CouponsApiService apiService = repository.couponApiService;
    Map<String, String> params = new HashMap<>();
    params.put("latitude", latitude);
    params.put("longitude", longitude);
    params.put("radiusInMiles", String.valueOf(repository.getYahooAppConfig().preferences.getLong("key_radius_in_miles", 50L)));
    params.put("limit", "10");
    String appId = repository.getAppContext().getString(R.string.APP_ID_PARAM_VALUE);
    params.put("appId", appId);
    RequestIdHelper requestIdHelper = repository.ymReqIdHelper;
    params.put("ymreqid", String.valueOf(requestIdHelper.generate()));
    // API errors first go to EmptyCouponsOnErrorMapper, which substitutes an empty response.
    // retryWhen and a timeout of getConfigLong() seconds apply to the resulting stream, and
    // ExtractDealsMapper reduces each response to its Groupon deal list.
    return apiService.getGrouponCoupons(params).subscribeOn(Schedulers.io()).onErrorResumeNext((Function) new EmptyCouponsOnErrorMapper(repository))
        .retryWhen((Function) new RetryWithDelay(repository.getConfigInt(), repository.getConfigTimeoutMillis()))
        .timeout(repository.getConfigLong(), TimeUnit.SECONDS)
        .flatMap((Function) ExtractDealsMapper.INSTANCE);
  }
  
  public static final Map buildInboxParams(CouponRepository repository, String wssid)
  {
    Map<String, String> params = new HashMap<>();
    String appId = repository.getAppContext().getString(R.string.APP_ID_PARAM_VALUE);
    params.put("appId", appId);
    // An empty argument is replaced with the mailbox repository's wssid, which matches the check
    // in hasWssid.
    if (wssid.length() == 0)
    {
      ClipRepository mailbox = repository.mailboxRepository;
      wssid = mailbox.getWssid();
    }
    params.put("wssid", wssid);
    RequestIdHelper requestIdHelper = repository.ymReqIdHelper;
    params.put("ymreqid", String.valueOf(requestIdHelper.generate()));
    return params;
  }
  
  public static final void refreshWssid(CouponRepository repository)
  {
    ClipRepository mailbox = repository.mailboxRepository;
    // The mailbox fetch result is routed into this processor by the success and error consumers.
    // The processor's stream is then consumed on io threads by WssidConsumer, which runs hasWssid
    // again with the wssid it receives.
    ReplayProcessor processor = ReplayProcessor.create();
    mailbox.fetchWssid().subscribe((Consumer) new MailboxIdSuccessConsumer(mailbox, processor),
        (Consumer) new MailboxIdErrorConsumer(processor));
    Flowable wssidUpdates = processor.onBackpressureLatest();
    wssidUpdates.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe((Consumer) new WssidConsumer(repository), (Consumer) WssidErrorConsumer.INSTANCE);
  }
  
  /**
   * Fallback response with empty deal lists for both the recommended and the Groupon results, each
   * paired with a new Error. ExtractDealsMapper then yields an empty Groupon list from it.
   */
  public static final CouponResponse emptyCouponResponse()
  {
    List<CouponData> recommendedDeals = new ArrayList<>();
    Error recommendedError = new Error();
    CouponResult recommendedResult = new CouponResult(recommendedDeals, recommendedError);
    List<CouponData> grouponDeals = new ArrayList<>();
    Error grouponError = new Error();
    CouponResult grouponResult = new CouponResult(grouponDeals, grouponError);
    return new CouponResponse(recommendedResult, grouponResult);
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    // the byte parameter only distinguishes this constructor from the private one
    public Companion(byte marker)
    {
      this();
    }
  }
}
