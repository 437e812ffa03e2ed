/*
 * Builds a CanvassRepositoryImpl for Dagger by creating it with the no-argument constructor and
 * then assigning its three public fields from the providers stored at construction. Every get()
 * call creates a new repository and asks each provider for a value again.
 */
package com.yahoo.canvass.stream.api;

import dagger.internal.Factory;

import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.service.CanvassApi;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class CanvassRepositoryFactory implements Factory {
    public final Object get() {
        CanvassRepositoryImpl repository = new CanvassRepositoryImpl();

        // Inject the API service.
        repository.canvassApi = canvassApiProvider.get();
        // Inject client app config details.
        repository.clientAppConfig = clientAppConfigProvider.get();
        // Inject thread pool for polling.
        repository.threadPool = threadPoolProvider.get();
        // The repository is returned only after all three fields are set, because its methods read
        // them directly; getRepliesCount, for example, uses both clientAppConfig and threadPool.
        return repository;
    }

    private final Provider<CanvassApi> canvassApiProvider;
    private final Provider<ClientAppConfig> clientAppConfigProvider;
    private final Provider<Executor> threadPoolProvider;

    /**
     * The providers are stored without checks, so a null provider only fails later, when get()
     * calls it.
     */
    public CanvassRepositoryFactory(Provider<CanvassApi> canvassApiProvider, Provider<ClientAppConfig>  clientAppConfigProvider, Provider<Executor>  threadPoolProvider) {
        this.canvassApiProvider = canvassApiProvider;
        this.clientAppConfigProvider = clientAppConfigProvider;
        this.threadPoolProvider = threadPoolProvider;
    }
}
