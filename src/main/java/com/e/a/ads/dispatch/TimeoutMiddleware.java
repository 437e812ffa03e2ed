/*
 * Arms and cancels three timers on an Android Handler in reaction to ad events, and each timer
 * dispatches a fixed event back through the store when it fires. Each timer is keyed by a
 * TimeoutType value used as the Handler token, so scheduleAt first clears any pending post for
 * that token and a later schedule replaces an earlier one. A cursor move to an Actual slot arms
 * SOFT and HARD, and a VrmResponseAvailable event (such as the one ParseMiddleware dispatches)
 * arms MAX_SEARCH. A move to a Pending slot, or an Idle event, cancels all three. Delays are read
 * from the state's context on every call.
 */
package com.e.a.ads.dispatch;

import android.os.Handler;
import android.os.SystemClock;

import com.e.ads.event.AdEvent.GroupCursorChanged;
import com.e.ads.event.AdEvent.Idle;
import com.e.ads.event.AdEvent.Ready;
import com.e.ads.event.AdEvent.Released;
import com.e.ads.event.AdEvent.Started;
import com.e.ads.event.AdEvent.VrmResponseAvailable;
import com.dalvitra.rule.Context;
import com.dalvitra.rule.Slot;
import com.dalvitra.rule.Slot.Actual;
import com.dalvitra.rule.Slot.Pending;
import com.dalvitra.rule.State;
import com.briterio.async.Clock;
import com.briterio.store.Action;
import com.store.core.middleware.CompositeEffect;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TimeoutMiddleware implements CompositeEffect.Effect {
    /**
     * The values double as Handler tokens, so each type has at most one callback pending from this
     * class at a time.
     */
    public enum TimeoutType {
        SOFT,
        HARD,
        MAX_SEARCH
    }

    @Override
    public final void perform(Action action, Object obj, Function1 dispatch) {
        State specificState = (State) obj;
        Intrinsics.checkParameterIsNotNull(action, "action");
        Intrinsics.checkParameterIsNotNull(specificState, "state");
        Intrinsics.checkParameterIsNotNull(dispatch, "dispatch");
        Context context = specificState.context;
        long softTimeoutMs = context.softTimeoutMs;
        long hardTimeoutMs = context.hardTimeoutMs;
        long maxAdSearchTimeMs = context.maxAdSearchTimeMs;
        if (action instanceof GroupCursorChanged) {
            Handler handler = this.handler;
            Slot cursor = ((GroupCursorChanged) action).cursor;
            // A Pending cursor cancels every timer, MAX_SEARCH included, so a search countdown
            // started by an earlier response is also dropped.
            if (cursor instanceof Pending) {
                handler.removeCallbacksAndMessages(TimeoutType.SOFT);
                handler.removeCallbacksAndMessages(TimeoutType.HARD);
                handler.removeCallbacksAndMessages(TimeoutType.MAX_SEARCH);
            } else if (cursor instanceof Actual) {
                // Arming SOFT and HARD leaves any MAX_SEARCH timer running. With softTimeoutMs
                // 3000 and hardTimeoutMs 8000 posted at uptime 10000, Started is dispatched at
                // 13000 and Ready at 18000 unless they are cancelled first.
                scheduleAt(handler, TimeoutType.SOFT, softTimeoutMs, new SoftTimeoutCallback(this, action, softTimeoutMs, dispatch, hardTimeoutMs));
                scheduleAt(handler, TimeoutType.HARD, hardTimeoutMs, new HardTimeoutCallback(this, action, softTimeoutMs, dispatch, hardTimeoutMs));
            }
        } else if (action instanceof VrmResponseAvailable) {
            // Each VrmResponseAvailable restarts the MAX_SEARCH countdown from now rather than
            // adding a second one.
            scheduleAt(this.handler, TimeoutType.MAX_SEARCH, maxAdSearchTimeMs, new MaxSearchCallback(dispatch));
        } else if (action instanceof Idle) {
            // Idle clears all three tokens, so no timeout event is dispatched after it until
            // something schedules again.
            Handler handler = this.handler;
            handler.removeCallbacksAndMessages(TimeoutType.SOFT);
            handler.removeCallbacksAndMessages(TimeoutType.HARD);
            handler.removeCallbacksAndMessages(TimeoutType.MAX_SEARCH);
        }
    }

    private final Handler handler;
    private final Clock timeService;

    /**
     * Runs when the SOFT timer elapses and dispatches the Started event through the captured
     * dispatch function, on the Handler's thread.
     */
    final class SoftTimeoutCallback extends Lambda implements Function0 {
        SoftTimeoutCallback(TimeoutMiddleware timeoutMiddleware, Action action, long softTimeoutMs, Function1 dispatch, long hardTimeoutMs) {
            super(0);
            this.timeoutMiddleware = timeoutMiddleware;
            this.action = action;
            this.softTimeoutMs = softTimeoutMs;
            this.dispatch = dispatch;
            this.hardTimeoutMs = hardTimeoutMs;
        }

        @Override
        public final Object invoke() {
            Action action = Started.instance;
            this.dispatch.invoke(action);
            return Unit.INSTANCE;
        }

        final TimeoutMiddleware timeoutMiddleware;
        final Action action;
        final long softTimeoutMs;
        final Function1 dispatch;
        final long hardTimeoutMs;
    }

    /**
     * Runs when the HARD timer elapses and dispatches Ready on the Handler's thread.
     */
    final class HardTimeoutCallback extends Lambda implements Function0 {
        HardTimeoutCallback(TimeoutMiddleware timeoutMiddleware, Action action, long softTimeoutMs, Function1 dispatch, long hardTimeoutMs) {
            super(0);
            this.timeoutMiddleware = timeoutMiddleware;
            this.action = action;
            this.softTimeoutMs = softTimeoutMs;
            this.dispatch = dispatch;
            this.hardTimeoutMs = hardTimeoutMs;
        }

        @Override
        public final Object invoke() {
            Action action = Ready.instance;
            this.dispatch.invoke(action);
            return Unit.INSTANCE;
        }

        final TimeoutMiddleware timeoutMiddleware;
        final Action action;
        final long softTimeoutMs;
        final Function1 dispatch;
        final long hardTimeoutMs;
    }

    /**
     * Runs when the MAX_SEARCH timer elapses and dispatches Released.
     */
    final class MaxSearchCallback extends Lambda implements Function0 {
        MaxSearchCallback(Function1 dispatch) {
            super(0);
            this.dispatch = dispatch;
        }
        @Override
        public final Object invoke() {
            Action action = Released.instance;
            this.dispatch.invoke(action);
            return Unit.INSTANCE;
        }
        final Function1 dispatch;
    }

    public TimeoutMiddleware(Handler handler, Clock time) {
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        Intrinsics.checkParameterIsNotNull(time, "time");
        this.handler = handler;
        this.timeService = time;
    }

    /**
     * Cancels anything still pending under token, then posts callback to run delay ms from now on
     * the uptime clock, which does not advance during deep sleep. A delay of 0 or less runs at the
     * next turn of the Handler's looper.
     */
    private static void scheduleAt(Handler handler, Object token, long delay, Function0<Unit> callback) {
        handler.removeCallbacksAndMessages(token);
        handler.postAtTime(new CallbackRunnable(callback), token, SystemClock.uptimeMillis() + delay);
    }
}
