package com.mellabex.arsdk.state;

/**
 * The experience decoder's metadata decoder. Has no fields or behaviour, so every instance is
 * interchangeable.
 */
public final class SessionStarter {
    public SessionStarter() {
    }
}
