/*
 * Builds a one-mode experience with two objects and installs a SessionState for it into the shared
 * Store from ArSdkHolder's service locator. It then calls
 * RenderableCacheController.requestRetrieval and reads back sessionState.objectEntityAssets.
 * Requesting the same object twice must add no second entry, and with allow_multiple false a new
 * request replaces the earlier entry. Dispatching a state update to ExperienceState.ShuttingDown
 * must empty the list. The session is put in place before the controller is created, so the
 * controller's first request already finds one.
 */
package com.mellabex.arsdk.state;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The AR session's renderable cache: each requested object gets its assets entry, an experience that
 * does not let objects be placed side by side keeps only the last one, and shutting down drops them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenderableCacheControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The service map is keyed by class and returns an untyped value, hence the unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private Store<AppState> startSession(boolean allowMultiple) throws Exception {
        // allow_multiple is spliced into the JSON as a bare true or false literal.
        Experience experience = new DefaultExperienceDecoder(new Logger("ARSDK", null)).parseExperience(new JSONObject(
                "{uid:'room', allow_multiple:" + allowMultiple + ","
                        + " modes:[{uid:'m', experience_type:'back_place', objects:['chair','lamp']}],"
                        + " objects:[{uid:'chair'}, {uid:'lamp'}]}"), "https://127.0.0.1/ar/room/experience.json");
        List<ArObject> objects = experience.getObjectsForMode(ExperienceMode.BACK_PLACE);
        Store<AppState> store = (Store<AppState>) ArSdkHolder.getInstance(app).getServices().get(Store.class);
        SessionState session = new SessionState(experience, ExperienceMode.BACK_PLACE, objects, null, null,
                DisplayState.ArMode, objects.get(0), 0);
        // The state is assigned directly rather than dispatched, so no reducer takes part in the
        // setup.
        store.state = AppState.copy(new AppState(), null, null, null, false, session, null, null, null, 0xFF & ~0x10);
        return store;
    }

    private static List<String> cached(Store<AppState> store) {
        List<String> uids = new ArrayList<>();
        // Reads each cached entry's object uid in list order.
        for (ObjectEntityAssets assets : store.state.sessionState.objectEntityAssets) uids.add(assets.objectEntity.uid);
        return uids;
    }

    private static ArObject object(Store<AppState> store, String uid) {
        // Looks objects up in the session's own experience, so requests use the same instances the
        // session holds.
        return store.state.sessionState.currentExperience.findObject(uid);
    }

    @Test
    public void cachesRequestedObjectsUntilTheExperienceShutsDown() throws Exception {
        Store<AppState> store = startSession(true);
        RenderableCacheController cache = new RenderableCacheController(ArSdkHolder.getInstance(app));

        cache.requestRetrieval(object(store, "chair"));
        cache.requestRetrieval(object(store, "lamp"));
        // The repeated chair request leaves the list at two entries.
        cache.requestRetrieval(object(store, "chair"));
        assertEquals(List.of("chair", "lamp"), cached(store));

        // The cast picks the StateUpdate form of dispatch; the update moves the experience state
        // to ShuttingDown, which must clear the cache.
        store.dispatch((StateUpdate<AppState>) state ->
                AppState.copy(state, null, null, ExperienceState.ShuttingDown, false, null, null, null, null, 0xFF & ~0x4));
        assertEquals(List.of(), cached(store));
    }

    @Test
    public void withoutPlacingSeveralObjectsOnlyTheLastRequestedStays() throws Exception {
        Store<AppState> store = startSession(false);
        RenderableCacheController cache = new RenderableCacheController(ArSdkHolder.getInstance(app));

        cache.requestRetrieval(object(store, "chair"));
        cache.requestRetrieval(object(store, "lamp"));
        // With allow_multiple false, the lamp entry replaced the chair entry instead of joining
        // it.
        assertEquals(List.of("lamp"), cached(store));
    }
}
