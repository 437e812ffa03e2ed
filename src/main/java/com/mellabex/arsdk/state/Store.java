/*
 * Keeps a state value and changes it only on the main looper: dispatch queues an action and runs
 * it through the reducer. For a StateUpdate action it then runs the action's own apply, and then
 * calls the side effects registered for its class. Actions dispatched while this runs are queued
 * and handled in a later pass of the same loop, not recursively. Listeners are called once per
 * pass with the states from before and after it, and only if they differ; the subscribe methods
 * wrap a selector around such a listener and return a Subscription that removes it.
 */
package com.mellabex.arsdk.state;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KClass;

public final class Store<TState>
{
    public static final Companion companion = new Companion((byte) 0);
    /**
     * Read once when the class loads; when true, each reduced action is printed to standard
     * output.
     */
    private static final boolean loggingEnabled;
    private final Queue<Describable> actionQueue;
    /**
     * True while the loop below runs, so a nested dispatch only enqueues its action.
     */
    private boolean isDispatching;
    private final Handler mainHandler;
    private final Reducer<TState, Describable> reducer;
    /**
     * Keyed by action class; an action runs every list whose key is its class or a supertype, in
     * key insertion order.
     */
    public final Map<Class<?>, List<Function2<Store<TState>, Describable, Unit>>> sideEffects;
    public TState state;
    /**
     * Copy-on-write, so a listener that subscribes or cancels during notification does not disturb
     * the loop in progress.
     */
    public final List<Function2<TState, TState, Unit>> stateListeners;

    static {
        loggingEnabled = ArSdkHolder.isInitialized();
    }

    public Store(TState initialState, Reducer<TState, Describable> mainReducer, Handler mainThreadHandler)
    {
        this.reducer = mainReducer;
        this.mainHandler = mainThreadHandler;
        this.actionQueue = new ArrayDeque<>();
        this.state = initialState;
        this.stateListeners = new CopyOnWriteArrayList<>();
        Map<Class<?>, List<Function2<Store<TState>, Describable, Unit>>> linkedHashMap = new LinkedHashMap<>();
        this.sideEffects = linkedHashMap;
    }

    public static final Map getSideEffects(Store store)
    {
        return store.sideEffects;
    }

    public static final List getStateListeners(Store store)
    {
        return store.stateListeners;
    }

