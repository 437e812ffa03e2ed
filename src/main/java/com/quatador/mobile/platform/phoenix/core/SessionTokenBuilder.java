/*
 * Builds a 21-byte device token and returns it as hex text. It holds a version byte, truncated
 * SHA-256 digests of the marker-wrapped device ID and build fingerprint, four bytes of the current
 * time, and a 5-byte digest over everything before it. The digests come from
 * AccountsHelper.DigestUtils, with the string encoding chosen by encodingVersion.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

final class SessionTokenBuilder {
    // @formatter:off
    private static final byte[]
            HEADER_SIZE = new byte[] {8},
            FINGERPRINT_SIZE = new byte[] {3},
            TIMESTAMP_SIZE = new byte[] {4},
            HASH_SIZE = new byte[] {5},
            IDENTIFIER = new byte[] {(byte) 0x80};
    // @formatter:on

    private static final String TRUNCATED_VERSION = "8.7.3";

    private static final String TOKEN_MARKER = "EXAMPLE";
    private static final String REPLAY_TOKEN_MARKER = "ELPMAXE";

    // Selects how strings are turned into bytes before encoding; 1 uses UTF-8.
    private final int encodingVersion;

    SessionTokenBuilder() {
        // encodingVersion is always 2 here, so encodeAndTruncate hashes the UTF-16 bytes rather
        // than UTF-8.
        encodingVersion = 2;
    }

    /**
     * Reads the first dot-separated part as a byte and keeps its low six bits, so "8.7.3" gives 8.
     * A non-numeric part, a value outside -128 to 127, or an empty first part gives 0.
     */
    private static byte parseMajorVersion(String versionString) {
        final String[] tokens = versionString.split("\\.");
        if (tokens.length > 0) {
            try {
                return (byte) (0x3F & Byte.valueOf(tokens[0]));
            } catch (NumberFormatException e) {
                return (byte) 0x0;
            }
        }
        return (byte) 0x0;
    }

    final String buildToken(Context context) {
        final ByteBuffer buffer = ByteBuffer.allocate(IDENTIFIER.length + HEADER_SIZE[0] + FINGERPRINT_SIZE[0] + TIMESTAMP_SIZE[0] + HASH_SIZE[0]).order(ByteOrder.BIG_ENDIAN);

        // Setting the top bit makes the first byte 0x88 for version 8.
        final byte versionEnc = (byte) (0x80 | SessionTokenBuilder.parseMajorVersion(TRUNCATED_VERSION));
        buffer.put(versionEnc); // 1 Byte
        // accumulate counts the bytes written so far. After the timestamp it is 1 + 8 + 3 + 4 =
        // 16, the length hashed for the trailer.
        int accumulate = IDENTIFIER.length;

        final byte[] header = encodeAndTruncate(wrapWithMarkers(AccountsHelper.DeviceInfo.getDeviceId(context)), HEADER_SIZE[0]);
        buffer.put(header); // 8 Bytes
        accumulate += header.length;

        final byte[] fingerprint = encodeAndTruncate(wrapWithMarkers(Build.FINGERPRINT), FINGERPRINT_SIZE[0]);
        buffer.put(fingerprint);  // 3 Bytes
        accumulate += fingerprint.length;

        final byte[] timestamp = currentTimeBytes();
        buffer.put(timestamp); // 4 Bytes
        accumulate += timestamp.length;

        // The trailer is a digest of the first 16 bytes in hex form, so changing any earlier field
        // changes the last five bytes.
        final byte[] hash = encodeAndTruncate(AccountsHelper.HexUtils.bytesToHex(Arrays.copyOf(buffer.array(), accumulate)), HASH_SIZE[0]);
        buffer.put(hash); // 5 Bytes

        return AccountsHelper.HexUtils.bytesToHex(buffer.array());
    }

    /**
     * Wraps the input string with fixed start and end markers.
     */
    private static String wrapWithMarkers(String data) {
        return TOKEN_MARKER + data + REPLAY_TOKEN_MARKER;
    }

    private static byte[] currentTimeBytes() {
        // Keeps the four bytes at offsets 4 to 7 of the value from HexUtils.longToBytes.
        return Arrays.copyOfRange(AccountsHelper.HexUtils.longToBytes(System.currentTimeMillis()), 4, 8);
    }

    private byte[] encodeAndTruncate(String data, int maxBytes) {
        // SHA-256 yields 32 bytes, so copyOf only truncates for the sizes used here; a maxBytes
        // above 32 would pad with zeros.
        return Arrays.copyOf(AccountsHelper.DigestUtils.digest(data, "SHA-256", encodingVersion == 1 ? "UTF-8" : "UTF-16LE"), maxBytes);
    }


}
