package com.yahoo.apps.yahooapp.injection2;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.yahoo.apps.yahooapp.AppResources;
import com.yahoo.apps.yahooapp.model.local.dao.CouponDao;
import com.yahoo.apps.yahooapp.model.remote.model.mail.ClipDeco;
import com.yahoo.apps.yahooapp.model.remote.model.mail.ClipMessage;
import com.yahoo.apps.yahooapp.model.remote.model.mail.ClipPostRequestBody;
import com.yahoo.apps.yahooapp.model.remote.model.mail.ClipResponse;
import com.yahoo.apps.yahooapp.model.remote.model.mail.ClipResponseDeco;
import com.yahoo.apps.yahooapp.model.remote.model.mail.ClipResponseMessage;
import com.yahoo.apps.yahooapp.model.remote.model.mail.ClipResult;
import com.yahoo.apps.yahooapp.model.remote.model.mail.MailboxError;
import com.yahoo.apps.yahooapp.model.remote.model.mail.MailboxErrorDetails;
import com.yahoo.apps.yahooapp.model.remote.model.mail.MailboxResponse;
import com.yahoo.apps.yahooapp.model.remote.model.mail.MailboxResult;
import com.yahoo.apps.yahooapp.model.remote.model.mail.MailboxesData;
import com.yahoo.apps.yahooapp.model.remote.service.MailApiService;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Reads the mailbox id and wssid from shared preferences, and writes them back when a 401 forces a
 * refresh. All four public fields must be set, as the factory does, before any method runs.
 */
