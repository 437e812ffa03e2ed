/*
 * Turns the raw response JSON held in the state's context into a parsed Result using the injected
 * parser, then dispatches that Result as a VrmResponseAvailable event. It acts only on
 * Action.Empty, and only while the state's response is still Result.Empty.
 */
package com.e.a.ads.dispatch;

import com.e.ads.event.AdEvent.VrmResponseAvailable;
import com.dalvitra.rule.Context;
import com.dalvitra.rule.State;
import com.e.ads.pod.schema.Result;
import com.briterio.store.Action;
import com.store.core.middleware.CompositeEffect;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ParseMiddleware implements CompositeEffect.Effect {
    @Override
    public final void perform(Action action, Object obj, Function1 dispatch) {
        State specificState = (State) obj;
        Intrinsics.checkParameterIsNotNull(action, "action");
        Intrinsics.checkParameterIsNotNull(specificState, "state");
        Intrinsics.checkParameterIsNotNull(dispatch, "dispatch");
        // Both conditions must hold, so once state.response is anything other than Result.Empty, a
        // later Action.Empty parses nothing.
        if ((action instanceof Action.Empty) && Intrinsics.areEqual(specificState.response, Result.Empty.INSTANCE)) {
            Context context = specificState.context;
            VrmResponseAvailable vrmResponseAvailable = new VrmResponseAvailable(this.parser.invoke(context.vrmResponseJson));
            dispatch.invoke(vrmResponseAvailable);
        }
    }

    private final Function1<String, Result> parser;

    public ParseMiddleware(Function1<? super String, ? extends Result> parse) {
        Intrinsics.checkParameterIsNotNull(parse, "parse");
        this.parser = (Function1<String, Result>) parse;
    }
}
