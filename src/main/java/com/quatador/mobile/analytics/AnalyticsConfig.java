/*
 * Holds the process-wide analytics setup and routes logged events to a list of forwarders. start,
 * which must run on the main thread, reads a ConfigMap, builds the yi13n and Flurry forwarders,
 * launches partner setup, replays global params buffered before start, and creates the tracker
 * that reports app lifecycle. logEvent and the timed-event methods then copy the params and stamp
 * each event with a sequence number, container type and app state. They send it to each forwarder
 * whose priority bits overlap the requested priority. Screen views are also pushed to observers,
 * including AnalyticsEventFactory.
 */
package com.quatador.mobile.analytics;

import com.quatador.mobile.analytics.EventParams.ParamKey;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.flurry.android.Consent;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryModule;
import com.quatador.mobile.analytics.performance.PerformanceUtil;
import com.yahoo.cookie.CookieProviderFactory;
import com.yahoo.i13n.CookieRequest;
import com.yahoo.mobile.client.share.logging.Log;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Singleton class to hold the configuration parameters of analytics.
 */
final class AnalyticsConfig extends Observable {
    /**
     * Lazily created singleton; volatile so the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile AnalyticsConfig instance;

    private static final Object instanceLock = new Object();

    protected Flavor flavor;

    /**
     * Set true only near the end of start; volatile so event calls on other threads see it. It
     * stays false if start returns early off the main thread.
     */
    private volatile boolean initialized = false;

    private boolean locationEnabled = false;

    private boolean optOutTargeting = false;

    LogLevel logLevel = LogLevel.YSNLogLevelNone;

    private boolean delayFlush = false;

    private boolean includeBgSessionsAsDAUs = false;

    /**
     * Assigned from the config in start and passed to the yi13n forwarder; zero until then.
     */
    long spaceId = 0L;

    /**
     * Source of each event's position: getAndIncrement yields 0, 1, 2 and so on in build order
     * across standard and timed events. It advances even when no forwarder accepts the event.
     */
    AtomicLong eventSequence = new AtomicLong(0);

    /**
     * Created in start and shared by reference with PartnerInitializer and AnalyticsTracker; null
     * before start, so the log paths check isInitialized before iterating it.
     */
    private List<EventForwarder> forwarders;

    AnalyticsTracker tracker;

    private Consent consent;

    private List<FlurryModule> flurryModules;

    /**
     * Int params set before start, keyed by name so a repeated name keeps only the latest value;
     * replayed to the forwarders by applyPendingParams.
     */
    private Map<String, Integer> intParams = new ConcurrentHashMap<>();

    /**
     * String params set before start; only non-empty names and values are stored, and they are
     * replayed after the int params.
     */
    private Map<String, String> stringParams = new ConcurrentHashMap<>();

    Environment environment;

    private String paState = "";

    /**
     * toString yields the short name that partner setup sends as the "at" param; DEVELOPMENT also
     * makes isInitialized throw instead of returning false.
     */
    enum Environment {
        DEVELOPMENT("dev"),
        DOGFOOD("dogfood"),
        PRODUCTION("prod");

        private String name;

        Environment(final String name) {
            this.name = name;
        }

        @Override
        public final String toString() {
            return name;
        }
    }

    /**
     * Its short name is set as the global "flavor" string param on the yi13n forwarder during
     * start.
     */
    enum Flavor {
        DEVELOPMENT("dev"),
        DOGFOOD("dogfood"),
        PRODUCTION("prod");

        private String name;

        Flavor(final String name) {
            this.name = name;
        }

        @Override
        public final String toString() {
            return name;
        }
    }

    enum TelemetryEventType {
        YSNTelemetryEventTypeTimeable(1),
        YSNTelemetryEventTypeNetworkComm(2),
        YSNTelemetryEventTypeParse(3),
        YSNTelemetryEventTypeViewRender(4),
        YSNTelemetryEventTypeImageDownload(5);

        protected final int value;

        TelemetryEventType(final int value) {
            this.value = value;
        }
    }

    /**
     * Log levels.
     */
    enum LogLevel {
        YSNLogLevelNone(0),
        YSNLogLevelBasic(1),
        YSNLogLevelVerbose(2);

