/*
 * Singleton RxJava error consumer for the weather fetch pipeline. It wraps each failure's message
 * in a WeatherException tagged with the repository-update stage and reports it to the crash
 * manager.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.apps.yahooapp.util.WeatherIconMapper;
import io.reactivex.functions.Consumer;

final class RepositoryErrorConsumer implements Consumer {
    public static final RepositoryErrorConsumer INSTANCE = new RepositoryErrorConsumer();

    @Override
    public final void accept(Object o) {
        Throwable it = (Throwable) o;
        YCrashManager.logHandledException((Throwable) (new WeatherIconMapper.WeatherException("WeatherRepository: fetchAllWeather update repo: " + it.getMessage())));
    }
}
