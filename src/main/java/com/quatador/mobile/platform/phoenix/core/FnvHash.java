/*
 * Computes the 64-bit FNV-1a hash over a string's UTF-16 chars and formats it as 16 lowercase hex
 * digits.
 */
package com.quatador.mobile.platform.phoenix.core;

final class FnvHash {
    static String fnv1aHex(String source) {
        long hash = -3750763034362895579L; // FNV1_64_INIT;
        for(int i=0; i < source.length(); i++) {
            long fnvMask = 1099511628211L; // 0x100000001b3
            hash ^= source.charAt(i);
            hash *= fnvMask;
        }
        return String.format("%016x", hash);
    }
}
