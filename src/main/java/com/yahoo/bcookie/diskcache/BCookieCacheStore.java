/*
 * Keeps cookies in an in-memory java.net cookie store and runs every change to it as a task on a
 * serial executor. The constructor queues a load task first. That task copies the cached sessions'
 * cookies and then the cookies passed in, and only after that resumes a paused queue and sets the
 * loaded flag. get answers straight from the disk cache while loading is still under way.
 * getCookies, getURIs, remove and removeAll go through the paused queue, so they wait until
 * loading finishes.
 */
package com.yahoo.bcookie.diskcache;

import android.content.Context;

import com.garvevia.session.CookieProvider;
import com.garvevia.session.CookieSession;
import com.yahoo.executor.ThreadExecutor;
import com.yahoo.executor.ReentrantSerialExecutor;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BCookieCacheStore extends ReentrantSerialExecutor implements CookieStore {

    /*
    Atomic ops on original cookie store is done on this actor task queue
    All operations from other source are pausable through delegation to this actor
     */
    private CookieStore delegate;

    private CookieProvider cache;
    private Context context;
    // cookie sources
    private HttpCookie sessionCookie;
    private HttpCookie authCookie;
    private List<HttpCookie> domainCookies;
    /**
     * Stays paused until the load task resumes it, so the bulk reads and removals never see a
     * half-loaded store.
     */
    private ReentrantSerialExecutor.PausableExecutor deferredQueue;
    /**
     * Volatile because the load task sets it on the executor thread while get reads it on the
     * caller's thread.
     */
    private volatile boolean loaded = false;


    /**
     * Cookie store that loads the cached cookie sessions and adds the given cookies
     * This facilitates to have all cookies managed from one place
     */
    public BCookieCacheStore(Context context, HttpCookie sessionCookie, HttpCookie authCookie, List<HttpCookie> domainCookies) {
        // This executor is the queue the constructor's load task joins first, so later add and get
        // calls run after it.
        super("BCookieCacheStore Actor", new ThreadExecutor("Executor queue for BCookieCacheStore"));

        this.context = context;
        this.sessionCookie = sessionCookie;
        this.authCookie = authCookie;
        this.domainCookies = domainCookies;
        this.deferredQueue = newPausable("BCookieCacheStore deferred queue");
        this.delegate = new CookieManager().getCookieStore();

        /** read the cache and load the cookies **/
        cache = CookieProvider.getInstance(context);

        if (cache != null) {
            submit(new Runnable() {
                @Override
                public void run() {
                    /** Note : This allows no upstream operations till this is done **/
                    Set<CookieSession> sessions = cache.getAllCookies();

                    // Iterates over a copy so that later changes to the provider's set cannot
                    // disturb the loop.
                    Set<CookieSession> cacheCopy = new HashSet<CookieSession>();
                    cacheCopy.addAll(sessions);

                    for(CookieSession session: cacheCopy) {
                        delegate.add(null, session.getA1Cookie());
                        delegate.add(null, session.getA3Cookie());

                        // Parses the built header and keeps only its first cookie. An empty parse
                        // result adds nothing.
                        final List<HttpCookie> cookies = HttpCookie.parse(session.buildA1CookieHeader());
                        if (!cookies.isEmpty()) {
                            delegate.add(null, cookies.get(0));
                        }
                    }

                    addGivenCookies();

                    // Resumes only after all cookies are in the store, so deferred callers see the
                    // complete set.
                    deferredQueue.resume();

                    loaded = true;
                }
            });
        } else {
            submit(new Runnable() {
                @Override
                public void run() {
                    addGivenCookies();

                    deferredQueue.resume();

                    loaded = true;
                }
            });
        }
    }

    /**
     * Adds the session cookie, the auth cookie and the domain cookies, skipping any that is null.
     * All are stored with a null URI.
     */
    private void addGivenCookies() {
        if (sessionCookie != null) {
            delegate.add(null, sessionCookie);
        }
        if (authCookie != null) {
            delegate.add(null, authCookie);
        }
        if (domainCookies != null) {
            for (HttpCookie cookie : domainCookies) {
                delegate.add(null, cookie);
            }
        }
    }

    @Override
    public void add(final URI uri, final HttpCookie cookie) {
        submit(new Runnable() {
            @Override
            public void run() {
                delegate.add(uri, cookie);
            }
        });
    }

    @Override
    public List<HttpCookie> get(final URI uri) {
        final List<HttpCookie> result = new ArrayList<HttpCookie>();

        // A null URI or one with no host returns a new empty list without touching the store.
        if (uri == null || uri.getHost() == null) {
            return new ArrayList<HttpCookie>();
        }

        // Once loading is done, or when there is no disk cache, the store holds everything. The
        // list is filled only if execute runs the task before it returns.
        if (loaded || cache == null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    result.addAll(delegate.get(uri));
                }
            });
        } else {
            // Before loading finishes, the answer is built from the disk cache, so callers do not
            // wait for the load task.
            CookieSession cookieSession = cache.getCookieForUrl(uri.toString());

            if (cookieSession != null) {
                result.add(cookieSession.getA1Cookie());
                result.add(cookieSession.getA3Cookie());

                final List<HttpCookie> cookies = HttpCookie.parse(cookieSession.buildA1CookieHeader());
                if (!cookies.isEmpty()) {
                    result.add(cookies.get(0));
                }
            }

            if (uri.getHost().contains(".portal.example")) {
                if (sessionCookie != null) {
                    result.add(sessionCookie);
                }

                if (authCookie != null) {
                    result.add(authCookie);
                }

                if (domainCookies != null) {
                    result.addAll(domainCookies);
                }
            }
        }

        return result;
    }

    @Override
    public List<HttpCookie> getCookies() {
        final List<HttpCookie> cookies = new ArrayList<HttpCookie>();

        deferredQueue.execute(new Runnable() {
            @Override
            public void run() {
                cookies.addAll(delegate.getCookies());
            }
        });

        return cookies;
    }

    @Override
    public List<URI> getURIs() {
        final List<URI> uris = new ArrayList<>();

        deferredQueue.execute(new Runnable() {
            @Override
            public void run() {
                uris.addAll(delegate.getURIs());
            }
        });

        return uris;
    }

    @Override
    public boolean remove(final URI uri, final HttpCookie cookie) {
        // A one-element array lets the inner task write the result. If the task has not run by the
        // return, the result is false.
        final boolean[] result = new boolean[1];

        deferredQueue.execute(new Runnable() {
            @Override
            public void run() {
                result[0] = delegate.remove(uri, cookie);
            }
        });

        return result[0];
    }

    @Override
    public boolean removeAll() {
        final boolean[] result = new boolean[1];

        deferredQueue.execute(new Runnable() {
            @Override
            public void run() {
                result[0] = delegate.removeAll();
            }
        });

        return result[0];
    }

}