    public final void dispatch(final Describable newAction)
    {
        // Actions are only reduced on the main thread; re-post when called from elsewhere.
        if (!isOnMainThread()) {
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    Store.this.dispatch(newAction);
                }
            });
            return;
        }
        // If a loop is already running further up the stack, the action waits here and that loop
        // reduces it.
        this.actionQueue.add(newAction);
        if (!this.isDispatching) {
            try {
                this.isDispatching = true;
                while (!this.actionQueue.isEmpty()) {
                    // Snapshot then clear, so actions dispatched from side effects go to the next
                    // pass of the while loop.
                    List<Describable> actions = CollectionsKt.toList(this.actionQueue);
                    this.actionQueue.clear();
                    // Taken once per pass, so listeners see only the state before the first action
                    // and after the last. A pass that ends equal to where it began notifies
                    // nobody.
                    TState oldState = this.state;
                    for (Describable action : actions) {
                        if (loggingEnabled) {
                            Describable.ActionDescriber actionDescriber = Describable.DEFAULT_DESCRIBER;
                            String message = "[ARSDK|Store:dispatch] Reducing " + actionDescriber.describe(action);
                            System.out.println(message);
                        }
                        Reducer<TState, Describable> reducer = this.reducer;
                        TState prevState = this.state;
                        this.state = reducer.reduce(prevState, action);
                        // For a StateUpdate action such as PauseReducer, apply then runs on the
                        // reducer's output, and a null result keeps that output.
                        StateUpdate stateUpdate = (StateUpdate) (!(action instanceof StateUpdate) ? null : action);
                        Object updatedState;
                        if (stateUpdate == null || (updatedState = stateUpdate.apply(this.state)) == null) {
                            updatedState = this.state;
                        }
                        this.state = (TState) updatedState;
                        // Both the entry set and each list are copied, so a side effect may add or
                        // cancel side effects without a ConcurrentModificationException; such
                        // changes apply from the next action.
                        for (Map.Entry entry : new ArrayList<>(this.sideEffects.entrySet())) {
                            // Side effects run once this action's state is stored, and they can
                            // read it from the store they are given.
                            if (((Class) entry.getKey()).isAssignableFrom(action.getClass())) {
                                for (Function2 sideEffect : new ArrayList<Function2>((List<Function2>) entry.getValue())) {
                                    sideEffect.invoke(this, action);
                                }
                            }
                        }
                    }
                    if (!Intrinsics.areEqual(this.state, oldState)) {
                        for (Function2<TState, TState, Unit> listener : this.stateListeners) {
                            listener.invoke(oldState, this.state);
                        }
                    }
                }
            } finally {
                // Reset even when a reducer, side effect or listener throws. Actions left in that
                // pass's snapshot are then not reduced, while any still in the queue wait for the
                // next dispatch.
                this.isDispatching = false;
            }
        }
    }

    /**
     * Calls subscriber with the old and new selected values only when they differ: a selector of
     * experienceState going from Paused to Running yields subscriber(Paused, Running).
     */
    public final <T> Subscription subscribeChanges(final Function1<? super TState, ? extends T> selector, final Function2<? super T, ? super T, Unit> subscriber)
    {
        final Function2<TState, TState, Unit> observer = new Function2<TState, TState, Unit>() {
            @Override
            public final Unit invoke(TState oldState, TState newState) {
                T prev = selector.invoke(oldState);
                T next = selector.invoke(newState);
                if (!Intrinsics.areEqual(prev, next)) {
                    subscriber.invoke(prev, next);
                }
                return Unit.INSTANCE;
            }
        };
        this.stateListeners.add(observer);
        final class RemoveStateListener extends Lambda<Unit> implements Function0<Unit> {
            RemoveStateListener() {
                super(0);
            }

            @Override
            public final Unit invoke() {
                Store.getStateListeners(Store.this).remove(observer);
                return Unit.INSTANCE;
            }
        }
        // Cancelling removes this observer object only; a second cancel finds nothing to remove.
        return new Subscription(new RemoveStateListener());
    }

    /**
     * Same as subscribeChanges, but the subscriber receives only the new value.
     */
    public final <T> Subscription subscribe(final Function1<? super TState, ? extends T> selector, final Function1<? super T, Unit> subscriber)
    {
        final Function2<TState, TState, Unit> observer = new Function2<TState, TState, Unit>() {
            @Override
            public final Unit invoke(TState oldState, TState newState) {
                T prev = selector.invoke(oldState);
                T next = selector.invoke(newState);
                if (!Intrinsics.areEqual(prev, next)) {
                    subscriber.invoke(next);
                }
                return Unit.INSTANCE;
            }
        };
        this.stateListeners.add(observer);
        final class RemoveValueListener extends Lambda<Unit> implements Function0<Unit> {
            RemoveValueListener() {
                super(0);
            }

            @Override
            public final Unit invoke() {
                Store.getStateListeners(Store.this).remove(observer);
                return Unit.INSTANCE;
            }
        }
        return new Subscription(new RemoveValueListener());
    }

    /**
     * Same again, but the subscriber gets no value, only the signal that the selection changed.
     */
    public final <T> Subscription subscribeSignal(final Function1<? super TState, ? extends T> selector, final Function0<Unit> subscriber)
    {
        final Function2<TState, TState, Unit> observer = new Function2<TState, TState, Unit>() {
            @Override
            public final Unit invoke(TState oldState, TState newState) {
                if (!Intrinsics.areEqual(selector.invoke(oldState), selector.invoke(newState))) {
                    subscriber.invoke();
                }
                return Unit.INSTANCE;
            }
        };
        this.stateListeners.add(observer);
        final class RemoveSignalListener extends Lambda<Unit> implements Function0<Unit> {
            RemoveSignalListener() {
                super(0);
            }

            @Override
            public final Unit invoke() {
                Store.getStateListeners(Store.this).remove(observer);
                return Unit.INSTANCE;
            }
        }
        return new Subscription(new RemoveSignalListener());
    }

    /**
     * Matches eventClass and its subclasses. The main-thread check matters because dispatch reads
     * the map there without locking.
     */
    public final <T> Subscription addSideEffect(final Function2<? super Store<TState>, ? super Describable, Unit> sideEffect, final KClass<T> eventClass)
    {
        Assertions.Companion.check(isOnMainThread(), "addSideEffect is not thread safe");
        Map<Class<?>, List<Function2<Store<TState>, Describable, Unit>>> sideEffects = this.sideEffects;
        Class<T> eventType = JvmClassMappingKt.getJavaClass(eventClass);
        List listeners = sideEffects.get(eventType);
        // A class's list is created on first use and stays in the map after its last side effect
        // is cancelled.
        if (listeners == null) {
            listeners = new ArrayList<>();
            sideEffects.put(eventType, listeners);
        }
        // Adding one function twice runs it twice per action; each Subscription removes one
        // occurrence.
        listeners.add(sideEffect);
        final class RemoveSideEffect extends Lambda<Unit> implements Function0<Unit> {
            RemoveSideEffect() {
                super(0);
            }

            @Override
            public final Unit invoke() {
                Assertions.Companion.check(Store.getSideEffects(Store.this).get(JvmClassMappingKt.getJavaClass(eventClass)) != null, "sideEffects is null at " + JvmClassMappingKt.getJavaClass(eventClass).getName());
                List list = (List) Store.getSideEffects(Store.this).get(JvmClassMappingKt.getJavaClass(eventClass));
                list.remove(sideEffect);
                return Unit.INSTANCE;
            }
        }
        return new Subscription(new RemoveSideEffect());
    }

    private final boolean isOnMainThread()
    {
        // On a thread without a looper myLooper returns null, so that thread counts as off the
        // main thread and its dispatch is posted.
        return Intrinsics.areEqual(this.mainHandler.getLooper(), Looper.myLooper());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
