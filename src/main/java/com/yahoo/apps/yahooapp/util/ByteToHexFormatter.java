/*
 * A Kotlin lambda object that formats one boxed byte as two lowercase hex digits, serving as the
 * per-byte transform in ApiConstants.toHexString.
 */
package com.yahoo.apps.yahooapp.util;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ByteToHexFormatter extends Lambda implements Function1 {

    public static final ByteToHexFormatter INSTANCE =  new ByteToHexFormatter();

    ByteToHexFormatter() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj){
        byte b = ((Number) obj).byteValue();
        String format = "%02x";
        Object[] args = new Object[]{b};
        Object[] argsCopy = Arrays.copyOf(args, 1);

        // Negative bytes print unsigned: (byte) -1 gives "ff", and 10 gives "0a".
        Object result = String.format(format, argsCopy);

        return result;
    }

}
