/*
 * Refreshes push registrations whenever the observed lifecycle reaches ON_START. It does this by
 * starting an unforced RegistrationRefreshTask with the stored context and registrar.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AppLifecycleObserver implements LifecycleObserver {
    protected Context context;
    protected PushRegistrar registrationManager;

    public AppLifecycleObserver(Context context, PushRegistrar registrationManager) {
        this.context = context;
        this.registrationManager = registrationManager;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // false means only registrations last stored more than a week ago are re-sent.
        new RegistrationRefreshTask().execute(this.context, this.registrationManager, false);
    }
}
