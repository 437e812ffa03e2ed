/*
 * Checks ViewModelFactory's lookup against a map of providers, with no Android runtime. It covers
 * an exact class key, a fallback to the first registered class assignable to the request,
 * rejection of unknown classes, and how a provider's failure is rethrown.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import androidx.lifecycle.ViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

import org.junit.Test;

/** The graph's view-model factory builds each screen's view model from its registered provider. */
public class ViewModelFactoryTest {

    static class NewsModel extends ViewModel {
    }

    static class TopicsModel extends ViewModel {
    }

    static class OtherModel extends ViewModel {
    }

    @Test
    public void createsFromTheExactOrAnAssignableProviderAndRejectsUnknownClasses() {
        NewsModel news = new NewsModel();
        TopicsModel topics = new TopicsModel();
        // LinkedHashMap keeps insertion order, which the assignable fallback depends on: NewsModel
        // is inserted first, so a request for ViewModel gets news.
        Map<Class<? extends ViewModel>, Provider<ViewModel>> creators = new LinkedHashMap<>();
        creators.put(NewsModel.class, () -> news);
        creators.put(TopicsModel.class, () -> topics);
        ViewModelFactory factory = new ViewModelFactory(creators);

        assertSame(topics, factory.create(TopicsModel.class));
        assertSame(news, factory.create(NewsModel.class));
        // No exact key: the first registered class assignable to the request wins.
        assertSame(news, factory.create(ViewModel.class));
        // OtherModel is neither a key nor a supertype of any key, so no provider matches.
        assertThrows(IllegalArgumentException.class, () -> factory.create(OtherModel.class));
    }

    @Test
    public void providerFailureIsRethrownUnchecked() {
        Map<Class<? extends ViewModel>, Provider<ViewModel>> creators = new LinkedHashMap<>();
        IllegalStateException cause = new IllegalStateException("graph not ready");
        creators.put(NewsModel.class, () -> {
            throw cause;
        });
        RuntimeException thrown = assertThrows(RuntimeException.class,
                () -> new ViewModelFactory(creators).create(NewsModel.class));
        // The provider's exception must be the cause itself, the same instance, not a copy or a
        // wrapper of it.
        assertSame(cause, thrown.getCause());
    }
}
