/*
 * Wires every network module's provider chain by hand (client provider, Retrofit provider, service
 * provider) and checks that each chain yields a non-null service. The context, AppConfig, logging
 * interceptor, client holder and PendingRequests providers are built once and passed to every
 * chain, so the chains differ only in their module and in which client they take. A second test
 * builds clients from three separate modules and checks that they hold one cache.
 */
package com.yahoo.apps.yahooapp.di.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every Retrofit service of the graph builds from its module's client, Retrofit and service providers. */
@RunWith(RobolectricTestRunner.class)
public class NetworkServicesTest {

    @Test
    public void everyServiceBuildsFromItsProviders() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig appConfig = new AppConfig(context);
        // A lambda or method reference can be a javax.inject.Provider because that interface has
        // the single method get.
        Provider<Context> ctx = () -> context;
        Provider<AppConfig> cfg = () -> appConfig;
        Provider<HttpLoggingInterceptor> log = HttpClientModule::provideLoggingInterceptor;
        Provider<OkHttpClientHolder> holder = HttpClientModule::provideHttpClientBuilderFactory;
        // PendingRequests::new gives a fresh instance on each get, so clients built through this
        // provider do not share one.
        Provider<PendingRequests> pending = PendingRequests::new;
        // The shared HttpClientModule client; many chains below take it directly instead of
        // building a client of their own.
        Provider<OkHttpClient> client = new HttpClientOkHttpProvider(new HttpClientModule(), ctx, log, holder, pending);
        // One object per module, passed to every chain that needs it; nm2, newsModule and spm each
        // feed more than one chain.
        NetworkModule nm = new NetworkModule();
        FinanceNetworkModule nm2 = new FinanceNetworkModule();
        LocationNetworkModule nm3 = new LocationNetworkModule();
        ContentModule cm = new ContentModule();
        CouponsModule cpm = new CouponsModule();
        CrumbModule crm = new CrumbModule();
        MailServiceModule msm = new MailServiceModule();
        WeatherModule wm = new WeatherModule();
        InsightsNetworkModule im = new InsightsNetworkModule();
        DefaultNetworkModule dm = new DefaultNetworkModule();
        TopicsModule tm = new TopicsModule();
        SearchModule sm = new SearchModule();
        VideoSearchModule vsm = new VideoSearchModule();
        NewsModule newsModule = new NewsModule();
        ApiModule am = new ApiModule();
        EntertainmentModule em = new EntertainmentModule();
        HoroscopeNetworkModule hm = new HoroscopeNetworkModule();
        JustForFunNetworkModule jm = new JustForFunNetworkModule();
        MorningBriefModule mbm = new MorningBriefModule();
        NflModule nfl = new NflModule();
        NotificationCenterModule ncm = new NotificationCenterModule();
        SportsModule spm = new SportsModule();
        VideoListModule vlm = new VideoListModule();
        AolModule aol = new AolModule();
        // The finance client is built once and used by both finance chains, news and partner.
        Provider<OkHttpClient> financeClient = new OkHttpClientFactory(nm2, ctx, log, holder, pending);
        // A single news Retrofit serves three service providers below: news, personalized news and
        // topic news.
        Provider<retrofit2.Retrofit> newsRetrofit = new NewsRetrofitFactory(newsModule, new NewsOkHttpClientFactory(newsModule, ctx, log, holder, pending), cfg);
        // Constructor-built providers and static create factories are mixed here, and the loop
        // only needs each one to be a Provider.
        List<Provider<?>> services = Arrays.<Provider<?>>asList(
                new BookmarksApiServiceProvider(nm, new BookmarksRetrofitProvider(nm, cfg, new OkHttpClientProvider(nm, ctx, log, holder, pending))),
                new ContentApiServiceProvider(cm, new ContentRetrofitProvider(cm, client, cfg)),
                new CouponsApiServiceProvider(cpm, new CouponsRetrofitProvider(cpm, ctx, client)),
                new CrumbApiServiceProvider(crm, new CrumbRetrofitProvider(crm, client, cfg)),
                new MailApiServiceProvider(msm, new MailRetrofitProvider(msm, ctx, client)),
                new LocationApiServiceProvider(nm3, new RetrofitProvider(nm3, ctx, new LocationOkHttpClientProvider(nm3, ctx, log, holder, pending))),
                new WeatherApiFactory(wm, new WeatherRetrofitFactory(wm, ctx, new WeatherOkHttpClientFactory(wm, ctx, log, holder, pending))),
                new InsightsApiServiceFactory(im, new InsightsRetrofitFactory(im, new InsightsOkHttpClientFactory(im, ctx, log, holder, pending), cfg)),
                new TechCrunchServiceFactory(new TechCrunchModule(), new ProvideDefaultRetrofitFactory(dm, new ProvideDefaultOkHttpClientFactory(dm, ctx, log, holder, pending), cfg)),
                new TopicsApiFactory(tm, new ProvideTopicsRetrofitFactory(tm, new ProvideTopicsOkHttpClientFactory(tm, ctx, log, holder, pending), cfg)),
                new FinanceNewsApiServiceProvider(nm2, new RetrofitFactory(nm2, financeClient, cfg)),
                new FinancePartnerApiServiceFactory(nm2, new FinancePartnerRetrofitFactory(nm2, cfg, financeClient)),
                new SearchServiceFactory(sm, new SearchRetrofitFactory(sm, ctx, new SearchOkHttpClientFactory(sm, ctx, log, holder, pending))),
                new VideoSearchApiFactory(vsm, new ProvideVideoSearchRetrofitFactory(vsm, ctx, new ProvideVideoSearchOkHttpClientFactory(vsm, ctx, log, holder, pending))),
                new NewsApiServiceProvider(newsModule, newsRetrofit),
                new PersonalizedNewsServiceFactory(newsModule, newsRetrofit),
                new TopicNewsServiceFactory(newsModule, newsRetrofit),
                new DodApiServiceProvider(am, new DodRetrofitProvider(am, client, cfg)),
                new EntertainmentApiServiceProvider(em, new EntertainmentRetrofitProvider(em, client, cfg)),
                new HoroscopeApiServiceFactory(hm, new HoroscopeRetrofitFactory(hm, cfg, client)),
                JustForFunApiServiceFactory.create(jm, new JustForFunRetrofitFactory(jm, client, cfg)),
                new MorningBriefApiServiceProvider(mbm, new MorningBriefRetrofitProvider(mbm, new MorningBriefOkHttpClientProvider(mbm, ctx, log, holder, pending), cfg)),
                NflApiServiceProvider.create(nfl, NflRetrofitProvider.create(nfl, client, cfg)),
                new NotificationCenterServiceFactory(ncm, new NotificationCenterRetrofitFactory(ncm, client, cfg)),
                new SportsServiceFactory(spm, new SportsScoreboardRetrofitFactory(spm, client, cfg)),
                new SportsNewsServiceFactory(spm, new SportsRetrofitFactory(spm, client, cfg)),
                VideoListApiFactory.create(vlm, VideoListRetrofitFactory.create(vlm, client, cfg)),
                AolApiServiceProvider.create(aol, AolRetrofitProvider.create(aol, client, cfg)));
        for (Provider<?> service : services) {
            // The provider's simple class name is the failure message, so a null result names the
            // chain that produced it.
            assertNotNull(service.getClass().getSimpleName(), service.get());
        }
        // Each list entry counts once, so the two sports services and the three news services add
        // five toward the 28; adding or dropping a chain without changing this number fails here.
        assertEquals(28, services.size());
    }

    @Test
    public void clientsOverTheAppCacheDirectoryShareOneCache() {
        Context context = RuntimeEnvironment.getApplication();
        Provider<Context> ctx = () -> context;
        Provider<HttpLoggingInterceptor> log = HttpClientModule::provideLoggingInterceptor;
        Provider<OkHttpClientHolder> holder = HttpClientModule::provideHttpClientBuilderFactory;
        Provider<PendingRequests> pending = PendingRequests::new;
        // All three factories get the same context, logging, holder and PendingRequests providers,
        // so only the module differs between them.
        OkHttpClient defaultClient = (OkHttpClient) new ProvideDefaultOkHttpClientFactory(new DefaultNetworkModule(), ctx, log, holder, pending).get();
        OkHttpClient topicsClient = (OkHttpClient) new ProvideTopicsOkHttpClientFactory(new TopicsModule(), ctx, log, holder, pending).get();
        OkHttpClient videoSearchClient = (OkHttpClient) new ProvideVideoSearchOkHttpClientFactory(new VideoSearchModule(), ctx, log, holder, pending).get();
        // assertSame checks identity: the clients must hold the very same Cache object, and two
        // equal caches over one directory would fail.
        assertSame(defaultClient.cache(), topicsClient.cache());
        assertSame(defaultClient.cache(), videoSearchClient.cache());
    }
}
