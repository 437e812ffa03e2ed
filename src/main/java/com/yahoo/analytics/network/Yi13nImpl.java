/*
 * Central tracking service: it gathers context from several data providers and a cookie provider,
 * stamps each tracked event with that context, and passes it to an in-memory buffer that is
 * flushed to disk on a timer and on lifecycle changes. Mutable state such as provider snapshots,
 * baseParams, eventSeq and the forceRefresh callback list is changed inside runnables submitted to
 * this serial executor. Tracked events are built on deferredQueue, which is resumed once app,
 * device, reachability and cookie data have all arrived. While events wait, this run's start time
 * is kept as a marker in shared preferences, so the next start can report that an earlier run left
 * deferred events behind. The constructor wires providers, senders and listeners on the executor,
 * sends an init event and schedules periodic flushes.
 */
package com.yahoo.analytics.network;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.yahoo.analytics.event.Callbacks;
import com.yahoo.analytics.event.Event;
import com.yahoo.analytics.event.EventContext;
import com.yahoo.analytics.event.LifecycleEvent;
import com.yahoo.analytics.event.Listeners;
import com.yahoo.analytics.event.LocationData;
import com.yahoo.analytics.event.LogConfig;
import com.yahoo.analytics.event.StringUtils;
import com.yahoo.analytics.event.UserProvider;
import com.yahoo.cookie.CookieProvider;
import com.yahoo.cookie.CookieProviderFactory;
import com.yahoo.cookie.CookieResult;
import com.yahoo.executor.BaseExecutor;
import com.yahoo.executor.ReentrantSerialExecutor;
import com.yahoo.i13n.CookieRequest;
import com.yahoo.i13n.EventBatch;
import com.yahoo.i13n.EventData;
import com.yahoo.i13n.I13n;
import com.yahoo.i13n.I13nFactory;
import com.yahoo.i13n.I13nService;
import com.yahoo.i13n.TelemetryEvent;
import com.yahoo.i13n.tracking.StateTrackingWebView;

/**
 * Inherits a serial submit from ReentrantSerialExecutor; receives cookie results as
 * CookieProvider.ResultCallback and provider reports as Listeners.EventListener, and serves the
 * I13nService calls by forwarding them to those queues.
 */
public class Yi13nImpl extends ReentrantSerialExecutor implements CookieProvider.ResultCallback, Listeners.EventListener, I13nService
{
    private static final String TAG = "YI13NImpl";

    /**
     * Construction time in milliseconds. It becomes the _yinit base param, the marker stored under
     * I13NDEFERQUEUE, and the start point for the dur value sent with q_resumed.
     */
    private final long startTime;
    private TransferManager transferManager;
    /**
     * Latest snapshots reported by the providers, assigned on this executor in onEvent and
     * onResult and read when an Event is built; each stays null until its first report.
     */
    private EventContext appData;
    private UserProvider deviceData;
    /**
     * Package-visible; also replaced by setLocation's callback. It is attached to an event only
     * for tracking calls, or for app start or active events while location is enabled.
     */
    LocationData locationData;
    private LogConfig reachabilityData;
    private CookieResult cookieData;
    private LifecycleEvent lifecycleData;

    /**
     * Cookie source; the init task registers several result callbacks on it, and forceRefresh sets
     * a completion listener that counts as one of the ten reports.
     */
    private CookieProvider bcookieProvider;
    /**
     * The app context.
     */
    private Context appContext;
    /**
     * True until the deferred queue is resumed; the resume check flips it to false first, so
     * resume and the q_resumed event happen once per instance.
     */
    private boolean deferredActive = true;
    /**
     * Queue on which events are built and flushes run, so both wait until resume; created in the
     * constructor when still null.
     */
    protected com.yahoo.executor.ReentrantSerialExecutor.PausableExecutor deferredQueue;
    /**
     * Sequence number put into each built Event, starting at 1.
     */
    private long eventSeq = 1;
    /**
     * Set during the init task; recordEvent and recordSimple do nothing while it is false.
     */
    private boolean devMode = false;
    /**
     * Keeps I13NAPPRES to one recording per instance, whether it comes from a resumed lifecycle
     * report or an APP_ACTIVE state change.
     */
    private boolean resumeLogged = false;

    /**
     * The app data provider.
     */
    private PartnerAppInstance appDataProvider;

    /**
     * The device data provider.
     */
    private StandardAppInstance deviceDataProvider;

    /**
     * The app lifecycle provider.
     */
    private ApplicationDataProvider lifecycleDataProvider;

    /**
     * The reachability provider.
     */
    private ReachabilityDataProvider reachabilityDataProvider;

    /**
     * The vnode data provider.
     */
    private FileDataProvider vnodeDataProvider;

    /**
     * Package-visible; created in the init task unless already set, and refreshed on activity
     * start and resume.
     */
    LocationDataProvider locationDataProvider;

    /**
     * beaconSender is the network sender wrapped by eventSender, the in-memory buffer that
     * receives every built Event and is flushed by flushToDisk.
     */
    private NetworkSerializer beaconSender;
    private InMemoryBuffer eventSender;

    /**
     * Separate path used by recordEvent, recordSimple and trackResult; these go straight to
     * LogDirect tasks instead of building an Event.
     */
    private LogDirect logDirectSender;

    /**
     * Base properties of YI13N.
     */
    private Properties config;

    /**
     * The bridge with JavaScript.
     */
    private I13nJSBridge jsBridge;

    /**
     * Created in the init task; it and transferManager are registered as listeners of each other.
     */
    private Uploader uploader;

    /**
     * Editor on the appId + I13NINIT preferences; every use is inside try/catch, so a failed write
     * is silent.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Own single thread that calls flushToDisk every flushFrequency seconds; flushToDisk only
     * queues work onto the deferred queue.
     */
    private ScheduledExecutorService flushExecutor;

    /**
     * Parameters sent with every Event and LogDirect task. Setters replace it with a new
     * JSONObject built on this executor, and the copy goes through optString, so non-string values
     * become strings on the next change.
     */
    private JSONObject baseParams;

    /**
     * Static, so a second instance overwrites it; taken from StringUtils.getAppId and used to name
     * the preference files.
     */
    private static String appId;

    /**
     * Preference file name, appId followed by I13NINIT, set in the constructor.
     */
    private static String prefsPrefix = "";

    private Date installDate = null;

    /**
     * Lets addToDeferQueue write its marker at most once per instance.
     */
    private boolean deferWritten = false;

    /**
     * Index reported by the transfer manager's init during forceRefresh; sent as _filecount with
     * q_resumed.
     */
    private int fileCount = 0;

    /**
     * Public static; the init task sets it to true when enable_console_logging equals true
     * ignoring case, and nothing here sets it back to false.
     */
    public static boolean consoleLogging = false;

