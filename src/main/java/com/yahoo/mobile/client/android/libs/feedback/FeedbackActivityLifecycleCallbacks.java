package com.yahoo.mobile.client.android.libs.feedback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Feedback SDK class to be used for automatically attaching feedback button
 * <p>
 * <b>YOU MUST CALL {@link #FeedbackActivityLifecycleCallbacks(Context, String)} ({@link #FeedbackActivityLifecycleCallbacks(Context, String, Map)}) prior in the onCreate() of your application class in order to register your
 * application context for Feedback SDK</b>
 * </p>
 */
public class FeedbackActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /*
     * The gap to consider a shake |
     * 13 is about 1.3G                |
     * 15 is about 1.5G                 | -> Set gap in G
     * 20 is about 2G                  |
     */
    private static final int SHAKE_THRESHOLD = 16;

    private static final String LOG_TAG = FeedbackActivityLifecycleCallbacks.class.getSimpleName();

    // options to include in a map
    public static final String SHOW_FLOATING_ACTION_BUTTON = "ShowFloatingActionButton";
    /**
     * Option keys read once by the constructor. A value of the wrong type for its key is ignored:
     * Boolean for flags, List for user and tag lists, String for the user id and hint.
     */
    public static final String ENABLE_SHAKE_N_BAKE = "EnableShakeNBake";
    public static final String USER_ID = "UserId"; // DEPRECATED. Use USER_LIST
    public static final String USER_LIST = "UserList";
    public static final String PRODUCT_SPECIFIC_TAGS = "ProductSpecificTags";
    public static final String ENABLE_SCREENSHOT = "EnableScreenshot";
    public static final String INCLUDE_LOGS = "IncludeLogs";
    public static final String OKTA_HINT = "OktaHint";

    /**
     * These keys are used instead of the plain ones when DOGFOOD_VERSION maps to Boolean true.
     * Each missing dogfood key defaults to true.
     */
    public static final String DOGFOOD_VERSION = "DogfoodVersion";
    public static final String DOGFOOD_SHOW_FLOATING_ACTION_BUTTON = "DogfoodShowFloatingActionButton";
    public static final String DOGFOOD_ENABLE_SHAKE_N_BAKE = "DogfoodEnableShakeNBake";
    public static final String DOGFOOD_ENABLE_SCREENSHOT = "DogfoodEnableScreenshot";
    public static final String DOGFOOD_INCLUDE_LOGS = "DogfoodIncludeLogs";

    private Context mContext;

    private String mAppId;

    /* used for SensorEventListener */
    private SensorManager mSensorManager;
    /**
     * Filtered change in acceleration magnitude in m/s². It decays toward 0 while the device is
     * still.
     */
    private float mAccel;
    private float mAccelCurrent;
    private float mAccelLast;
    /**
     * Shakes counted since the last resume. Only the first one opens the feedback screen.
     */
    private int mNewShakeCounter;

    private FeedbackManager mFeedbackManager;

    private boolean mShowFloatingActionButton = true;
    private boolean mEnableShakeNBake = true;
    private boolean mEnableScreenshot = false;
    private boolean mIncludeLogs = false;

    private final SensorEventListener listener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent se) {
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];
            mAccelLast = mAccelCurrent;
            // Magnitude of the acceleration vector with gravity included, so a device at rest
            // reads about 9.81 in any orientation.
            mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = mAccelCurrent - mAccelLast;
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter
            // At rest delta is 0, so mAccel shrinks by 10% per event. A jump from 9.81 to 27 gives
            // a delta of about 17.2, which passes the threshold of 16 in a single event.
            if (mAccel > SHAKE_THRESHOLD) {
                mNewShakeCounter++;

                // Later shakes in the same resume are only counted, so one shaking burst starts
                // the activity once.
                if (mNewShakeCounter != 1) {
                    return;
                }

                try {
                    Intent intent = new Intent(mContext, UserFeedbackActivity.class);
                    // mContext is the application context, which needs NEW_TASK to start an
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Log.error(LOG_TAG, "Failed to send Broadcast: " + e);
                }
            }
        }
    };

    /**
     * Enum to describe options for each button, YES, or NO
     */
    public enum FEEDBACK_OPTIONS_VALUES {
        YES,
        NO
    }

    /**
     * Constructor for FeedbackActivityLifecycleCallbacks with no options map
     *
     * @param context   Application context
     * @param flurryKey Client's Key for flurry
     */
    public FeedbackActivityLifecycleCallbacks(Context context, String flurryKey) {
        this(context, flurryKey, null);
    }

    /**
     * Constructor for FeedbackActivityLifecycleCallbacks with options map
     *
     * @param context     Application context
     * @param flurryKey   Client's Key for flurry
     * @param settingsOpt Options map to include other options
     */
    public FeedbackActivityLifecycleCallbacks(final Context context,
                                              final String flurryKey,
                                              Map<String, Object> settingsOpt) {

        // With a null context or key the constructor only logs, and every field keeps its default.
        if (context == null) {
            Log.error(LOG_TAG, "context in FeedbackActivityLifecycleCallbacks is null");
            return;
        }

        if (flurryKey == null) {
            Log.error(LOG_TAG, "flurryKey in FeedbackActivityLifecycleCallbacks is null");
            return;
        }

        mAppId = flurryKey;
        // The application context is kept so this long-lived object holds no activity.
        mContext = context.getApplicationContext();
        mFeedbackManager = FeedbackManager.getInstance();

        if (settingsOpt != null) {

            // A missing or non-Boolean dogfood flag puts the manager back to non-dogfood.
            if (settingsOpt.get(DOGFOOD_VERSION) != null &&
                    settingsOpt.get(DOGFOOD_VERSION) instanceof Boolean) {
                mFeedbackManager.setIsDogfood((Boolean) settingsOpt.get(DOGFOOD_VERSION));
            } else {
                mFeedbackManager.setIsDogfood(false);
            }

            if (mFeedbackManager.isDogfood()) {
                if (settingsOpt.get(DOGFOOD_SHOW_FLOATING_ACTION_BUTTON) != null &&
                        settingsOpt.get(DOGFOOD_SHOW_FLOATING_ACTION_BUTTON) instanceof Boolean) {
                    mShowFloatingActionButton =
                            (Boolean) settingsOpt.get(DOGFOOD_SHOW_FLOATING_ACTION_BUTTON);
                } else {
                    mShowFloatingActionButton = true;
                }

                if (settingsOpt.get(DOGFOOD_ENABLE_SHAKE_N_BAKE) != null &&
                        settingsOpt.get(DOGFOOD_ENABLE_SHAKE_N_BAKE) instanceof Boolean) {
                    mEnableShakeNBake = (Boolean) settingsOpt.get(DOGFOOD_ENABLE_SHAKE_N_BAKE);
                } else {
                    mEnableShakeNBake = true;
                }

                if (settingsOpt.get(DOGFOOD_ENABLE_SCREENSHOT) != null &&
                        settingsOpt.get(DOGFOOD_ENABLE_SCREENSHOT) instanceof Boolean) {
                    mEnableScreenshot = (Boolean) settingsOpt.get(DOGFOOD_ENABLE_SCREENSHOT);
                } else {
                    mEnableScreenshot = true;
                }

                if (settingsOpt.get(DOGFOOD_INCLUDE_LOGS) != null &&
                        settingsOpt.get(DOGFOOD_INCLUDE_LOGS) instanceof Boolean) {
                    mIncludeLogs = (Boolean) settingsOpt.get(DOGFOOD_INCLUDE_LOGS);
                } else {
                    mIncludeLogs = true;
                }

            } else {
                // Missing keys keep the field defaults: button and shake on, screenshot and logs
                // off.
                if (settingsOpt.get(SHOW_FLOATING_ACTION_BUTTON) != null &&
                        settingsOpt.get(SHOW_FLOATING_ACTION_BUTTON) instanceof Boolean) {
                    mShowFloatingActionButton = (Boolean) settingsOpt.get(SHOW_FLOATING_ACTION_BUTTON);
                }

                if (settingsOpt.get(ENABLE_SHAKE_N_BAKE) != null &&
                        settingsOpt.get(ENABLE_SHAKE_N_BAKE) instanceof Boolean) {
                    mEnableShakeNBake = (Boolean) settingsOpt.get(ENABLE_SHAKE_N_BAKE);
                }

                if (settingsOpt.get(ENABLE_SCREENSHOT) != null &&
                        settingsOpt.get(ENABLE_SCREENSHOT) instanceof Boolean) {
                    mEnableScreenshot = (Boolean) settingsOpt.get(ENABLE_SCREENSHOT);
                }

                if (settingsOpt.get(INCLUDE_LOGS) != null &&
                        settingsOpt.get(INCLUDE_LOGS) instanceof Boolean) {
                    mIncludeLogs = (Boolean) settingsOpt.get(INCLUDE_LOGS);
                }
            }

            // These are pushed to the manager only when an options map is given.
            mFeedbackManager.setEnableScreenshot(mEnableScreenshot);
            mFeedbackManager.setIncludeLogs(mIncludeLogs);

            // user id
            Object userListObj = settingsOpt.get(USER_LIST);
            Object userIdObj = settingsOpt.get(USER_ID);

            // USER_LIST takes precedence over USER_ID. A single id is wrapped in a one-element
            // list.
            if (userListObj instanceof List) { // using User List
                mFeedbackManager.setUserList((List<String>) userListObj);
            } else if (userIdObj instanceof String) {  // using User Id
                mFeedbackManager.setUserList(Arrays.asList((String) userIdObj));
            }

            // okta hint
            Object oktaHintObj = settingsOpt.get(OKTA_HINT);
            if (oktaHintObj instanceof String) {
                mFeedbackManager.setCorporateIdHint((String) oktaHintObj);
            }

            // product specific tag
            Object productSpecificTagListObj = settingsOpt.get(PRODUCT_SPECIFIC_TAGS);

            // Any value that is not a List clears the tag list.
            if (productSpecificTagListObj instanceof List) {
                mFeedbackManager.setTagList((List<String>) productSpecificTagListObj);
            } else {
                mFeedbackManager.setTagList(null);
            }
        }
    }

    /**
     * Initializing SDK with default values
     * <p>
     * Default Values: SHOW FLOATING ACTION BUTTON -> true ENABLE SHAKE N BAKE -> true
     * </p>
     * <b>NOTE</b> <br>
     * <p>
     * You must call this function on {@link Activity#onResume()}, preferrably using method invocation
     * </p>
     *
     * @param activity Your application's Activity then the Feedback SDK will initialize itself to use
     *                 the activity
     */
    public void initFeedbackSDK(final Activity activity) {
        initFeedbackSDK(activity, true, true);
    }

    /**
     * Initializing SDK with custom values
     * <p>
     * <b>NOTE</b> <br>
     * <p>
     * You must call this function on {@link Activity#onResume()} of your Activity, preferrably using
     * method invocation
     * </p>
     *
     * @param activity                   Your application's Activity then the Feedback SDK will initialize
     *                                   itself to use the activity
     * @param showFloatingActionButton   Set to true if you want to show the floating action button
     * @param enableShakeNBake           Set to true if you want to enable shake feature
     */
    public void initFeedbackSDK(final Activity activity,
                                boolean showFloatingActionButton,
                                boolean enableShakeNBake) {

        if (activity == null) {
            Log.error(LOG_TAG, "activity in initFeedbackSDK = " + activity);
            return;
        }

        // The activity whose local class name matches FEEDBACK_SDK_ACTIVITY, ignoring case, is
        // left untouched.
        if (activity.getLocalClassName().equalsIgnoreCase(Constants.FEEDBACK_SDK_ACTIVITY)) {
            return;
        }

        // Make sure that the shake count is reset
        mNewShakeCounter = 0;
        // attach this activity
        FeedbackManager.getInstance().attachActivity(activity, showFloatingActionButton, mAppId);

        // if enable shake n bake
        if (enableShakeNBake && mSensorManager != null) {
            // mSensorManager is set only in onActivityCreated, so shake stays off until that has
            // run once.
            mSensorManager.registerListener(listener,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }


    /**
     * Exit SDK manually completely
     * <p>
     * <b>NOTE</b> <br>
     * <p>
     * You can call this function on {@link Activity#onPause()} of your Activity to suspend Feedback
     * button ad shake listener.
     * </p>
     *
     * @param activity Your Activity so that the Feedback SDK will detach itself from the activity
     */
    public void exitFeedbackSDK(final Activity activity) {
        if (activity == null) {
            Log.error(LOG_TAG, "activity in exitFeedbackSDK = " + activity);
            return;
        }

        if (activity.getLocalClassName().equalsIgnoreCase(Constants.FEEDBACK_SDK_ACTIVITY)) {
            return;
        }

        // hide feedback button
        mFeedbackManager.detachActivity(activity);

        if (mEnableShakeNBake && mSensorManager != null) {
            mSensorManager.unregisterListener(listener);
        }
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {

        // The filter state is reset for each created activity, so a stale value cannot fire a
        // shake.
        if (mEnableShakeNBake) {
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager == null) {
                Log.error(LOG_TAG, "Sensor service is not supported or not available on this device!");
            }

            mAccel = 0.00f;
            // Starting both at gravity makes the first delta near 0 for a still device, instead of
            // a 9.81 jump.
            mAccelCurrent = SensorManager.GRAVITY_EARTH;
            mAccelLast = SensorManager.GRAVITY_EARTH;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume attaches and pause detaches, so the button and sensor listener exist only while
        // an activity is in the foreground.
        initFeedbackSDK(activity, mShowFloatingActionButton, mEnableShakeNBake);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        exitFeedbackSDK(activity);
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