public final class ClipRepository
  extends BaseRepository
{
  public static final Companion companion = new Companion((byte)0);
  
  public CouponDao couponsDao;
  public Gson gson;
  public MailApiService mailApiService;
  public SharedPreferences sharedPreferences;
  
  /**
   * Static entry so that WssidFetchFunction can read the wssid carried in a response's error
   * details.
   */
  public static final String getWssidFromResponse(MailboxResponse response)
  {
    return extractWssid(response);
  }
  
  /**
   * Static entry so that WssidFetchFunction can build query parameters for a given wssid.
   */
  public static final Map buildParamsFor(ClipRepository clipRepository, String wssid)
  {
    return clipRepository.buildParams(wssid);
  }
  
  public final MailApiService getMailApiService()
  {
    MailApiService service = mailApiService;
    if (service == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mailApiService");
    }
    return service;
  }
  
  // Marks the coupon in the local database, then clips it remotely; on a 401 the wssid and mailbox id are refreshed and the clip is retried.
  public final Flowable<ClipResponse> clipCoupon(final String cardId, final boolean clipped)
  {
    Intrinsics.checkParameterIsNotNull(cardId, "cardId");
    final BehaviorProcessor behaviorProcessor = BehaviorProcessor.h();
    Intrinsics.checkExpressionValueIsNotNull(behaviorProcessor, "BehaviorProcessor.create<ClipResponse>()");
    SharedPreferences preferences = sharedPreferences;
    if (preferences == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
    }
    // With no stored id, an empty mailbox id is sent on the first attempt; a 401 then leads to a
    // fresh id.
    String mailboxId = preferences.getString(getAppContext().getString(AppResources.StringIds.mailboxId), null);
    String str = "";
    if (mailboxId == null) {
      mailboxId = "";
    }
    final Map params = (Map)new HashMap();
    // The stored wssid is sent as read, so a missing one goes out empty. buildParams would send
    // "0" instead.
    params.put("wssid", ((CharSequence)str).length() == 0 ? getWssid() : str);
    String appId = getAppContext().getString(AppResources.StringIds.APP_ID_PARAM_VALUE);
    Intrinsics.checkExpressionValueIsNotNull((Object)appId, "appContext.getString(R.string.APP_ID_PARAM_VALUE)");
    params.put("appid", appId);
    List<ClipDeco> decos = (List)new ArrayList();
    // The "TAG" deco clips the coupon and "-TAG" unclips it.
    if (clipped) {
      decos.add(new ClipDeco("TAG"));
    } else {
      decos.add(new ClipDeco("-TAG"));
    }
    final ClipPostRequestBody body = new ClipPostRequestBody(new ClipMessage(decos));
    // The local flag is written first, on its own subscription. It does not wait for the server,
    // and it is not undone if the server call fails.
    Completable completable = Completable.fromAction((Action)new Action()
    {
      @Override
      public final void run()
      {
        CouponDao dao = couponsDao;
        if (dao == null) {
          Intrinsics.throwUninitializedPropertyAccessException("couponsDao");
        }
        dao.setClipped(cardId, clipped ? 1 : 0);
      }
    }).subscribeOn(Schedulers.io());
    // Failures of the local write are only logged and never reach the returned Flowable.
    completable.subscribe((Action)EmptyAction.INSTANCE, (Consumer)new InvokeConsumer((Function1)LogExceptionFunction.INSTANCE));
    MailApiService service = mailApiService;
    if (service == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mailApiService");
    }
    service.clipCoupon(mailboxId, cardId, params, body).subscribeOn(Schedulers.io()).onErrorResumeNext((Function)new Function()
    {
      @Override
      public final Object apply(Object o)
      {
        Throwable throwable = (Throwable)o;
        Intrinsics.checkParameterIsNotNull(throwable, "it");
        // On a 401 the retry runs on its own chain. This chain then emits a response with no
        // decos, which ClipSuccessConsumer drops, so the processor stays open until the retry
        // emits or fails.
        if ((throwable instanceof HttpException) && (((HttpException)throwable).code() == 401))
        {
          ClipRepository.retryClipCoupon(ClipRepository.this, behaviorProcessor, cardId, params, body);
          return Flowable.just(ClipRepository.emptyClipResponse());
        }
        // Any other failure is wrapped in an Error and ends the returned Flowable with it.
        return Flowable.error((Throwable)new Error(throwable));
      }
    }).observeOn(Schedulers.io()).subscribe((Consumer)new ClipSuccessConsumer(behaviorProcessor), (Consumer)new ClipErrorConsumer(behaviorProcessor));
    // Callers get at most one response followed by completion, or one error. Only the latest value
    // is kept under backpressure.
    Flowable flowable = behaviorProcessor.onBackpressureLatest();
    Intrinsics.checkExpressionValueIsNotNull(flowable, "behaviorProcessor.onBackpressureLatest()");
    return (Flowable<ClipResponse>)flowable;
  }
  
  // Requests the mailboxes; a failure is only recovered when its error body carries a new wssid.
  final Flowable<MailboxResponse> fetchWssid()
  {
    MailApiService service = mailApiService;
    if (service == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mailApiService");
    }
    Flowable<MailboxResponse> flowable = service.getMailBoxes(buildParams(getWssid())).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).onErrorResumeNext((Function)new Function()
    {
      @Override
      public final Object apply(Object o) throws IOException
      {
        Throwable throwable = (Throwable)o;
        Intrinsics.checkParameterIsNotNull(throwable, "it");
        MailboxResponse response = ClipRepository.parseErrorResponse(ClipRepository.this, throwable);
        // A 400 body without a wssid counts as a failure too. A wssid found here is saved before
        // the response goes on.
        if (response == null || ((CharSequence)ClipRepository.saveWssid(ClipRepository.this, response)).length() == 0) {
          throw new Error(throwable);
        }
        return Flowable.just(response);
      }
    });
    Intrinsics.checkExpressionValueIsNotNull(flowable, "mailApiService.getMailBo\u2026     }\n                })");
    return flowable;
  }
  
  /**
   * Returns "" when no wssid is stored, never null.
   */
  public final String getWssid()
  {
    SharedPreferences preferences = sharedPreferences;
    if (preferences == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
    }
    String wssid = preferences.getString(getAppContext().getString(AppResources.StringIds.wssid), null);
    return wssid == null ? "" : wssid;
  }
  
  /**
   * Returns "" when the error, its details or the wssid is null.
   */
  private static String extractWssid(MailboxResponse response)
  {
    MailboxError error = response.getError();
    if (error != null)
    {
      MailboxErrorDetails details = error.getDetails();
      if (details != null)
      {
        String wssid = details.getWssid();
        if (wssid != null) {
          return wssid;
        }
      }
    }
    return "";
  }
  
  private Map<String, String> buildParams(String wssid)
  {
    Map<String, String> params = (Map)new HashMap();
    // An empty wssid is sent as "0".
    params.put("wssid", ((CharSequence)wssid).length() == 0 ? "0" : wssid);
    String appId = getAppContext().getString(AppResources.StringIds.APP_ID_PARAM_VALUE);
    Intrinsics.checkExpressionValueIsNotNull((Object)appId, "appContext.getString(R.string.APP_ID_PARAM_VALUE)");
    params.put("appid", appId);
    return params;
  }
  
  /**
   * Refreshes the wssid and the primary mailbox id, then clips again. params and body are the ones
   * built for the first attempt and are reused unchanged.
   */
  public static final void retryClipCoupon(ClipRepository clipRepository, BehaviorProcessor behaviorProcessor, String cardId, Map params, ClipPostRequestBody body)
  {
    Flowable flowable = clipRepository.fetchWssid().flatMap((Function)new WssidFetchFunction(clipRepository)).flatMap((Function)new MailboxIdFunction(clipRepository));
    Intrinsics.checkExpressionValueIsNotNull(flowable, "fetchWssid()\n           \u2026ust(id)\n                }");
    flowable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap((Function)new ClipCouponFunction(clipRepository, cardId, params, body))
        .subscribe((Consumer)new RetryClipSuccessConsumer(behaviorProcessor), (Consumer)new RetryClipErrorConsumer(behaviorProcessor));
  }
  
  /**
   * A response with no decos. Both success consumers skip it, so it never reaches subscribers.
   */
  public static final ClipResponse emptyClipResponse()
  {
    List<ClipResponseDeco> decos = (List)new ArrayList();
    ClipResponseMessage message = new ClipResponseMessage(decos, "");
    ClipResult result = new ClipResult(message);
    return new ClipResponse(result);
  }
  
  /**
   * Returns the id of the first primary mailbox. Returns "" when the result or its list is null or
   * no mailbox is primary.
   */
  public static final String getPrimaryMailboxId(MailboxResult result)
  {
    if (result != null)
    {
      List<MailboxesData> mailboxes = result.getMailboxes();
      if (mailboxes != null)
      {
        Collection primaryMailboxes = (Collection)new ArrayList();
        for (MailboxesData mailbox : mailboxes) {
          if (mailbox.isPrimary()) {
            primaryMailboxes.add(mailbox);
          }
        }
        List primaryList = (List)primaryMailboxes;
        if (!primaryList.isEmpty()) {
          return ((MailboxesData)primaryList.get(0)).getId();
        }
      }
    }
    return "";
  }
  
  public static final void saveMailboxId(ClipRepository clipRepository, String mailboxId)
  {
    SharedPreferences preferences = clipRepository.sharedPreferences;
    if (preferences == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
    }
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(clipRepository.getAppContext().getString(AppResources.StringIds.mailboxId), mailboxId);
    // apply() writes to disk asynchronously. The value is still visible to later reads through the
    // same preferences right away.
    editor.apply();
  }
  
  // Parses the error body of a 400 response as a mailbox response.
  public static final MailboxResponse parseErrorResponse(ClipRepository clipRepository, Throwable throwable) throws IOException
  {
    if (throwable instanceof HttpException)
    {
      HttpException httpException = (HttpException)throwable;
      if (httpException.code() == 400)
      {
        Response response = httpException.response();
        if ((response != null ? response.errorBody() : null) != null)
        {
          Response errorResponse = httpException.response();
          if (errorResponse != null)
          {
            ResponseBody errorBody = errorResponse.errorBody();
            if (errorBody != null)
            {
              String json = errorBody.string();
              if (json != null)
              {
                Gson parser = clipRepository.gson;
                if (parser == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("gson");
                }
                return parser.fromJson(json, MailboxResponse.class);
              }
            }
          }
        }
      }
    }
    return null;
  }
  
  public static final String saveWssid(ClipRepository clipRepository, MailboxResponse response)
  {
    String wssid = extractWssid(response);
    // Only a non-empty wssid replaces the stored one. The extracted value is returned either way,
    // "" included.
    if (((CharSequence)wssid).length() > 0)
    {
      SharedPreferences preferences = clipRepository.sharedPreferences;
      if (preferences == null) {
        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
      }
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString(clipRepository.getAppContext().getString(AppResources.StringIds.wssid), wssid);
      editor.apply();
    }
    return wssid;
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    /**
     * Only forwards to the private constructor; the byte argument is not used.
     */
    public Companion(byte marker)
    {
      this();
    }
  }
}