    /**
     * Refreshes ten sources and calls every queued callback with 0 once all ten have reported.
     * Registration runs on this executor; a later call returns early only when the list already
     * holds more than one entry, so waiting callers share one round, and finishBlock clears the
     * list so the next call starts a new one.
     */
    @Override
    public void forceRefresh(final I13nService.ResultCallback callback) {
        // Each of the ten sources below reports back once; the tenth report runs finishBlock
        final int[] numCallbacks = new int[1];
        // One-element array so all the anonymous callbacks can share and increment one counter;
        // they may report from other threads, hence the synchronized blocks.
        final Yi13nImpl self = this;
        // Submitted back to this executor by whichever callback sees the count reach exactly 10;
        // because the test is ==, an eleventh report would not run it again.
        final Runnable finishBlock = new Runnable() {
            @Override
            public void run() {
                assert(current() == self);
                DebugLog.debug(TAG, "All callbacks for YI13N forcerefresh async will be triggered");
                // Setting the field to null inside the loop does not stop it, since the for-each
                // already holds the list's iterator, so every queued callback still gets 0. If the
                // list is empty, the body never runs and the field is not cleared.
                for (I13nService.ResultCallback cb : forceRefreshCallbacks) {
                    cb.onResult(0);
                    forceRefreshCallbacks = null;
                }
            }
        };
        submit(new Runnable() {
            @Override
            public void run() {
                // The list exists only while a refresh round is pending.
                if (forceRefreshCallbacks == null) {
                    forceRefreshCallbacks = new ArrayList<I13nService.ResultCallback>();
                }
                // A null callback still starts a round but is not stored.
                if (callback != null) {
                    forceRefreshCallbacks.add(callback);
                }
                if (forceRefreshCallbacks.size() > 1) {
                    // only process complete callback one time
                    return;
                }

                // Each refresh gets its own callback that increments the shared counter; only the
                // total matters, not the order in which sources finish.
                deviceDataProvider.refresh(new Callbacks.CompleteCallback() {
                    @Override
                    public void onComplete() {
                        {
                            DebugLog.debug(TAG, "Callback from device data provider triggered");

                            boolean complete = false;
                            // Only the callback whose increment makes the count 10 sets complete;
                            // the submit happens outside the lock.
                            synchronized (numCallbacks) {
                                numCallbacks[0]++;
                                if (numCallbacks[0] == 10) {
                                    complete = true;
                                }
                            }
                            if (complete) {
                                self.submit(finishBlock);
                            }
                        }
                    }
                });

                // App data refresh; also counted as one of the ten reports.
                appDataProvider.refresh(new Callbacks.CompleteCallback() {
                    @Override
                    public void onComplete() {
                        {
                            DebugLog.debug(TAG, "Callback from app data provider triggered");

                            boolean complete = false;
                            synchronized (numCallbacks) {
                                numCallbacks[0]++;
                                if (numCallbacks[0] == 10) {
                                    complete = true;
                                }
                            }
                            if (complete) {
                                self.submit(finishBlock);
                            }
                        }
                    }
                });
                // Reachability refresh; its data is one of the four the deferred queue waits for.
                reachabilityDataProvider.refresh(new Callbacks.CompleteCallback() {
                    @Override
                    public void onComplete() {
                        {
                            DebugLog.debug(TAG, "Callback from reachability data provider triggered");

                            boolean complete = false;
                            synchronized (numCallbacks) {
                                numCallbacks[0]++;
                                if (numCallbacks[0] == 10) {
                                    complete = true;
                                }
                            }
                            if (complete) {
                                self.submit(finishBlock);
                            }
                        }
                    }
                });
                // File data refresh; counted here, though its data is not required for resume.
                vnodeDataProvider.refresh(new Callbacks.CompleteCallback() {
                    @Override
                    public void onComplete() {
                        {
                            DebugLog.debug(TAG, "Callback from vnode data provider triggered");

                            boolean complete = false;
                            synchronized (numCallbacks) {
                                numCallbacks[0]++;
                                if (numCallbacks[0] == 10) {
                                    complete = true;
                                }
                            }
                            if (complete) {
                                self.submit(finishBlock);
                            }
                        }
                    }
                });
                // Uploader refresh, counted like the providers.
                uploader.refresh(new Callbacks.CompleteCallback() {
                    @Override
                    public void onComplete() {
                        {
                            DebugLog.debug(TAG, "Callback from uploader triggered");

                            boolean complete = false;
                            synchronized (numCallbacks) {
                                numCallbacks[0]++;
                                if (numCallbacks[0] == 10) {
                                    complete = true;
                                }
                            }
                            if (complete) {
                                self.submit(finishBlock);
                            }
                        }
                    }
                });
                // The transfer manager is refreshed by submitting an InitRunnable to it; its
                // reported index is stored in fileCount before counting.
                transferManager.submit(new InitRunnable(transferManager, new Callbacks.IndexCallback() {
                    @Override
                    public void onIndex(int index) {
                        {
                            DebugLog.debug(TAG, "Callback from transfer manager triggered");
                            fileCount = index;
                            boolean complete = false;
                            synchronized (numCallbacks) {
                                numCallbacks[0]++;
                                if (numCallbacks[0] == 10) {
                                    complete = true;
                                }
                            }
                            if (complete) {
                                self.submit(finishBlock);
                            }
                        }
                    }
                }));
                locationDataProvider.refresh(new Callbacks.CompleteCallback() {
                    @Override
                    public void onComplete() {
                        {
                            DebugLog.debug(TAG, "Callback from location data provider triggered");

                            boolean complete = false;
                            synchronized (numCallbacks) {
                                numCallbacks[0]++;
                                if (numCallbacks[0] == 10) {
                                    complete = true;
                                }
                            }
                            if (complete) {
                                self.submit(finishBlock);
                            }
                        }
                    }
                });
                // The bcookie provider gets no refresh call here; its completion listener is what
                // counts as its report.
                bcookieProvider.setCompletionListener(new CookieProvider.CompletionListener() {
                    @Override
                    public void onCompleted(int errptrID, CookieProvider cookieProvider) {
                        DebugLog.debug(TAG, "Callback from bcookie provider triggered");

                        boolean complete = false;
                        synchronized (numCallbacks) {
                            numCallbacks[0]++;
                            if (numCallbacks[0] == 10) {
                                complete = true;
                            }
                        }
                        if (complete) {
                            self.submit(finishBlock);
                        }
                    }
                });
                // LogDirect is initialised through a LogDirectInitTask submitted to its own queue,
                // counted on completion.
                logDirectSender.submit(new LogDirectInitTask(logDirectSender, new Callbacks.CompleteCallback() {
                    @Override
                    public void onComplete() {
                        {
                            DebugLog.debug(TAG, "Callback from Log Direct triggered");

                            boolean complete = false;
                            synchronized (numCallbacks) {
                                numCallbacks[0]++;
                                if (numCallbacks[0] == 10) {
                                    complete = true;
                                }
                            }
                            if (complete) {
                                self.submit(finishBlock);
                            }
                        }
                    }
                }));
                // Lifecycle refresh, the last of the ten registrations.
                lifecycleDataProvider.refresh(new Callbacks.CompleteCallback() {
                    @Override
                    public void onComplete() {
                        {
                            DebugLog.debug(TAG, "Callback from lifecycle data provider triggered");

                            boolean complete = false;
                            synchronized (numCallbacks) {
                                numCallbacks[0]++;
                                if (numCallbacks[0] == 10) {
                                    complete = true;
                                }
                            }
                            if (complete) {
                                self.submit(finishBlock);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores a provider report in the snapshot field matching the source's type, on this executor,
     * then checks whether the deferred queue can be resumed. A source of any other type is only
     * logged.
     */
    @Override
    public void onEvent(final BaseTransferManager source, final com.yahoo.analytics.event.EventData eventData) {

        submit(new Runnable() {
            @Override
            public void run() {
                // App data also starts a cookie sync on the JS bridge with appId, the app data's
                // action and appSpid.
                if (source instanceof PartnerAppInstance) {
                    appData = (EventContext) eventData;
                    if(appData != null)
                    {
                        jsBridge.submit(new CookieSyncRunnable(jsBridge, appId, appData.action, appSpid));
                    }
                    DebugLog.debug(TAG, "App data has been refreshed ");
                } else if (source instanceof StandardAppInstance) {
                    deviceData = (UserProvider) eventData;
                    DebugLog.debug(TAG, "Device data has been refreshed ");
                } else if (source instanceof LocationDataProvider) {
                    // Location data is not one of the four the resume check waits for.
                    locationData = (LocationData)eventData;
                    DebugLog.debug(TAG, "Location data has been refreshed");
                    if(locationData != null)
                    {
                        DebugLog.debug(TAG, "Refreshed location data : " + locationData.latitude);
                    }
                }
                else if (source instanceof ReachabilityDataProvider) {
                    reachabilityData = (LogConfig) eventData;
                    DebugLog.debug(TAG, "Reachability data has been refreshed ");
                }
                else if (source instanceof ApplicationDataProvider) {
                    // Each lifecycle state below maps to its own handling; the ifs are independent
                    // but a given type matches only one of them.
                    lifecycleData = (LifecycleEvent) eventData;
                    DebugLog.debug(TAG, "Lifecycle data has been refreshed ");

                    // For STOPPED the event is queued before the flush; for PAUSED the flush is
                    // queued first, so the paused event is added to the buffer after that flush
                    // has run.
                    if (lifecycleData.type == LifecycleEvent.LifecycleState.ACTIVITY_STOPPED)
                    {
                        sendEvent("stopped", null);
                        flushToDisk();
                        DebugLog.debug(TAG, "Triggered flush to disk");
                    }
                    if (lifecycleData.type == LifecycleEvent.LifecycleState.ACTIVITY_CREATED)
                    {
                        sendEvent("created", null);
                    }
                    if (lifecycleData.type == LifecycleEvent.LifecycleState.ACTIVITY_STARTED)
                    {
                        sendEvent("started", null);
                        // A null callback means this refresh is not counted anywhere; only the
                        // snapshot delivered through onEvent matters.
                        locationDataProvider.refresh((Callbacks.CompleteCallback) null);
                        DebugLog.debug(TAG, "Triggered refresh of location data provider");
                    }
                    if (lifecycleData.type == LifecycleEvent.LifecycleState.ACTIVITY_RESUMED)
                    {
                        sendEvent("resumed", null);
                        locationDataProvider.refresh((Callbacks.CompleteCallback) null);
                        DebugLog.debug(TAG, "Triggered refresh of location data provider");
                        // Shares resumeLogged with trackStateChange, so I13NAPPRES is recorded at
                        // most once.
                        if(!resumeLogged)
                        {
                            recordSimple("I13NAPPRES");
                            resumeLogged = true;
                        }
                    }
                    if (lifecycleData.type == LifecycleEvent.LifecycleState.ACTIVITY_PAUSED)
                    {
                        flushToDisk();
                        sendEvent("paused", null);
                        // The buffer's flush count is reset after the paused flush, as it is for
                        // the moderate trim levels.
                        eventSender.resetFlushCount();
                    }
                    if (lifecycleData.type == LifecycleEvent.LifecycleState.ACTIVITY_DESTROYED)
                    {
                        sendEvent("destroyed", null);
                    }
                    // Moderate trim levels flush and reset without sending an event; running
                    // critical and complete send mem_critical with _rc naming the level and do not
                    // flush.
                    if (lifecycleData.type == LifecycleEvent.LifecycleState.TRIM_MEMORY_MODERATE)
                    {
                        flushToDisk();
                        eventSender.resetFlushCount();
                    }
                    if (lifecycleData.type == LifecycleEvent.LifecycleState.TRIM_MEMORY_RUNNING_MODERATE)
                    {
                        flushToDisk();
                        eventSender.resetFlushCount();
                    }
                    if (lifecycleData.type == LifecycleEvent.LifecycleState.TRIM_MEMORY_RUNNING_CRITICAL)
                    {
                        // This local shadows the onEvent parameter of the same name; it is a new
                        // i13n EventData, not the provider's data.
                        EventData eventData = new EventData();
                        eventData.put("_rc","TRIM_MEMORY_RUNNING_CRITICAL");
                        sendEvent("mem_critical", eventData);
                    }
                    if (lifecycleData.type == LifecycleEvent.LifecycleState.TRIM_MEMORY_COMPLETE)
                    {
                        EventData eventData = new EventData();
                        eventData.put("_rc", "TRIM_MEMORY_COMPLETE");
                        sendEvent("mem_critical", eventData);
                    }
                }
                else {
                    DebugLog.error(TAG, "Unknown data has been refreshed " + source);
                }

                assert(current() == Yi13nImpl.this);
                // Location and lifecycle data are not required. The same check runs in onResult,
                // since either kind of report can be the last one needed.
                if (deferredActive && appData != null && deviceData != null && reachabilityData != null
                        && cookieData != null) {
                    DebugLog.debug(TAG, "Deferred queue has been resumed");
                    // Cleared before resume so a report handled later cannot resume again or send
                    // a second q_resumed.
                    deferredActive = false;
                    deferredQueue.resume();
                    try {
                        // Removing the marker records that this run no longer holds deferred
                        // events; failures are ignored.
                        prefsEditor.remove("I13NDEFERQUEUE");
                        prefsEditor.apply();
                    } catch (Exception e) {
                    }
                    // dur is how long events were held, e.g. startTime 1000 and now 3500 gives
                    // 2500 ms. The event goes onto the queue just resumed.
                    long msDelta = System.currentTimeMillis() - startTime;
                    EventData eventData = new EventData();
                    eventData.put("dur", msDelta);
                    eventData.put("_filecount", fileCount);
                    sendEvent("q_resumed", eventData);
                }
            }
        });
    }

    /**
     * Callbacks waiting for the current forceRefresh round; null when no round is pending, and
     * read and written only on this executor.
     */
    private ArrayList<I13nService.ResultCallback> forceRefreshCallbacks;

    /**
     * Stores the cookie result and rebuilds the identity base params from it on this executor,
     * then runs the same resume check as onEvent.
     */
    @Override
    public void onResult(final CookieResult result) {
        submit(new Runnable() {
            @Override
            public void run() {
                cookieData = result;
                DebugLog.debug(TAG, "Cookie data has been refreshed");
                if(cookieData.cookieValue != null) {
                    DebugLog.debug(TAG, "Hashed AdvertiserId" + cookieData.cookieValue);
                }
                if(cookieData.cookieSuffix != null) {
                    DebugLog.debug(TAG, "Device id "+ cookieData.cookieSuffix);

                }
                if(cookieData.crumbValue != null) {
                    DebugLog.debug(TAG, "Android Id" + cookieData.crumbValue);
                }
                if(cookieData.primaryCookie != null) {
                    DebugLog.debug(TAG, "BCookie has been set");
                }
                if(cookieData.secondaryCookie != null)
                {
                    DebugLog.debug(TAG, "AO Cookie has been set");
                }
                // All four identity params are removed first, so a result without account data
                // clears earlier values. These calls and the setParam calls below apply in call
                // order, so the removals always come before the sets.
                removeBaseParam("_eLSID");
                removeBaseParam("_eSID");
                removeBaseParam("_GUID");
                removeBaseParam("_lGUID");
                String anonGuid = result.accountId;
                String userGuid = result.accountGuid;
                // A non-empty accountGuid wins and goes to _eLSID with accountId as _lGUID.
                // Otherwise an accountEmail goes to _eSID with accountId as _GUID; with neither,
                // accountId is not stored at all.
                if(!StringUtils.isEmpty(userGuid))
                {
                    setParam("_eLSID", userGuid);
                    if(!StringUtils.isEmpty(anonGuid))
                    {
                        setParam("_lGUID", anonGuid);
                    }
                }
                else
                {
                    String userEmail = result.accountEmail;
                    if (!StringUtils.isEmpty(userEmail)) {
                        setParam("_eSID", userEmail);
                        if(!StringUtils.isEmpty(anonGuid))
                        {
                            setParam("_GUID", anonGuid);
                        }
                    }
                }
                assert(current() == Yi13nImpl.this);
                // Reached when the cookie result is the last of the four required reports.
                if (deferredActive && appData != null && deviceData != null && reachabilityData != null
                        && cookieData != null) {
                    DebugLog.debug(TAG, "Deferred queue has been resumed");
                    deferredActive = false;
                    deferredQueue.resume();
                    try {
                        prefsEditor.remove("I13NDEFERQUEUE");
                        prefsEditor.apply();
                    } catch (Exception e) {
                    }
                    long msDelta = System.currentTimeMillis() - startTime;
                    EventData eventData = new EventData();
                    eventData.put("dur", msDelta);
                    eventData.put("_filecount", fileCount);
                    sendEvent("q_resumed", eventData);
                }
            }
        });
    }

    /**
     * Only preference bookkeeping, the _yinit param, the deferred queue and appSpid are set up on
     * the calling thread. Providers, senders and the init event come from a task on this executor,
     * so those fields stay null until it runs.
     */
    public Yi13nImpl(final BaseExecutor actor, final Properties config, final Application parent) {
        super("YI13N", actor);
        appContext = parent.getApplicationContext();
        appId = StringUtils.getAppId(appContext);
        // Names the preference file used for the init count and the defer markers.
        prefsPrefix = appId + "I13NINIT";
        try {
            prefsEditor = appContext.getApplicationContext().getSharedPreferences(prefsPrefix, Context.MODE_PRIVATE).edit();
        } catch (Exception e) {
        }
        // Keep track of init count, to be sent along with init actions
        final long myInitNum = readInitCount();
        // readInitCount defaults to 1, so the first run stores 2 and reports _yinitcnt 1, and the
        // second run stores 3 and reports 2.
        try {
            prefsEditor.putLong("I13NINITNUM", myInitNum + 1);
            prefsEditor.apply();
        } catch (Exception e) {
        }

        startTime = System.currentTimeMillis();
        if (baseParams == null) {
            baseParams = new JSONObject();
        }
        // _yinit holds the start time as a decimal string.
        setParam("_yinit", new Long(startTime).toString());
        this.config = config;
        // The queue is created here rather than in the init task, so tracking calls made right
        // after construction already have a queue to wait on.
        if (deferredQueue == null) {
            deferredQueue = newPausable("Deferred queue for YI13N actor created");
            deferredActive = true;
        }
        // App space id
        appSpid = Long.parseLong(this.config.getProperty("appspid"));
        // Everything below runs on this executor, after any work already queued on it.
        submit(new Runnable() {
            @Override
            public void run() {
                try{
                    // Stores the versionCode of the queried package as gps_version; any failure,
                    // such as the package not being installed, is only logged.
                    int gpVersion = (int) Yi13nImpl.this.appContext.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
                    setIntParam("gps_version",gpVersion);
                }catch(Exception ex)
                {
                    DebugLog.error(TAG,"Can not retrieve gp version");
                }
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR,2018);
                cal.set(Calendar.MONTH,Calendar.APRIL);
                cal.set(Calendar.DAY_OF_MONTH,20);
                installDate = cal.getTime();
                String environment = config.getProperty("devmode");
                // True when devmode is empty or equals Environment.PROD's string; any other value
                // turns recordEvent and recordSimple off.
                devMode = StringUtils.isEmpty(environment) ||  environment.equals(I13nService.Environment.PROD.toString())?true:false;
                String i13nLoggingEnabled = config.getProperty("enable_console_logging");
                if(!StringUtils.isEmpty(i13nLoggingEnabled) && i13nLoggingEnabled.equalsIgnoreCase("true"))
                {
                    consoleLogging = true;
                }

                // These checks read the fields themselves, so a provider already set before this
                // task runs is kept; otherwise a new one is created, and each is registered with
                // this object as a listener.
                if (appDataProvider != null)
                    Yi13nImpl.this.appDataProvider = appDataProvider;
                else
                    Yi13nImpl.this.appDataProvider = new PartnerAppInstance("AppDataProvider",
                            actor, config, appContext);
                Yi13nImpl.this.appDataProvider.addListener(Yi13nImpl.this);

                if (deviceDataProvider != null)
                    Yi13nImpl.this.deviceDataProvider = deviceDataProvider;
                else
                    Yi13nImpl.this.deviceDataProvider = new StandardAppInstance("DeviceDataProvider",
                            actor, config, appContext);
                Yi13nImpl.this.deviceDataProvider.addListener(Yi13nImpl.this);

                if (locationDataProvider != null)
                    Yi13nImpl.this.locationDataProvider = locationDataProvider;
                else
                    Yi13nImpl.this.locationDataProvider = new LocationDataProvider("LocationDataProvider",
                            actor, config, appContext);
                Yi13nImpl.this.locationDataProvider.addListener(Yi13nImpl.this);

                if (reachabilityDataProvider != null)
                    Yi13nImpl.this.reachabilityDataProvider = reachabilityDataProvider;
                else
                    Yi13nImpl.this.reachabilityDataProvider = new ReachabilityDataProvider("ReachabilityDataProvider", actor,
                            config, appContext);
                Yi13nImpl.this.reachabilityDataProvider.addListener(Yi13nImpl.this);

                // The file data provider is not registered with this object; the transfer manager
                // listens to it further down.
                if (vnodeDataProvider != null)
                    Yi13nImpl.this.vnodeDataProvider = vnodeDataProvider;
                else
                    Yi13nImpl.this.vnodeDataProvider = new FileDataProvider("VNodeDataProvider", actor,
                            config, appContext);
                if (vnodeDataProvider != null)
                    Yi13nImpl.this.vnodeDataProvider = vnodeDataProvider;
                else
                    Yi13nImpl.this.vnodeDataProvider = new FileDataProvider("VNodeDataProvider", actor,
                            config, appContext);

                if (lifecycleDataProvider != null)
                    Yi13nImpl.this.lifecycleDataProvider = lifecycleDataProvider;
                else
                    Yi13nImpl.this.lifecycleDataProvider = new ApplicationDataProvider("LifeCycleDataProvider",
                            actor, config, parent);
                Yi13nImpl.this.lifecycleDataProvider.addListener(Yi13nImpl.this);

                if (bcookieProvider != null)
                    Yi13nImpl.this.bcookieProvider = bcookieProvider;
                else
                    Yi13nImpl.this.bcookieProvider = CookieProviderFactory.getInstance(appContext);

                // The JS bridge, this object, the beacon sender, the uploader and LogDirect are
                // each passed to the cookie provider's setResultCallback, in that order.
                jsBridge = new I13nJSBridge(actor, "I13NJSBridge", bcookieProvider);
                bcookieProvider.setResultCallback(jsBridge);
                bcookieProvider.setResultCallback(Yi13nImpl.this);
                beaconSender = new NetworkSerializer(actor, config, "", appContext,
                        vnodeDataProvider,bcookieProvider);
                bcookieProvider.setResultCallback(beaconSender);
                // The buffer that receives every built Event and hands it on to the beacon sender.
                eventSender = new InMemoryBuffer(actor, beaconSender, config, appContext);
                transferManager = new TransferManager("TransferManager", actor,config, appContext, vnodeDataProvider,
                        reachabilityDataProvider);

                uploader = new Uploader(actor, config, appContext, vnodeDataProvider, bcookieProvider);
                bcookieProvider.setResultCallback(uploader);

                // uploader and transferManager listen to each other, and the transfer manager also
                // listens to the file data provider.
                uploader.addListener(transferManager);
                transferManager.addListener(uploader);
                vnodeDataProvider.addListener(transferManager);

                // LogDirect receives the reachability, cookie, app, device and file data providers
                // plus the config.
                logDirectSender = new LogDirect(actor, reachabilityDataProvider, bcookieProvider, Yi13nImpl.this.appDataProvider, deviceDataProvider, vnodeDataProvider, Yi13nImpl.this.config);
                bcookieProvider.setResultCallback(logDirectSender);

                EventData eventData = new EventData();
                eventData.put("_yinitcnt", myInitNum);
                // A previous run left markers behind: flag _deferred 1, then trim the stored set.
                if (hasPendingDeferred()) {
                    eventData.put("_deferred", 1);
                    try {
                        SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences(prefsPrefix,
                                Context.MODE_PRIVATE);
                        Set<String> set = prefs.getStringSet("I13NDEFERQUEUE", null);
                        if(set!=null && set.size()!=0) {
                            // If the set holds this run's marker, only that one is kept; otherwise
                            // the key is dropped. Either way the older markers go, so the next
                            // start does not report them again.
                            if (set.contains(String.valueOf(startTime))) {
                                set = new HashSet<String>();
                                set.add(String.valueOf(startTime));
                                prefsEditor.putStringSet("I13NDEFERQUEUE", set);
                            } else {
                                prefsEditor.remove("I13NDEFERQUEUE");
                            }
                            prefsEditor.apply();
                        }
                    } catch (Exception e) {
                    }
                }
                // Any keys in the appId + I13NEVENTAUDIT preferences are sent once as _memev and
                // that file is then cleared; this local prefsPrefix shadows the static field.
                String eventAudit = getEventAudit();
                if (!StringUtils.isEmpty(eventAudit)) {
                    eventData.put("_memev", eventAudit);

                    String prefsPrefix = appId + "I13NEVENTAUDIT";
                    try {
                        SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences(prefsPrefix, Context.MODE_PRIVATE);
                        prefs.edit().clear().apply();
                    } catch (Exception e) {
                    }
                }
                // The init event goes through logEvent, so it is built only after the deferred
                // queue is resumed.
                sendEvent("init", eventData);
                flushExecutor = Executors.newSingleThreadScheduledExecutor();
                try {
                    // flushfreq from the config; a missing or unparsable value ends in the catch
                    // and falls back to 27.
                    flushFrequency = Integer.parseInt(Yi13nImpl.this.config.get("flushfreq").toString());
                } catch (Exception ex) {
                    flushFrequency = 27;
                }
                // Clamped to 20 to 45 seconds: 10 becomes 20, 60 becomes 45.
                if(flushFrequency  < 20)
                {
                    flushFrequency = 20;
                }
                else if(flushFrequency > 45)
                {
                    flushFrequency = 45;
                }
                // Fixed-rate flushing on flushExecutor's thread, first run one period after init.
                flushExecutor.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        flushToDisk();
                    }
                }, flushFrequency, flushFrequency, TimeUnit.SECONDS);
            }
        });
    }

    /**
     * Returns the stored init count, or 1 when it is absent or the read fails.
     */
    private long readInitCount() {
        long initCount = 1;
        try {
            SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences(prefsPrefix, Context.MODE_PRIVATE);
            initCount = prefs.getLong("I13NINITNUM", 1);
        } catch (Exception e) {
        }
        return initCount;
    }

    /**
     * Adds this run's startTime marker to the I13NDEFERQUEUE set, the first time any event is
     * tracked. The stored set is copied into a new HashSet before adding, so the instance returned
     * by SharedPreferences is not modified.
     */
    private void addToDeferQueue() {
        if (!deferWritten) {
            try {
                SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences(prefsPrefix, Context.MODE_PRIVATE);
                Set<String> set = prefs.getStringSet("I13NDEFERQUEUE", null);
                if(set == null || set.size() == 0)
                {
                    set = new HashSet<String>();
                    set.add(String.valueOf(startTime));
                    prefsEditor.putStringSet("I13NDEFERQUEUE", set);
                }
                else
                {
                    set = new HashSet<String>(set);
                    set.add(String.valueOf(startTime));
                    prefsEditor.putStringSet("I13NDEFERQUEUE", set);
                }
                prefsEditor.apply();
            } catch (Exception e) {
            }
            // Set even when the write threw, so a failed write is not retried.
            deferWritten = true;
        }
    }

    /**
     * True when the stored set holds any marker other than this run's own: a set holding only this
     * startTime gives false, one holding an older marker as well gives true. Any failure reads as
     * false.
     */
    private boolean hasPendingDeferred(){
        try {
            SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences(prefsPrefix, Context.MODE_PRIVATE);
            Set<String> set = prefs.getStringSet("I13NDEFERQUEUE", null);
            if(set == null || set.isEmpty() ||( set.size() == 1 && set.contains(Long.valueOf(startTime).toString())))
            {
                return false;
            }
            else
            {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the audit file's keys formatted by Arrays.toString, e.g. [a, b], or null when it has
     * none or the read fails.
     */
    private String getEventAudit()
    {
        String result = null;
        String prefsPrefix = appId+"I13NEVENTAUDIT";
        try {
            SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences(prefsPrefix, Context.MODE_PRIVATE);
            Set<String> set = prefs.getAll().keySet();
            if(set!=null && set.size()!=0)
            {
                result = Arrays.toString(set.toArray());
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Checks run on the caller's thread; the WebView setup is posted to the main looper, as
     * WebView calls belong on the UI thread, and the JS bridge then writes cookies and reports to
     * the callback.
     */
    @Override
    public void attachWebView(final WebView webView, final I13nService.ResultCallback callback) {
        // With no deferred queue it returns without calling the callback; a null WebView gets -1,
        // so the callback must not be null on that path.
        if(deferredQueue == null)
        {
            DebugLog.error(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
            return;
        }
        if(webView == null)
        {
            DebugLog.error(TAG, "WebView cannot be null. Please setup WebView");
            callback.onResult(-1);
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.getSettings().setJavaScriptEnabled(true);
                String agent = webView.getSettings().getUserAgentString();
                // The suffix is appended only if it is not already at the end, so repeated
                // attaches do not stack it: "UA" becomes "UA [vmgApp]", and an empty agent becomes
                // " [vmgApp]".
                if (StringUtils.isEmpty(agent) || !agent.endsWith("[vmgApp]")) {
                    if (!StringUtils.isEmpty(agent))
                        agent = agent + " [vmgApp]";
                    else
                        agent = " [vmgApp]";
                    webView.getSettings().setUserAgentString(agent);
                }
                // If getting the CookieManager throws, cookie acceptance is skipped but cookies
                // are still written through the bridge.
                CookieManager cookieManager = null;
                try {
                    cookieManager = CookieManager.getInstance();
                } catch (Exception e) {
                    DebugLog.debug(TAG, "Failed to get an instance of CookieManager");
                }
                if (cookieManager != null) {
                    cookieManager.setAcceptCookie(true);
                    // setAcceptThirdPartyCookies exists from API 21 on.
                    if (Build.VERSION.SDK_INT >= 21) {
                        cookieManager.setAcceptThirdPartyCookies(webView, true);
                    }
                }
                jsBridge.writeCookies(callback);
            }
        });
    }


    /**
     * The tracking view is handed to the callback once the cookies are in the WebView.
     */
    @Override
    public void attachWebView(final WebView webView, final I13nService.WebViewCreationCallback callback) {
        // The wrapper is created up front but reaches the callback only on status 0, so on failure
        // the callback is never called.
        final StateTrackingWebView trackingWebView = new StateTrackingWebView(webView);
        attachWebView(webView, new I13nService.ResultCallback() {
            @Override
            public void onResult(int status) {
                if (status == 0 && callback != null) {
                    callback.onWebViewCreated(trackingWebView);
                }
            }
        });
    }

    /**
     * Starts the first refresh of all sources; the callback gets 0 once all of them reported.
     */
    @Override
    public void setResultCallback(final I13nService.ResultCallback callback) {
        forceRefresh(callback);
    }

    @Override
    public CookieRequest getCookieRequest() {

        // jsBridge is created in the init task, so this returns null until that task has run.
        if(jsBridge == null)
        {
            DebugLog.error(TAG, "YI13N is not initialized. Please wait till YI13N has been initialized");
            return null;
        }
        return jsBridge.getCookieRequest();
    }

    @Override
    public void trackTelemetry(final I13nService.TelemetryEventType eventType, final String telemetryData){
        boolean success = false;
        try {
            // Only validates that the payload is JSON
            new JSONObject(telemetryData);
            success = true;
        }
        catch (JSONException e)
        {
            DebugLog.error(TAG,"Telemetry data is not valid");
        }

        // The raw string is passed on, not the parsed object; the event name and data are null.
        if(success) {
            logEvent(null, Event.EventType.TELEMETRY, appSpid, null, null, null, null, new TelemetryEvent(eventType, telemetryData), false);
        }
    }


    /**
     * Returns the default I13nFactory instance cast to this class, or null if getting or casting
     * it throws.
     */
    protected static Yi13nImpl getInstance() {
        Yi13nImpl self = null;
        try {
            self = (Yi13nImpl) I13nFactory.getDefault();
        } catch (Exception e) {
            DebugLog.error(TAG, "Not able to get YI13N instance");
        }
        return self;
    }

    /**
     * Does nothing unless devMode is true. The time is taken now, on the caller's thread, and
     * split into whole seconds and leftover milliseconds, e.g. 12345 ms gives 12 and 345; the
     * LogDirect task then waits behind the deferred queue and reads baseParams when it runs.
     */
    protected void recordEvent(final String eventName, final EventData data) {
        if (devMode) {
            if (deferredQueue == null)
                DebugLog.error(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
            long systemTime = System.currentTimeMillis();
            final int seconds = (int) (systemTime / 1000);
            final int millis = (int) (systemTime % 1000);
            deferredQueue.submit(new Runnable() {
                @Override
                public void run() {
                    logDirectSender.submit(new LogDirectRecordTask(logDirectSender, eventName, data, baseParams, seconds, millis));
                }
            });
        }
    }

    /**
     * Same path as recordEvent but with no event data.
     */
    protected void recordSimple(final String eventName) {
        if(devMode) {
            if (deferredQueue == null)
                DebugLog.error(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
            long systemTime = System.currentTimeMillis();
            final int seconds = (int) (systemTime / 1000);
            final int millis = (int) (systemTime % 1000);
            deferredQueue.submit(new Runnable() {
                @Override
                public void run() {
                    logDirectSender.submit(new LogDirectRecordTask(logDirectSender, eventName, null, baseParams, seconds, millis));
                }
            });
        }
    }

    /**
     * Tags internal events with etrg dataquality, usergenf false and sdk_name, then tracks them
     * under appSpid; a packet passed in is changed in place.
     */
    protected void sendEvent(String eventName, EventData dataPacket)
    {
        final String dataName = eventName;
        if(dataPacket ==null)
        {
            final EventData eventData = new EventData();
            eventData.put("etrg", "dataquality");
            eventData.put("usergenf", false);
            eventData.put("sdk_name","yi13n");
            trackEventByName(dataName, eventData);
        }
        else
        {
            dataPacket.put("etrg", "dataquality");
            dataPacket.put("usergenf", false);
            dataPacket.put("sdk_name","yi13n");
            trackEventByName(dataName, dataPacket);
        }
    }

    /**
     * The timestamp is captured now, but the Event is built on the deferred queue, so it waits for
     * resume and then takes the provider snapshots current at build time. Location is attached
     * when tracking is true, or when location is enabled and eventName matches APP_START or
     * APP_ACTIVE ignoring case; otherwise it is null.
     */
    void logEvent(String name, Event.EventType type, long appspid, String eventName, EventData data, EventBatch batch, I13n iNode, TelemetryEvent telemetryevent, boolean tracking) {
        final boolean tracking2 = tracking;
        final String name2 = name;
        final Event.EventType type2 = type;
        final long appspid2 = appspid;
        final EventData data2 = data;
        final EventBatch batch2 = batch;
        final I13n iNode2 = iNode;
        final TelemetryEvent telemetryevent2 = telemetryevent;
        final String eventName2 = eventName;
        // Marks this run as holding deferred events before the event is queued.
        addToDeferQueue();
        // With no queue the event is only logged and dropped.
        if (deferredQueue == null)
            DebugLog.error(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
        else {
            long systemTime = System.currentTimeMillis();
            final int seconds = (int) (systemTime / 1000);
            final int millis = (int) (systemTime % 1000);
            deferredQueue.submit(new Runnable() {
                @Override
                public void run() {
                    Event evt = null;
                    if (tracking2)
                        evt = new Event(type2, appspid2, name2, eventName2, data2, batch2,
                                iNode2, baseParams, seconds, millis, locationData, reachabilityData, deviceData, cookieData,
                                appData, telemetryevent2,config,eventSeq);
                    else if (locationDataProvider.isLocationEnabled() && (I13nService.AppLifecycleEvent.APP_START.toString().equalsIgnoreCase(eventName2) || I13nService.AppLifecycleEvent.APP_ACTIVE.toString().equalsIgnoreCase(eventName2))) {
                        evt = new Event(type2, appspid2, name2, eventName2, data2, batch2,
                                iNode2, baseParams, seconds, millis, locationData, reachabilityData, deviceData, cookieData,
                                appData, telemetryevent2,config,eventSeq);
                    } else
                        evt = new Event(type2, appspid2, name2, eventName2, data2, batch2,
                                iNode2, baseParams, seconds, millis, null, reachabilityData, deviceData, cookieData,
                                appData, telemetryevent2,config,eventSeq);
                    // eventSeq is passed before the increment, so events get 1, 2, 3 in
                    // deferred-queue order.
                    eventSeq++;
                    // The finished Event is handed to the in-memory buffer as an AddToBufferTask.
                    eventSender.submit(new AddToBufferTask(eventSender, evt, eventSender));
                }
            });
        }
    }

    /**
     * EVENT type under the given space id, with a batch attached.
     */
    @Override
    public void trackEventBatch(final long spaceId, final String dataName, final EventData dataPacket, final EventBatch batch) {
        logEvent(null, Event.EventType.EVENT, spaceId, dataName, dataPacket, batch, null, null,false);
    }

    /**
     * EVENT type under the given space id, without a batch.
     */
    @Override
    public void trackEvent(final long spaceId, final String dataName, final EventData dataPacket) {
        logEvent(null, Event.EventType.EVENT, spaceId, dataName, dataPacket, null, null, null,false);
    }

    /**
     * EVENT type under the default appSpid; sendEvent goes through here.
     */
    @Override
    public void trackEventByName(final String dataName, final EventData dataPacket) {
        logEvent(null, Event.EventType.EVENT, appSpid, dataName, dataPacket, null, null, null,false);
    }

    /**
     * Tracks the state's string as an event name under appSpid. APP_START and APP_ACTIVE also
     * queue a flush after that event, and the I13NAPPRES check runs on this executor so it shares
     * resumeLogged with onEvent.
     */
    @Override
    public void trackStateChange(final I13nService.AppLifecycleEvent state, final EventData packet)
    {
        trackEventByName(state.toString(),packet);
        if (I13nService.AppLifecycleEvent.APP_START.toString().equals(state.toString()) ||
                I13nService.AppLifecycleEvent.APP_ACTIVE.toString().equals(state.toString())) {
            flushToDisk();
        }
        submit(new Runnable() {
            @Override
            public void run() {
                if (!resumeLogged && I13nService.AppLifecycleEvent.APP_ACTIVE.toString().equals(state.toString())) {
                    recordSimple("I13NAPPRES");
                    resumeLogged = true;
                }
            }
        });
    }

    /**
     * PAGEVIEW type with pageName as the name and a batch attached.
     */
    @Override
    public void trackTimedBatch(final String pageName, final long spaceId, final EventData dataPacket, final EventBatch batch) {
        logEvent(pageName, Event.EventType.PAGEVIEW, spaceId, null, dataPacket, batch, null, null,false);
    }

    /**
     * PAGEVIEW type with pageName as the name and no batch.
     */
    @Override
    public void trackTimed( final String pageName, long spaceId, final EventData dataPacket) {
        logEvent(pageName, Event.EventType.PAGEVIEW, spaceId, null, dataPacket, null, null, null,false);
    }

    /**
     * PAGEVIEW type under appSpid, with uiLabel as the name.
     */
    @Override
    public void trackTypedEvent( final String uiLabel, final EventData dataPacket) {
        logEvent(uiLabel, Event.EventType.PAGEVIEW, appSpid, null, dataPacket, null, null, null, false);

    }

    /**
     * CLICK type carrying the given I13n node.
     */
    @Override
    public void trackLifecycle(long spaceId, EventData dataPacket, I13n node) {
        logEvent(null, Event.EventType.CLICK, spaceId, null, dataPacket, null, node, null,false);
    }

    /**
     * Goes to LogDirect instead of the event buffer, still waiting behind the deferred queue; the
     * time is captured when called and baseParams when the task runs.
     */
    @Override
    public void trackResult(final String type,final EventData packet,final int resultCode, final String description)
    {
        addToDeferQueue();
        if (deferredQueue == null)
            DebugLog.error(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
        long systemTime = System.currentTimeMillis();
        final int seconds = (int) (systemTime / 1000);
        final int millis = (int) (systemTime % 1000);
        deferredQueue.submit(new Runnable() {
            @Override
            public void run() {
                logDirectSender.submit(new LogDirectResultTask(logDirectSender,type,packet,Yi13nImpl.this.baseParams,seconds,millis,resultCode,description));
            }
        });
    }


    /**
     * Rebuilds baseParams as a copy plus key and value. With org.json, a null value removes the
     * key, and a null key throws JSONException, which is logged and leaves the copy without the
     * new entry.
     */
    @Override
    public void setParam(final String key, final String value) {
        final String keyCopy = key;
        final String valueCopy = value;
        submit(new Runnable() {
            @Override
            public void run() {
                // Copying through optString turns numbers into strings: after setIntParam stores
                // gps_version as 12, the next setter's copy stores "12".
                JSONObject json = new JSONObject();
                if (baseParams != null) {
                    Iterator<String> keys = baseParams.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        String v = baseParams.optString(k);
                        try {
                            json.put(k, v);
                        } catch (JSONException e) {
                            DebugLog.errorWithError(TAG, "Error happened when iterating the old bp", e);
                        }
                    }
                }
                try {
                    json.put(keyCopy, valueCopy);
                } catch (JSONException e) {
                    DebugLog.errorWithError(TAG, "Error happened when setting the new bp", e);
                }
                baseParams = json;
            }
        });
    }

    /**
     * Same copy step; the new value stays an Integer only until the next setter copies baseParams.
     */
    @Override
    public void setIntParam(final String key, final Integer value) {
        final String keyCopy = key;
        final Integer valueCopy = value;
        submit(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                if (baseParams != null) {
                    Iterator<String> keys = baseParams.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        String v = baseParams.optString(k);
                        try {
                            json.put(k, v);
                        } catch (JSONException e) {
                            DebugLog.errorWithError(TAG, "Error happened when iterating the old bp", e);
                        }
                    }
                }
                try {
                    json.put(keyCopy, valueCopy);
                } catch (JSONException e) {
                    DebugLog.errorWithError(TAG, "Error happened when setting the new bp", e);
                }
                baseParams = json;
            }
        });
    }

    /**
     * Stores the id under the tsrc key in a fresh copy of baseParams.
     */
    @Override
    public void setUserId(final String userId) {
        final String val = userId;
        submit(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                if (baseParams != null) {
                    Iterator<String> keys = baseParams.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        String v = baseParams.optString(k);
                        try {
                            json.put(k, v);
                        } catch (JSONException e) {
                            DebugLog.errorWithError(TAG, "Error happened when iterating the old bp", e);
                        }
                    }
                }
                try {
                    json.put("tsrc", val);
                } catch (JSONException e) {
                    DebugLog.errorWithError(TAG, "Error happened when setting the new bp", e);
                }
                baseParams = json;
            }
        });
    }
    /**
     * Stores val under the _pnr key in a fresh copy of baseParams; no key is removed.
     */
    @Override
    public void removeParam(final String val) {
        submit(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                if (baseParams != null) {
                    Iterator<String> keys = baseParams.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        String v = baseParams.optString(k);
                        try {
                            json.put(k, v);
                        } catch (JSONException e) {
                            DebugLog.errorWithError(TAG, "Error happened when iterating the old bp", e);
                        }
                    }
                }
                try {
                    json.put("_pnr", val);
                } catch (JSONException e) {
                    DebugLog.errorWithError(TAG, "Error happened when setting the new bp", e);
                }
                baseParams = json;
            }
        });
    }

    /**
     * Stores val under the _dtr key in a fresh copy of baseParams; no event is tracked.
     */
    @Override
    public void trackCustom(final String val) {
        submit(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                if (baseParams != null) {
                    Iterator<String> keys = baseParams.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        String v = baseParams.optString(k);
                        try {
                            json.put(k, v);
                        } catch (JSONException e) {
                            DebugLog.errorWithError(TAG, "Error happened when iterating the old bp", e);
                        }
                    }
                }
                try {
                    json.put("_dtr", val);
                } catch (JSONException e) {
                    DebugLog.errorWithError(TAG, "Error happened when setting the new bp", e);
                }
                baseParams = json;
            }
        });
    }

    /**
     * Stores prop as an int under the prop key, until the next copy turns it into a string.
     */
    @Override
    public void setVerbosity(final int prop) {
        submit(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                if (baseParams != null) {
                    Iterator<String> keys = baseParams.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        String v = baseParams.optString(k);
                        try {
                            json.put(k, v);
                        } catch (JSONException e) {
                            DebugLog.errorWithError(TAG, "Error happened when iterating the old bp", e);
                        }
                    }
                }
                try {
                    json.put("prop", prop);
                } catch (JSONException e) {
                    DebugLog.errorWithError(TAG, "Error happened when setting the new bp", e);
                }
                baseParams = json;
            }
        });
    }

    /**
     * Queues the buffer flush on the deferred queue, so flushes wait for resume and run in order
     * with pending event builds. It is called from this executor, the lifecycle paths,
     * trackStateChange and flushExecutor's thread.
     */
    public void flushToDisk() {
        final PausableExecutor queue = deferredQueue;
        if (queue == null)
            DebugLog.error(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
        else
            queue.submit(new Runnable() {
                @Override
                public void run() {
                    eventSender.flushToDisk();
                }
            });
    }

    /**
     * Reads fv from the yi13n_ywa_session_data preferences; -1 when there is no context or no
     * stored value.
     */
    @Override
    public int getFirstVisitTime() {
        if (appContext == null) {
            return -1;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("yi13n_ywa_session_data", Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getInt("fv", -1);
        }
        return -1;
    }


    /**
     * Flush period in seconds, set to a value from 20 to 45 by the init task.
     */
    protected int flushFrequency;

    /**
     * Default space id parsed from the appspid property, used by the tracking calls that take no
     * space id.
     */
    long appSpid;

    /**
     * Removes key from the current object before copying, so the old object changes too; the copy
     * still turns values into strings, and a missing key changes nothing.
     */
    public void removeBaseParam(final String key) {
        submit(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                if (baseParams != null) {
                    baseParams.remove(key);
                    Iterator<String> keys = baseParams.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        String v = baseParams.optString(k);
                        try {
                            json.put(k, v);
                        } catch (JSONException e) {
                            DebugLog.errorWithError(TAG, "Error happened when iterating the old bp", e);
                        }
                    }
                }

                baseParams = json;
            }
        });
    }

    /**
     * Copies the map into EventData, then on this executor asks the location provider to apply the
     * location. Its callback stores the returned snapshot and logs a locationData event with
     * tracking true, so the new location is attached.
     */
    @Override
    public void setLocation(final Location location, final Map<String, String> eventData){
        addToDeferQueue();

        final EventData data = new EventData();
        if(eventData!= null) {
            Set<String> keys = eventData.keySet();
            for (String k : keys) {
                data.put(k, eventData.get(k));
            }
        }
        addToDeferQueue();
        submit(new Runnable() {
            @Override
            public void run() {
                locationDataProvider.submit(new LocationUpdateTask(locationDataProvider, data, location, new Callbacks.LocationCallback() {
                    @Override
                    public void onLocation(final LocationData data) {
                        // The result is handed back to this executor, so locationData is written
                        // in the same serial order as onEvent's writes.
                        Yi13nImpl.this.submit(new Runnable() {
                            @Override
                            public void run() {
                                locationData = data;
                                Yi13nImpl.this.logEvent(null, Event.EventType.EVENT, Yi13nImpl.this.appSpid, "locationData", null, null, null, null, true);
                            }
                        });
                    }
                }));

            }
        });

    }

}