        /**
         * Levels compare by this number, so checks of the form value >= YSNLogLevelBasic.value
         * pass for Basic (1) and Verbose (2) and fail only for None (0).
         */
        Integer value;

        LogLevel(final int value) {
            this.value = value;
        }
    }

    /**
     * Trigger category of an event.
     */
    enum EventTrigger {
        LIFECYCLE("lifecycle"),
        SCROLL("scroll"),
        SWIPE("swipe"),
        ZOOM("zoom"),
        ROTATE_SCREEN("rotate_screen"),
        TAP("tap"),
        CLICK("click"),
        SCREEN_VIEW("screenview"),
        NOTIFICATION("notification"),
        UNCATEGORIZED("uncategorized");

        final String trigger;

        EventTrigger(final String trigger) {
            this.trigger = trigger;
        }

        @Override
        public final String toString() {
            return trigger;
        }
    }

    /**
     * Typed keys read by start; the type parameter fixes what config.get returns, e.g. spaceId
     * yields a Long that start stores in the long field.
     */
    interface ConfigKey {
        ParamKey<Application> application = ParamKey.create("application");
        ParamKey<Long> spaceId = ParamKey.create("spaceid");
        ParamKey<String> flurryKey = ParamKey.create("flurrykey");
        ParamKey<String> appVersion = ParamKey.create("appversion");
        ParamKey<Environment> environment = ParamKey.create("environment");
        ParamKey<Flavor> flavor = ParamKey.create("flavor");
        ParamKey<Boolean> location = ParamKey.create("location");
        ParamKey<Boolean> optOutTargeting = ParamKey.create("optOutTargeting");
        ParamKey<LogLevel> logLevel = ParamKey.create("loglevel");
        ParamKey<Boolean> delayFlush = ParamKey.create("delayFlush");
        ParamKey<List<FlurryModule>> flurryModules = ParamKey.create("flurryModules");
        ParamKey<Boolean> includeBgSessionsAsDAUs = ParamKey.create("includeBgSessionsAsDAUs");
        ParamKey<Consent> consent = ParamKey.create("consent");
        ParamKey<Boolean> logLifeCycleEvents = ParamKey.create("logLifeCycleEvents");
    }

    /**
     * Rejects null values at put time, e.g. put(ConfigKey.flavor, null) throws
     * NullPointerException with the message "flavor cannot be null".
     */
    static final class ConfigMap extends EventParams {
        @Override
        public final <T> T put(final ParamKey<T> key, final T value) {
            if (value == null) {
                throw new NullPointerException(String.format("%s cannot be null", key.key));
            }

            return super.put(key, value);
        }
    }

    /**
     * Type of event represents the action that can be triggered
     * on a page InteractionCodes
     */
    enum EventType {
        STANDARD,
        SCREENVIEW,
        LIFECYCLE,
        TIMED_START,
        TIMED_END,
        NOTIFICATION,
        CLICK;
    }

