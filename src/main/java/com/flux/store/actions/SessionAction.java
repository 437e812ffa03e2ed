package com.flux.store.actions;

import com.briterio.store.Action;

/** Actions on an ad session, dispatched to the VRM SDK's store. */
public abstract class SessionAction implements Action {

    private SessionAction() {}

    /** Starts a new ad session: the SDK requests the ads of the session's slots. */
    public static final class Start extends SessionAction {
        public static final Start INSTANCE = new Start();

        private Start() {}
    }
}
