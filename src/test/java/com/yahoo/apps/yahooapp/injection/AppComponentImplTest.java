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

/** The app's graph as YahooApp's start builds it (AppComponentImpl.builder().application(app).build(), then inject(app)). */
@RunWith(RobolectricTestRunner.class)
public class AppComponentImplTest {

    /** A screen the graph has no injector for. */
    public static class UnkeyedActivity extends Activity {
    }

    /** A view model the graph does not make. */
    public static class UnknownViewModel extends ViewModel {
    }

    @Test
    public void graphHoldsAppWideBindingsOnceAndHandsThemToViewModelsAndScreens() {
        YahooApp app = (YahooApp) RuntimeEnvironment.getApplication();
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
        YahooApp app = (YahooApp) RuntimeEnvironment.getApplication();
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