    /**
     * The container state a tracked web view reports in place of its own; empty when none is set.
     */
    String getPaState() {
        return paState;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two racing threads from each creating one.
     */
    static AnalyticsConfig getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new AnalyticsConfig();
                }
            }
        }
        return instance;
    }

    private AnalyticsConfig() {
    }

    /**
     * Synchronized and guarded by initialized, so a call after a completed start does nothing.
     */
    final synchronized void start(final ConfigMap config) throws ClassCastException {
        if (initialized) {
            return; // Idempotent initialization
        }

        if (config == null) {
            throw new IllegalArgumentException("$NPY started with invalid parameters");
        }

        final Application application = config.get(ConfigKey.application);

        spaceId = config.get(ConfigKey.spaceId);
        final String flurryKey = config.get(ConfigKey.flurryKey);
        final String appVersion = config.get(ConfigKey.appVersion);
        environment = config.get(ConfigKey.environment);
        flavor = config.get(ConfigKey.flavor);

        // these are non-nullable, don't need to protect against NPE
        locationEnabled = config.get(ConfigKey.location);
        optOutTargeting = config.get(ConfigKey.optOutTargeting);
        logLevel = config.get(ConfigKey.logLevel);
        delayFlush = config.get(ConfigKey.delayFlush);
        flurryModules = config.get(ConfigKey.flurryModules);
        includeBgSessionsAsDAUs = config.get(ConfigKey.includeBgSessionsAsDAUs);
        consent = config.get(ConfigKey.consent);

        // Forwarders are added yi13n first, then Flurry, and logEvent hands each event to them in
        // that order.
        forwarders = new ArrayList<>();
        final Context context = application.getApplicationContext();
        // Times the cookie provider setup and records the elapsed milliseconds under
        // BCookieProviderInit; the targeting opt-out flag reaches the provider as a property.
        long bCookieProviderStartTime = SystemClock.elapsedRealtime();
        Properties properties = new Properties();
        properties.put("ConfigOptionTargetingOptOut", optOutTargeting);
        CookieHelper.init(CookieProviderFactory.getInstanceWithOptions(context, properties), null);
        PerformanceUtil.putCustomParam("BCookieProviderInit", SystemClock.elapsedRealtime() - bCookieProviderStartTime);
        long initiniti13nTime = SystemClock.elapsedRealtime();
        // Checked only after the cookie provider is set up and the config fields are assigned. Off
        // the main thread, start logs an exception and returns with initialized still false, so a
        // later call repeats the whole setup. Because environment is already assigned, DEVELOPMENT
        // builds then make isInitialized throw.
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if(!isMainThread) {
            AnalyticsUtils.logException(new IllegalStateException("Start method not called on Main thread!"), environment);
            return;
        }
        // AnalyticsEventFactory observes this config and receives each screen view event passed to
        // notifyScreenView.
        addObserver(AnalyticsEventFactory.getInstance());

        // initialize yi13n
        final EventForwarder yi13nForwarder = new Yi13nForwarder(application, context, spaceId, environment, locationEnabled, logLevel, delayFlush);
        // The flavor param is set directly on this forwarder before it joins the list, so Flurry
        // does not receive it.
        yi13nForwarder.setGlobalStringParam("flavor", flavor.toString());
        forwarders.add(yi13nForwarder);
        PerformanceUtil.putCustomParam("i13NInit", SystemClock.elapsedRealtime() - initiniti13nTime);

        // init Flurry
        long initFlurryTime = SystemClock.elapsedRealtime();
        final EventForwarder flurryForwarder = new FlurryForwarder(context, flurryKey, logLevel, environment, appVersion, flurryModules, locationEnabled, includeBgSessionsAsDAUs, consent);
        forwarders.add(flurryForwarder);
        PerformanceUtil.putCustomParam("FlurryInit", SystemClock.elapsedRealtime() - initFlurryTime);

        // Constructed for its side effects: it sets environment, SDK version and Flurry key params
        // on the forwarders now and starts a background thread that adds partner params later.
        new PartnerInitializer(context, forwarders, environment, logLevel, flurryKey);

        // notify success
        initialized = true;
        // Replays params buffered before start, ints before strings; the buffers are not emptied
        // here.
        applyPendingParams();

        // track app start
        tracker = new AnalyticsTracker(forwarders, context, logLevel);
        // From here the tracker supplies container type and app state to new events; events built
        // before it exists fall back to APP and LAUNCHING.
        application.registerActivityLifecycleCallbacks(tracker.new ActivityCallbacks());
        tracker.trackAppStart();

        Log.debug("$NPY", "Start method of $NPY called");
        final SharedPreferences sharedPreferences = context
                .getSharedPreferences("com.yahoo.mobile.client.android.snoopy.partner", Context.MODE_PRIVATE);

        if (sharedPreferences == null) {
            return;
        }

        // An install referrer saved in the partner preferences becomes the global "referrer"
        // param; since initialized is now true it goes straight to the forwarders.
        final String referrer = sharedPreferences.getString("INSTALL_REFERRER", null);

        if (referrer != null) {
            getInstance().setGlobalStringParam("referrer", referrer);
        }

        // Development-only diagnostic: with logging at Basic or above, the bcookie value is logged
        // as a standard "bcookie" event.
        if (logLevel.value >= LogLevel.YSNLogLevelBasic.value && environment == Environment.DEVELOPMENT) {
            CookieHelper.CookieCallback callback = new CookieHelper.CookieCallback() {
                @Override
                public final void onCookieReady(String cookieValue) {
                    final Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("bcookie", cookieValue);
                    AnalyticsConfig.this.trackEvent("bcookie", EventType.STANDARD, paramMap);
                }
            };

            final String bCookie = CookieHelper.getCookieValue();
            // With no cookie value yet, the provider is initialized again with the callback so the
            // event is logged from onCookieReady, and start returns here.
            if (bCookie == null) {
                CookieHelper.init(CookieHelper.bCookieProvider, callback);
                return;
            }
            // Reports a code chosen by whether CookieHelper.cookie is set, then logs the event at
            // once.
            CookieHelper.toSnoopyError(CookieHelper.cookie == null ? 4 : 0);
            callback.onCookieReady(bCookie);
        }
    }

    /**
     * Routes by event type. Timed starts and ends go to their own builders. Notifications take the
     * NOTIFICATION trigger when left UNCATEGORIZED and lose customConfigs. Lifecycle types are
     * dropped, and the rest reach logEvent unchanged.
     */
    final void dispatchEvent(final String name, final EventType eventType, final long currentTime, final boolean serviceCall, final Map<String, Object> params, final List<Map<String,String>> connections, final int priority, final String type, final EventTrigger category, final List<String> prioritizedParams, final Map<String, Object> customConfigs) {
        switch (eventType) {
            case TIMED_START:
                startTimedEvent(name, currentTime, params, priority, type, category, prioritizedParams);
                break;
            case TIMED_END:
                endTimedEvent(name, params, priority, type, category, prioritizedParams);
                break;
            case NOTIFICATION:
                logEvent(name, currentTime, eventType, serviceCall, params, connections, priority, type, category == EventTrigger.UNCATEGORIZED ? EventTrigger.NOTIFICATION : category, prioritizedParams, null);
                break;
            case LIFECYCLE:
                // lifecycle events are not dispatched here
                break;
            default:
                logEvent(name, currentTime, eventType, serviceCall, params, connections, priority, type, category, prioritizedParams, customConfigs);
                break;
        }
    }

    /**
     * Convenience path with priority 3, timestamp 0 and no connections or prioritized params; the
     * trigger is NOTIFICATION for notification events and UNCATEGORIZED otherwise.
     */
    final void trackEvent(String eventName, EventType eventType, Map<String, Object> params) {
        logEvent(eventName, 0L, eventType, false, params, null, 3, null, eventType == EventType.NOTIFICATION ? EventTrigger.NOTIFICATION : EventTrigger.UNCATEGORIZED, null, null);
    }

    /**
     * Logs a standard event that no service call sent.
     */
    final void logEvent(String name, long currentTime, Map<String, Object> params, int priority, String type, EventTrigger category, List<String> prioritizedParams) {
        logEvent(name, currentTime, EventType.STANDARD, false, params, null, priority, type, category, prioritizedParams, null);
    }

    /**
     * Events are dropped when the name is null or start has not completed, and rejected with a
     * warning when the name starts with "app_"; none of these consume a sequence number.
     */
    private void logEvent(String name, long currentTime, EventType eventType, boolean serviceCall, Map<String, Object> params, List<Map<String,String>> connections, int priority, String type, EventTrigger category, List<String> prioritizedParams, Map<String, Object> customConfigs) {
        if (name == null) {
            return;
        }

        if (!isInitialized()) {
            return;
        }

        if (name.startsWith("app_")) {
            Log.warning("$NPY", "The event " + name + " cannot be logged. Please remove the prefix 'app_' from your event name. All event names starting with 'app_' are reserved for system and lifecycle events.");
            return;
        }

        // make a copy at time of logging so that do not mutate if subsequent events change the map
        final Map<String, Object> paramCopy = (params == null) ? new HashMap<String, Object>() : copyMap(params);


        // Before the tracker exists the event is labelled as an APP container in LAUNCHING state;
        // notification events always use the NOTIFICATION container type.
        final String detectedContainerType = (tracker == null) ? ContainerTypeDetector.ContainerType.APP.toString() : tracker.getContainerType();
        final String detectedAppState = (tracker == null) ? AnalyticsTracker.AppState.LAUNCHING.toString() : tracker.getAppStateName();

        final String containerType = eventType == EventType.NOTIFICATION ? ContainerTypeDetector.ContainerType.NOTIFICATION.toString() : detectedContainerType;

        // no priority given: forward to yi13n only
        priority = priority == 0 ? 2 : priority;

        // create the corresponding event
        AnalyticsEvent event = AnalyticsEventFactory.getInstance()
                .buildEvent(eventType, name, currentTime, paramCopy, connections, serviceCall, containerType, detectedAppState, type, eventSequence.getAndIncrement(), category, prioritizedParams, customConfigs);

        // Forward the event
        for (EventForwarder forwarder : forwarders) {
            // Priority is a bit mask. Priority 3 reaches a forwarder whose getPriority is 1 or 2,
            // while priority 2 skips one whose getPriority is 1, since 2 & 1 = 0. A zero priority
            // was already turned into 2.
            if ((forwarder.getPriority() & priority) != 0) {
                forwarder.forwardEvent(event);
                // Observers are notified once for each matching Yi13nForwarder, so an event that
                // reaches no such forwarder never notifies them.
                if (forwarder instanceof Yi13nForwarder) {
                    notifyScreenView(event);
                }
            }
        }
    }

    /**
     * Unlike logEvent, no default is applied to priority, so 0 matches no forwarder, and observers
     * are not notified. The start time is stamped from wall-clock milliseconds, separately from
     * the currentTime passed as the timestamp.
     */
    final void startTimedEvent(String name, long currentTime, Map<String, Object> params, int priority, String type, EventTrigger category, List<String> prioritizedParams) {
        if (name == null) {
            return;
        }

        if (!isInitialized()) {
            return;
        }

        if (name.startsWith("app_")) {
            Log.warning("$NPY", "Not log event name which starts with app_");
            return;
        }

        // Make a copy at time of logging so that we don't mutate if subsequent events change the map
        final Map<String, Object> paramCopy = (params == null) ? new HashMap<String, Object>() : copyMap(params);
        final String detectedContainerType = (tracker == null) ? ContainerTypeDetector.ContainerType.APP.toString() : tracker.getContainerType();
        final String detectedAppState = (tracker == null) ? AnalyticsTracker.AppState.LAUNCHING.toString() : tracker.getAppStateName();

        // Create the corresponding event
        final TimedEvent timedEvent = new TimedEvent(EventType.TIMED_START, name, currentTime, paramCopy, detectedContainerType, detectedAppState, type, eventSequence.getAndIncrement(), category, prioritizedParams);
        timedEvent.startTime = System.currentTimeMillis();

        for (EventForwarder forwarder : forwarders) {
            if ((forwarder.getPriority() & priority) != 0) {
                forwarder.forwardEvent(timedEvent);
            }
        }
    }

    /**
     * Builds the TIMED_END event with timestamp 0 and no start time, under the same null, init and
     * app_ checks as startTimedEvent.
     */
    private void endTimedEvent(String name, Map<String, Object> params, int priority, String type, EventTrigger category, List<String> prioritizedParams) {
        if (name == null) {
            return;
        }

        if (!isInitialized()) {
            return;
        }

        if (name.startsWith("app_")) {
            Log.warning("$NPY", "Not log event name which starts with app_");
            return;
        }

        // Make a copy at time of logging so that we don't mutate if subsequent events change the map
        final Map<String, Object> paramCopy = (params == null) ? new HashMap<String, Object>() : copyMap(params);
        final String detectedContainerType = (tracker == null) ? ContainerTypeDetector.ContainerType.APP.toString() : tracker.getContainerType();
        final String detectedAppState = (tracker == null) ? AnalyticsTracker.AppState.LAUNCHING.toString() : tracker.getAppStateName();

        // Create the corresponding event
        final TimedEvent timedEvent = new TimedEvent(EventType.TIMED_END, name, 0L, paramCopy, detectedContainerType, detectedAppState, type, eventSequence.getAndIncrement(), category, prioritizedParams);

        for (EventForwarder forwarder : forwarders) {
            if ((forwarder.getPriority() & priority) != 0) {
                forwarder.forwardEvent(timedEvent);
            }
        }
    }

    /**
     * Some names act as commands rather than params: tsrc sets the yi13n user id, _pnr removes the
     * param named by the value, _dtr passes the value to trackCustom, and prop is refused because
     * it takes an Integer. These act even before start; other names go to each forwarder once
     * initialized, or are buffered.
     */
    final synchronized void setGlobalStringParam(String paramName, String paramValue) {
        if (paramName != null && paramName.equals("tsrc")) {
            Yi13nHolder.getInstance().setUserId(paramValue);
        } else if (paramName != null && paramName.equals("_pnr")) {
            Yi13nHolder.getInstance().removeParam(paramValue);
        } else if (paramName != null && paramName.equals("_dtr")) {
            Yi13nHolder.getInstance().trackCustom(paramValue);
        } else if (paramName != null && paramName.equals("prop")) {
            if (logLevel.value >= LogLevel.YSNLogLevelBasic.value) {
                Log.debug("$NPY", "Global param " + paramName + " not set! The value should be an Integer");
            }
        } else if (isInitialized()) {
            applyStringParam(paramName, paramValue);
        } else {
            // Empty or null names and values are not buffered; ConcurrentHashMap rejects nulls in
            // any case.
            if ((!TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(paramValue))) {
                stringParams.put(paramName, paramValue);
            }
        }
    }

    /**
     * Mirror of setGlobalStringParam: tsrc, _pnr and _dtr are refused because they need strings,
     * prop sets yi13n verbosity, and other names are applied or buffered without an emptiness
     * check.
     */
    final synchronized void setGlobalIntParam(String paramName, Integer paramValue) {
        if (paramName != null && (paramName.equals("tsrc") || paramName.equals("_pnr") || paramName.equals("_dtr"))) {
            if (logLevel.value >= LogLevel.YSNLogLevelBasic.value) {
                Log.debug("$NPY", "Global param " + paramName + " not set! The value should be an String");
            }
        } else if (paramName != null && paramName.equals("prop")) {
            Yi13nHolder.getInstance().setVerbosity(paramValue);
        } else if (isInitialized()) {
            applyIntParam(paramName, paramValue);
        }
        else {
            intParams.put(paramName, paramValue);
        }
    }

    /**
     * Before start assigns environment it is null, so this logs and returns false. Once start has
     * set DEVELOPMENT without finishing, calls throw IllegalStateException instead.
     */
    final boolean isInitialized() {
        if (!initialized) {
            if (environment == Environment.DEVELOPMENT) {
                throw new IllegalStateException("$NPY has not been initialized!");
            } else {
                Log.debug("$NPY", "$NPY has not been initialized!");
                return false;
            }
        }

        return true;
    }

    /**
     * Shallow copy: the map is new, but its values are still the caller's objects.
     */
    private static Map<String, Object> copyMap(Map<String, Object> map) {
        return new HashMap<>(map);
    }

    private void applyPendingParams() {
        for (Map.Entry<String, Integer> entry : intParams.entrySet()) {
            applyIntParam(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            applyStringParam(entry.getKey(), entry.getValue());
        }
    }

    private void applyIntParam(String key, Integer value)   {
        for (final EventForwarder forwarder : forwarders) {
            forwarder.setGlobalIntParam(key, value);
        }
    }

    private void applyStringParam(String key, String value)   {
        for (final EventForwarder forwarder : forwarders) {
            forwarder.setGlobalStringParam(key, value);
        }
    }

    /**
     * Observable notifies only after setChanged, so both calls are needed; events other than
     * screen views are ignored.
     */
    private void notifyScreenView(final AnalyticsEvent event) {
        if (event.eventType == EventType.SCREENVIEW) {
            setChanged();
            notifyObservers(event);
        }
    }

    /**
     * Tracks the location of the user.
     *
     * @param location The location of the user
     */
    static void setLocation(final Location location, final Map<String, String> context) {
        Yi13nHolder.getInstance().setLocation(location, context);
    }

    /**
     * Sets the user id on Flurry only; the yi13n user id goes through the tsrc global param.
     */
    public static void setUserId(final String userId) {
        FlurryAgent.setUserId(userId);
    }

    /**
     * Returns null when yi13n has no cookie request yet.
     */
    static HttpCookie getCookie() {
        final CookieRequest cookieRequest = Yi13nHolder.getInstance().getCookieRequest();
        if (cookieRequest != null) {
            return cookieRequest.cookie;
        }
        return null;
    }

}
