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

/**
 * Repository for coupons: inbox coupons are stored through couponDao, and Groupon coupons are
 * fetched per location through couponApiService.
 */
public final class CouponRepository
  extends BaseRepository
{
  public static final Companion Companion = new Companion((byte) 0);
  public CouponDao couponDao;
  public CouponsApiService couponApiService;
  public CouponsConfig locationRepository;
  public MailboxRepository mailboxRepository;
  public RequestIdHelper ymReqIdHelper;
  
  public final CouponDao getCouponDao()
  {
    return couponDao;
  }
  
  public final CouponsConfig getLocationRepository()
  {
    return locationRepository;
  }
  
  /**
   * Turns the unclipped stored coupons into INBOX items, then appends GROUPON items for the
   * current location (see GeoCouponsMapper).
   */
  public final d.a.g_2<List<CouponItem>> getCachedCoupons()
  {
    d.a.g_2 storedCoupons = couponDao.getUnclipped();
    TimeUnit unit = TimeUnit.MILLISECONDS;
    d.a.t scheduler = d.a.j.a_2.a();
    d.a.e.b.b_2.a(unit, "unit is null");
    d.a.e.b.b_2.a(scheduler, "scheduler is null");
    return d.a.g.a_2.a(new d.a.e.e.b.ac(storedCoupons, unit, scheduler)).a((d.a.d.f_2) new GeoCouponsMapper(this));
  }
  
  /**
   * Passing an empty wssid makes hasWssid and buildInboxParams fall back to the wssid stored in
   * preferences.
   */
  public static d.a.g_2 fetchInboxCoupons(CouponRepository repository)
  {
    return repository.hasWssid("");
  }
  
  /**
   * The wssid must be non-null; pass an empty string to use the stored one. The check passes when
   * either the given wssid or the stored one is non-empty. InboxCouponsMapper then either fetches
   * the coupons or refreshes the wssid and fails.
   */
  public final d.a.g_2<Boolean> hasWssid(String wssid)
  {
    MailboxRepository mailbox = mailboxRepository;
    d.a.g_2 wssidAvailable = d.a.g_2.b(Boolean.valueOf(wssid.length() != 0
        || mailbox.getWssidFromPref().length() != 0));
    return wssidAvailable.a((d.a.d.f_2) new InboxCouponsMapper(this, wssid));
  }
  
  /**
   * An invalid centroid coordinate gives an empty list without calling the API. The case is logged
   * as a handled error, not thrown.
   */
  public final d.a.g_2<List<CouponData>> getGrouponCouponsByLocation()
  {
    return locationRepository.getGeoLocation().a((d.a.d.f_2) new d.a.d.f_2()
    {
      @Override
      public final Object apply(Object value)
      {
        GeoLocationData geoLocation = (GeoLocationData) value;
        if (!LocationUtils.isValidCoordinate(geoLocation.getCentroid_latitude(), geoLocation.getCentroid_longitude()))
        {
          YCrashManager.logHandledException(new Error("Latitude and longitude not found"));
          return d.a.g_2.b(new ArrayList());
        }
        return CouponRepository.fetchGrouponCoupons(CouponRepository.this, String.valueOf(geoLocation.getCentroid_latitude()),
            String.valueOf(geoLocation.getCentroid_longitude()));
      }
    });
  }
  
  /**
   * Deletes every stored coupon. Completion is ignored and any failure is only logged.
   */
  public final void clearCache()
  {
    d.a.b_2.a((d.a.d.a_2) new d.a.d.a_2()
    {
      @Override
      public final void run()
      {
        CouponRepository.this.getCouponDao().deleteAll();
      }
    }).b(d.a.j.a_2.b()).a(d.a.j.a_2.b()).a((d.a.d.a_2) EmptyAction.INSTANCE, (d.a.d.e_2) LogErrorConsumer.INSTANCE);
  }
  
  /**
   * Emits up to two TypedCouponsItem values through processor: INBOX from the stored coupons, then
   * GROUPON for the current location. ClearErrorMapper turns an inbox fetch failure into false, so
   * the cache is still read and the Groupon step still runs.
   */
  public final d.a.g_2<TypedCouponsItem> getCouponItems()
  {
    final d.a.h.c_2 processor = d.a.h.c_2.h();
    // Inbox coupons are emitted first, then the Groupon coupons for the current location
    fetchInboxCoupons(this).b(d.a.j.a_2.b()).a(d.a.j.a_2.b()).a(TimeUnit.MILLISECONDS).c((d.a.d.f_2) ClearErrorMapper.INSTANCE)
        .a((d.a.d.f_2) new d.a.d.f_2()
    {
      @Override
      public final Object apply(Object value)
      {
        // The inbox result is ignored, so previously stored coupons still appear when the fetch
        // failed or found nothing.
        return CouponRepository.this.getCouponDao().getCoupons();
      }
    }).a((d.a.d.f_2) new d.a.d.f_2()
    {
      @Override
      public final Object apply(Object value)
      {
        List entities = (List) value;
        List<CouponItem> items = CouponItem.Companion.fromModels(CouponRepository.this.getAppContext(),
            entities, CouponType.INBOX);
        // The INBOX item is pushed before the location lookup, so inbox coupons reach the caller
        // without waiting for Groupon.
        processor.a_(new TypedCouponsItem(CouponType.INBOX, items));
        return CouponRepository.this.getLocationRepository().getGeoLocation();
      }
    }).a((d.a.d.f_2) new d.a.d.f_2()
    {
      @Override
      public final Object apply(Object value)
      {
        GeoLocationData geoLocation = (GeoLocationData) value;
        if (!LocationUtils.isValidCoordinate(geoLocation.getCentroid_latitude(), geoLocation.getCentroid_longitude()))
        {
          YCrashManager.logHandledException(new Error("Latitude and longitude not found"));
          return d.a.g_2.b(new ArrayList());
        }
        return CouponRepository.fetchGrouponCoupons(CouponRepository.this, String.valueOf(geoLocation.getCentroid_latitude()),
            String.valueOf(geoLocation.getCentroid_longitude()));
      }
    }).a((d.a.d.a_2) new CompleteOnRunAction(processor)).a((d.a.d.e_2) new d.a.d.e_2()
    {
      @Override
      public final void accept(Object value)
      {
        List coupons = (List) value;
        Context context = CouponRepository.this.getAppContext();
        List<CouponItem> items = CouponItem.Companion.fromData(context,
            coupons, CouponType.GROUPON);
        processor.a_(new TypedCouponsItem(CouponType.GROUPON, items));
        // On success the GROUPON item is always the last value emitted.
        processor.q_();
      }
    }, (d.a.d.e_2) new ReplayErrorConsumer(processor));
    return processor.e();
  }
  
  /**
   * Sends limit 10, the radius from key_radius_in_miles (default 50), appId and a fresh ymreqid.
   * The retry count, retry delay and timeout in seconds come from config. A failure becomes an
   * empty CouponResponse after auth handling, so the result is an empty deal list rather than an
   * error.
   */
  public static final d.a.g_2 fetchGrouponCoupons(CouponRepository repository, String latitude, String longitude)
  {
    CouponsApiService apiService = repository.couponApiService;
    Map<String, String> params = new HashMap<>();
    params.put("latitude", latitude);
    params.put("longitude", longitude);
    // Example: with no stored radius, the request carries radiusInMiles=50.
    params.put("radiusInMiles", String.valueOf(repository.getConfigManager().preferences.getLong("key_radius_in_miles", 50L)));
    params.put("limit", "10");
    String appId = repository.getAppContext().getString(R.string.APP_ID_PARAM_VALUE);
    params.put("appId", appId);
    RequestIdHelper requestIdHelper = repository.ymReqIdHelper;
    params.put("ymreqid", String.valueOf(requestIdHelper.getRequestId()));
    return apiService.getGrouponCoupons(params).b(d.a.j.a_2.b()).c((d.a.d.f_2) new EmptyCouponsOnErrorMapper(repository))
        .d((d.a.d.f_2) new RetryWithDelay(repository.getConfigInt(), repository.getConfigTimeoutMillis()))
        .c(repository.getConfigLong(), TimeUnit.SECONDS)
        .a((d.a.d.f_2) ExtractDealsMapper.INSTANCE);
  }
  
  /**
   * An empty wssid is replaced by the one stored in preferences, which may itself be empty.
   */
  public static final Map buildInboxParams(CouponRepository repository, String wssid)
  {
    Map<String, String> params = new HashMap<>();
    String appId = repository.getAppContext().getString(R.string.APP_ID_PARAM_VALUE);
    params.put("appId", appId);
    if (wssid.length() == 0)
    {
      MailboxRepository mailbox = repository.mailboxRepository;
      wssid = mailbox.getWssidFromPref();
    }
    params.put("wssid", wssid);
    RequestIdHelper requestIdHelper = repository.ymReqIdHelper;
    params.put("ymreqid", String.valueOf(requestIdHelper.getRequestId()));
    return params;
  }
  
  /**
   * Fetches a new wssid. WssidConsumer passes each received value to hasWssid, which retries the
   * inbox fetch. Errors are only logged.
   */
  public static final void refreshWssid(CouponRepository repository)
  {
    MailboxRepository mailbox = repository.mailboxRepository;
    d.a.h.c_2 processor = d.a.h.c_2.h();
    mailbox.fetchWssid().a((d.a.d.e_2) new MailboxRepository.WssidResultConsumer(mailbox, processor),
        (d.a.d.e_2) new MailboxRepository.WssidErrorConsumer(processor));
    d.a.g_2 wssidUpdates = processor.e();
    wssidUpdates.b(d.a.j.a_2.b()).a(d.a.j.a_2.b()).a((d.a.d.e_2) new WssidConsumer(repository), (d.a.d.e_2) LogErrorConsumer2.INSTANCE);
  }
  
  /**
   * Both results hold empty deal lists, so callers reading either list get an empty one rather
   * than null.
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
