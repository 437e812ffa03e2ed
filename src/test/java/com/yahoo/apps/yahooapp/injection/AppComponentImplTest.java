package com.yahoo.apps.yahooapp.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.yahoo.apps.yahooapp.YahooApp;
import com.yahoo.apps.yahooapp.view.weather.detail.WeatherSearchActivity;
import com.yahoo.apps.yahooapp.viewmodel.HomeViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's graph as YahooApp builds it (AppComponentImpl.builder().application(app).build(), then
 * inject(app)), without the rest of the app's start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppComponentImplTest.GraphApp.class)
public class AppComponentImplTest {

    /** The app with only its graph: the component is built and injected as YahooApp.onCreate does. */
    public static class GraphApp extends YahooApp {
        @Override
        public void onCreate() {
            AppComponent component = AppComponentImpl.builder().application(this).build();
            YahooApp.Companion.setAppComponent(component);
            component.inject(this);
        }
    }

    /** A screen the graph has no injector for. */
    public static class UnkeyedActivity extends Activity {
    }

    /** A view model the graph does not make. */
    public static class UnknownViewModel extends ViewModel {
    }

    @Test
    public void graphHoldsAppWideBindingsOnceAndHandsThemToViewModelsAndScreens() {
        GraphApp app = (GraphApp) RuntimeEnvironment.getApplication();
        AppComponent component = YahooApp.Companion.getAppComponent();
        // The preferences are the app's own file, held once.
        component.getSharedPreferences().edit().putString("graph_key", "v").commit();
        assertEquals("v", app.getSharedPreferences("YahooAppPrefs", Context.MODE_PRIVATE).getString("graph_key", null));
        assertSame(component.getAppConfig(), component.getAppConfig());
        // A view model from the factory gets the same AppConfig.
        ViewModelProvider.Factory factory = component.getViewModelFactory();
        HomeViewModel home = factory.create(HomeViewModel.class);
        assertSame(component.getAppConfig(), home.config);
        // A screen that calls AndroidInjection gets its fields through the app's injector.
        WeatherSearchActivity search = new WeatherSearchActivity();
        app.activityInjector().inject(search);
        assertSame(factory, search.viewModelFactory);
        assertNotNull(search.locationRepository);
    }

    @Test
    public void unknownViewModelsScreensAndAMissingApplicationAreRefused() {
        GraphApp app = (GraphApp) RuntimeEnvironment.getApplication();
        try {
            YahooApp.Companion.getAppComponent().getViewModelFactory().create(UnknownViewModel.class);
            fail("a view model the graph does not make");
        } catch (IllegalArgumentException expected) {
        }
        try {
            app.activityInjector().inject(new UnkeyedActivity());
            fail("a screen the graph has no injector for");
        } catch (IllegalArgumentException expected) {
        }
        try {
            AppComponentImpl.builder().build();
            fail("a component without the application");
        } catch (IllegalStateException expected) {
        }
    }
}
