/*
 * Dagger factory that builds a new TechCrunchViewModel on every get() call and asks the provider
 * for the repository each time. Whether that repository is shared depends on how the provider is
 * bound.
 */
package com.yahoo.apps.yahooapp.techcrunch;

import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TechCrunchViewModelFactory implements Factory<TechCrunchViewModel>
{
	private final Provider<TechCrunchRepository> techCrunchRepositoryProvider;

	public TechCrunchViewModelFactory(Provider<TechCrunchRepository> techCrunchRepositoryProvider)
	{
		this.techCrunchRepositoryProvider = techCrunchRepositoryProvider;
	}

	@Override
	public TechCrunchViewModel get()
	{
		return new TechCrunchViewModel(
				techCrunchRepositoryProvider.get());
	}
}
