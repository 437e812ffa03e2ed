/*
 * Builds a ClipRepository for Dagger: each get() call creates a new instance, fills the inherited
 * members through BaseRepository_MembersInjector and then assigns the repository's own four fields
 * from their providers. Every provider is asked again on each get(), so the providers' own scoping
 * decides whether the injected objects are shared between instances.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.CouponDao;
import com.yahoo.apps.yahooapp.model.remote.service.MailApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class ClipRepositoryFactory
  implements Factory
{
  private final Provider<YahooAccountManager> accountProvider;
  private final Provider<Context> contextProvider;
  private final Provider<CouponDao> couponsDaoProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<MailApiService> mailApiServiceProvider;
  private final Provider<YahooAppRoomDatabase> roomDatabaseProvider;
  private final Provider<SharedPreferences> sharedPreferencesProvider;
  private final Provider<AppConfig> utilProvider;
  
  /**
   * Parameter order is account, config, database, context, mail service, preferences, Gson, coupon
   * DAO, which differs from the order the fields are declared in.
   */
  public ClipRepositoryFactory(Provider<YahooAccountManager> accountProvider, Provider<AppConfig> utilProvider, Provider<YahooAppRoomDatabase> roomDatabaseProvider, Provider<Context> contextProvider, Provider<MailApiService> mailApiServiceProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<Gson> gsonProvider, Provider<CouponDao> couponsDaoProvider)
  {
    this.accountProvider = accountProvider;
    this.utilProvider = utilProvider;
    this.roomDatabaseProvider = roomDatabaseProvider;
    this.contextProvider = contextProvider;
    this.mailApiServiceProvider = mailApiServiceProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.gsonProvider = gsonProvider;
    this.couponsDaoProvider = couponsDaoProvider;
  }
  
  @Override
  public final Object get()
  {
    // Inherited members are injected first, then the repository's own fields; all four fields that
    // ClipRepository null-checks are set before the instance is returned, so those checks do not
    // throw for objects built here.
    ClipRepository clipRepository = new ClipRepository();
    BaseRepository_MembersInjector.injectAccountManager(clipRepository, accountProvider.get());
    BaseRepository_MembersInjector.injectYahooAppConfig(clipRepository, utilProvider.get());
    BaseRepository_MembersInjector.injectDatabase(clipRepository, roomDatabaseProvider.get());
    BaseRepository_MembersInjector.injectAppContext(clipRepository, contextProvider.get());
    clipRepository.mailApiService = mailApiServiceProvider.get();
    clipRepository.sharedPreferences = sharedPreferencesProvider.get();
    clipRepository.gson = gsonProvider.get();
    clipRepository.couponsDao = couponsDaoProvider.get();
    return clipRepository;
  }
}
