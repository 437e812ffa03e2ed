/*
 * Turns one state reference string into an ActionManagerSetState that holds the state name and the
 * boolean it asks for.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StateRefDecoder {
    public static final StateRefParser parser = new StateRefParser((byte) 0);

    public static final class StateRefParser {
        private StateRefParser() {
        }

        public StateRefParser(byte b) {
            this();
        }

        /**
         * Only one leading '!' is stripped: "!door" gives (door, false), "door" gives (door,
         * true), and "!!x" gives (!x, false).
         */
        public static ActionManagerSetState parseStateRef(String str) {
            Intrinsics.checkParameterIsNotNull(str, "string");
            boolean z = !StringsKt.startsWith((CharSequence) str, '!', false);
            // A reference marked with a leading '!' loses the mark and asks for the state to be false.
            if (!z) {
                str = str.substring(1);
                Intrinsics.checkExpressionValueIsNotNull(str, "(this as java.lang.String).substring(startIndex)");
            }
            return new ActionManagerSetState(str, z);
        }
    }
}
