package com.yahoo.apps.yahooapp.viewmodel.sports;

import com.yahoo.apps.yahooapp.injection2.SportsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds SportsNewsViewModel from the repository alone; unlike the other sports factories, it sets no
 * config or account fields.
 */
public final class SportsViewModelFactory implements Factory<SportsNewsViewModel>
{
	private final Provider<SportsRepository> sportsRepositoryProvider;

	public SportsViewModelFactory(Provider<SportsRepository> sportsRepositoryProvider)
	{
		this.sportsRepositoryProvider = sportsRepositoryProvider;
	}

	@Override
	public SportsNewsViewModel get()
	{
		return new SportsNewsViewModel(sportsRepositoryProvider.get());
	}
}
