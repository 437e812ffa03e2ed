package com.mellabex.arsdk.state;

import e.g.b.Intrinsics;
import e.m.StringsKt;

public final class StateRefDecoder {
    public static final StateRefParser parser = new StateRefParser((byte) 0);

    public static final class StateRefParser {
        private StateRefParser() {
        }

        public StateRefParser(byte b) {
            this();
        }

        public static ActionManagerSetState parseStateRef(String str) {
            Intrinsics.b(str, "string");
            boolean z = !StringsKt.f((CharSequence) str);
            // A marked reference loses its leading character.
            if (!z) {
                str = str.substring(1);
                Intrinsics.a(str, "(this as java.lang.String).substring(startIndex)");
            }
            return new ActionManagerSetState(str, z);
        }
    }
}
