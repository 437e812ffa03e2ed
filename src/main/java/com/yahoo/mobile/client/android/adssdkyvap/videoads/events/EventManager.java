/*
 * Queues beacon URLs in a static pending list and hands them to a Dispatcher one batch at a time.
 * processEvent appends events, lazily initialises the dispatcher from a context, and calls
 * dispatchEvent, which sends a copy of the whole pending list and sets a flag when the dispatcher
 * accepts it. While that flag is set, further dispatches are skipped. acknowledgeEvent clears the
 * flag, removes the acknowledged number of events from the head of the list and starts the next
 * dispatch. Events added while a batch is in flight stay queued and go out after the
 * acknowledgement.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.content.Context;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.CollectionUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.util.LinkedList;

/**
 * Event Manager making sure the beacon dispatching is done in a synchronised way and ordered fashion.
 * @hide
 */
public class EventManager {

    /**
     * Entries are removed only by acknowledgeEvent, from the head, so an event the dispatcher does
     * not acknowledge stays queued and is sent again in the next batch.
     */
    private static LinkedList<String> sPendingEventsList = new LinkedList<>();

    /** Class variables **/
    private static EventManager sInstance = null;
    /**
     * True from a send the dispatcher accepted until its acknowledgement; while true,
     * dispatchEvent sends nothing, so batches never overlap.
     */
    private static boolean sIsAckPendingConsolidatible = false;
    private static Boolean sIsInitialised = false;
    private static Context sContext;

    /** Instance variables **/
    private Dispatcher mDispatcher = null;

    /**
     * Returns an instance of the EventManager
     */
    public static EventManager getInstance() {
        synchronized (EventManager.class){
            if (sInstance == null) {
                YLog.i("videoadsdk_", "EventManager:getInstance: No instance of EventManager found. Creating one...", Constants.LogSensitivity.YAHOO_SENSITIVE);
                sInstance = new EventManager();
            }
        }
        return sInstance;
    }

    /**
     * Method initialises the dispatcher
     * @param context
     */
    protected synchronized void initialize(Context context) {
        // The dispatcher is created only on the first call; later calls only replace sContext and
        // set the initialised flag again.
        if (mDispatcher == null) {
            mDispatcher = Dispatcher.getInstance(context);
        }
        sContext = context;
        sIsInitialised = true;
    }

    /**
     * Is EventManager initialised?
     */
    private boolean isInitialized() {
        return sIsInitialised;
    }


    /**
     * <p>
     *     Add single event to the pending events list and fire the dispatcher
     * </p>
     * @param context Context
     * @param eventUrl Single event
     */
    public synchronized boolean processEvent(Context context, String eventUrl) {
        // Wraps the single URL in a list so it goes through the same empty check, context handling
        // and queueing as the list overload.
        LinkedList<String> eventsList = new LinkedList<String>();
        eventsList.add(eventUrl);
        return processEvent(context, eventsList);
    }

    /**
     * <p>
     *     Add a list of events to the pending events list and fire the dispatcher
     * </p>
     * @param context Context
     * @param eventsListTemp List of events to be added
     */
    public synchronized boolean processEvent(Context context, LinkedList<String> eventsListTemp) {

        if (CollectionUtil.isNullOrEmpty(eventsListTemp)) {
            YLog.w("videoadsdk_", "EventManager:processEvent: events set is null or empty", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }

        // The first non-null context is stored here; a null context is accepted only once sContext
        // is already set.
        if (sContext == null) {
            if (context == null) {
                YLog.w("videoadsdk_", "EventManager:processEvent: context is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
                return false;
            } else {
                sContext = context;
            }
        }

        if (!isInitialized()) {
            initialize(context);
        }

        YLog.i("videoadsdk_", "EventManager:processEvent: " + "EventManagerProcessEvent is dispatching these events: " + eventsListTemp, Constants.LogSensitivity.YAHOO_SENSITIVE);
        sPendingEventsList.addAll(eventsListTemp);
        YLog.i("videoadsdk_", "EventManager:processEvent: " + "EventManagerProcessPendingEvents is currently having these events: " + sPendingEventsList, Constants.LogSensitivity.YAHOO_SENSITIVE);

        dispatchEvent();

        return true;
    }

    /**
     * Not synchronized itself; it is reached from the synchronized processEvent and
     * acknowledgeEvent.
     */
    public void dispatchEvent() {
        if (!sIsAckPendingConsolidatible) {
            // The dispatcher gets a snapshot. Example: with pending [a, b], a successful send, and
            // then c added, acknowledgeEvent(2) removes a and b and the next dispatch sends [c].
            LinkedList<String> eventsListTemp = new LinkedList<String>();
            for (String eventUrl : sPendingEventsList) {
                eventsListTemp.add(eventUrl);
            }
            if (CollectionUtil.isNullOrEmpty(eventsListTemp)) {
                YLog.i("videoadsdk_", "EventManager:dispatchEvent: " + "EventManagerDispatcher has no events to dispatch: " + eventsListTemp, Constants.LogSensitivity.YAHOO_SENSITIVE);
                return;
            }
            YLog.i("videoadsdk_", "EventManager:dispatchEvent: " + "EventManagerDispatcher is dispatching these events: " + eventsListTemp, Constants.LogSensitivity.YAHOO_SENSITIVE);
            // If sendEvent returns false the flag stays clear and the events stay pending, so the
            // next processEvent or acknowledgement retries them.
            if (mDispatcher.sendEvent(eventsListTemp)) {
                sIsAckPendingConsolidatible = true;
            }
        } else {
            YLog.v("videoadsdk_", "EventManager:dispatchEvent: " + "Event Manager is still waiting for the acknowledgement from dispatcher before sending further events!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
    }

    public synchronized void acknowledgeEvent(int eventsCount) {
        if (sIsAckPendingConsolidatible) {
            sIsAckPendingConsolidatible = false;
        } else {
            YLog.e("videoadsdk_", "EventManager:acknowledgeEvent: " + "Dispatcher is violating the protocol set by the event manager!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        // Drops eventsCount entries from the head, one per iteration; for example, a count of 2 on
        // [a, b, c] leaves [c], which the dispatch below sends without waiting for new events.
        for (int i = eventsCount; i > 0; i--) {
            YLog.i("videoadsdk_", "EventManager:acknowledgeEvent: " + "DistpatchedBeacon Removing event " + sPendingEventsList.get(0), Constants.LogSensitivity.YAHOO_SENSITIVE);
            sPendingEventsList.remove(0);
        }
        if(isInitialized()) {
            YLog.i("videoadsdk_", "EventManager:acknowledgeEvent: " + "It seems dispatcher have been shutdown, "
                    + " initiating a dispatch!", Constants.LogSensitivity.YAHOO_SENSITIVE);
            dispatchEvent();
        }
    }
}
