package com.mellabex.arsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mellabex.arsdk.state.AppState;
import com.mellabex.arsdk.state.ArSdkHolder;
import com.mellabex.arsdk.state.ExperienceState;
import com.mellabex.arsdk.state.ShutdownRequest;
import com.mellabex.arsdk.state.ShutdownStarted;
import com.mellabex.arsdk.state.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The AR provider the sponsored moments prefetcher drives: requests it cannot serve are reported to
 * its listener, and a launch needs a check first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ARExperienceProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Keeps the errors the provider reports, with the provider and URL they came with. */
    private static final class Errors implements ErrorReporter {
        final List<Object[]> reported = new ArrayList<>();

        @Override public void report(Logger logger, String id, ExperienceDownloadInfo info) { }

        @Override public void report(Logger logger, String id, MarqueeAsset asset) { }

        @Override public void report(Logger logger, String id, Throwable error) {
            reported.add(new Object[] {logger, id, error});
        }

        @Override public void report(Logger logger, String id, boolean flag, Object value) { }
    }

    @Test
    public void requestsItCannotServeAreReportedToTheListener() {
        Errors errors = new Errors();
        ARExperienceProvider provider = new ARExperienceProvider(app, errors);

        provider.requestExperience("http://127.0.0.1/ar/unknown.json", "user data");
        provider.requestExperienceVersion("http://127.0.0.1/ar/other.json", "not-a-version");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, errors.reported.size());
        assertSame(provider, errors.reported.get(0)[0]);
        assertEquals("http://127.0.0.1/ar/unknown.json", errors.reported.get(0)[1]);
        assertTrue(errors.reported.get(0)[2] instanceof ExperienceException2.NoValidExperienceException);
        assertEquals("http://127.0.0.1/ar/other.json", errors.reported.get(1)[1]);
        assertTrue(errors.reported.get(1)[2] instanceof ExperienceException2.InvalidVersionException);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launchingAnExperienceThatWasNeverCheckedFails() {
        // The SDK's store is shared by the tests of this process: an experience another test
        // started is shut down first, as the activity does when it closes.
        Store<AppState> store = (Store<AppState>) ArSdkHolder.getInstance(app).getServices().get(Store.class);
        ExperienceState state = store.state.experienceState;
        if (state != ExperienceState.NotStarted && state != ExperienceState.ShutdownCompleted) {
            store.dispatch(new ShutdownRequest());
            store.dispatch(ShutdownStarted.INSTANCE);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ARExperienceProvider provider = new ARExperienceProvider(app, new Errors());
        try {
            provider.launchExperience(app, "http://127.0.0.1/ar/unchecked.json", null);
            fail("launch without a check");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("http://127.0.0.1/ar/unchecked.json"));
        }
    }
}
