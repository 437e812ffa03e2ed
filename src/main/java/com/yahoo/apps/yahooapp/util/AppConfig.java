package com.yahoo.apps.yahooapp.util;

import android.content.Context;
import android.os.Looper;

import com.yahoo.android.yconfig.ConfigReader;
import com.yahoo.android.yconfig.Environment2;
import com.yahoo.android.yconfig.SetupListener;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.android.yconfig.YConfigException;
import com.yahoo.android.yconfig.killswitch.KillSwitch;
import com.yahoo.android.yconfig.killswitch.KillSwitchInfo;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subjects.BehaviorSubject;

/**
 * AppConfig sets up the remote config and allows retrieval of values from it.
 */
public final class AppConfig {
    
    /**
     * Companion declares no fields or methods, and its only constructor is private, so it can be
     * instantiated only from code inside AppConfig.
     */
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
    
    /**
     * This field is final and set to null, so it is always null.
     */
    public static final com.yahoo.yconfigplaceholder.Unused unusedPlaceholder = null;
}
