/*
 * Stores log records in a fixed-size byte ring and turns them back into text. readLogs reads each
 * record as an 8-byte big-endian timestamp, the layout toBytes produces and fromBytes reads,
 * followed by UTF-8 text ending in a zero byte. The whole read runs under the instance lock on a
 * ByteRingBuffer built from buffer. Each timestamp goes through timeFormatter, and the text is
 * decoded in chunks.
 */
package com.yahoo.mobile.client.share.logging;

import android.os.Process;

import com.yahoo.mobile.client.share.util.ByteRingBuffer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoggingFIFOBuffer {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z", Locale.US);

    interface MessageFormatter {
        String format(final char level, final String tag, final String msg);
    }

    interface TimeFormatter {
        String format(final long time);
    }

    final class DateFormatter implements TimeFormatter {

        @Override
        public final String format(final long time) {
            // SimpleDateFormat keeps mutable state, so concurrent callers serialize on the one
            // static instance.
            synchronized (LoggingFIFOBuffer.dateFormat) {
                return LoggingFIFOBuffer.dateFormat.format(new Date(time));
            }
        }
    }

    final class LogFormatter implements MessageFormatter {

        @Override
        public final String format(final char level, final String tag, final String msg) {
            // Example: thread id 12 named main in process 3456, level 'D', tag Net and message ok
            // give "[ 12/main -- 3456 ] D/Net: ok". The thread values are those of the calling
            // thread.
            return new StringBuilder(1024)
                    .append("[ ")
                    .append(Thread.currentThread().getId())
                    .append("/")
                    .append(Thread.currentThread().getName())
                    .append(" -- ")
                    .append(Process.myPid())
                    .append(" ] ")
                    .append(level)
                    .append("/")
                    .append(tag)
                    .append(": ")
                    .append(msg)
                    .toString();
        }
    }

    private TimeFormatter timeFormatter = new DateFormatter();
    MessageFormatter formatter = new LogFormatter();
    ByteRingBuffer buffer;

    public LoggingFIFOBuffer() {
        buffer = new ByteRingBuffer(256 * 1024);
    }

    public LoggingFIFOBuffer(int sizeBytes) {
        // Requests below 1 KiB fall back to the 256 KiB default rather than to 1 KiB, and requests
        // at or above 1 MiB are capped. For example, 512 becomes 262144 and 2000000 becomes
        // 1048576.
        if (sizeBytes < 1024) {
            sizeBytes = 256 * 1024;
        } else if (sizeBytes >= 1024 * 1024) {
            sizeBytes = 1024 * 1024;
        }
        buffer = new ByteRingBuffer(sizeBytes);
    }

    public String readLogs() {
        StringBuilder result = new StringBuilder((int) (buffer.data.length * 1.2));
        byte[] bytes = new byte[8];
        // One 1024-byte chunk decodes to at most 1024 chars, because every char takes at least one
        // UTF-8 byte, so charBuffer holds a full chunk.
        final CharBuffer charBuffer = CharBuffer.allocate(1024);
        final ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
        final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);

        synchronized (this) {
            int tail;
            int position;
            ByteRingBuffer copy = new ByteRingBuffer(buffer);
            while (copy.size > 0) {
                // A record without a complete timestamp fails the whole read with
                // BufferUnderflowException instead of returning partial text.
                if (copy.size < 8) {
                    throw new BufferUnderflowException();
                }
                position = copy.advance(8);
                // Example: with a 1024-byte ring and position 1020, tail is 4, so bytes 1020 to
                // 1023 and then 0 to 3 form the timestamp.
                tail = copy.data.length - position;
                // The 8-byte timestamp may wrap around the end of the ring
                if (tail >= 8) {
                    System.arraycopy(copy.data, position, bytes, 0, 8);
                } else {
                    System.arraycopy(copy.data, position, bytes, 0, tail);
                    System.arraycopy(copy.data, 0, bytes, tail, 8 - tail);
                }
                result.append(timeFormatter.format(fromBytes(bytes)));
                result.append(" ");
                boolean endOfString = false;
                while (!endOfString) {
                    while (byteBuffer.remaining() > 0) {
                        if (copy.size <= 0) {
                            throw new BufferUnderflowException();
                        }
                        byte nextByte = copy.data[copy.advance(1)];
                        if (nextByte == 0) {
                            endOfString = true;
                            break;
                        }
                        byteBuffer.put(nextByte);
                    }
                    // Passing endOfString marks the final input, so a trailing incomplete sequence
                    // is replaced rather than held back.
                    decoder.decode((ByteBuffer) byteBuffer.flip(), charBuffer, endOfString);
                    result.append(((CharBuffer) charBuffer.flip()));
                    charBuffer.clear();
                    // compact moves any bytes the decoder left unread, such as the start of a
                    // character split across chunks, to the front for the next pass.
                    byteBuffer.compact();
                }
                // flush and then reset are required before the same decoder can start the next
                // record.
                decoder.flush(charBuffer);
                result.append(charBuffer.flip());
                result.append("\n");
                charBuffer.clear();
                byteBuffer.clear();
                decoder.reset();
            }
        }

        return result.toString();
    }

    static byte[] getTruncatedBytes(String in, int maxLength) {
        if (in.length() > maxLength) {
            in = in.substring(0, maxLength);
        }
        byte[] bytes = in.getBytes(StandardCharsets.UTF_8);
        if (bytes.length <= maxLength) {
            return bytes;
        }
        // Step back so a multi-byte UTF-8 sequence is not cut in half
        int j = maxLength;
        // Bytes of the form 10xxxxxx continue a sequence, so stepping back to the lead byte drops
        // the partial character. Example: "aé" with maxLength 2 encodes to 61 C3 A9, j goes from 2
        // to 1, and only 61 is kept.
        while (j > 0 && (bytes[j] & 0xC0) == 0x80) {
            j--;
        }
        byte[] truncated = new byte[j];
        System.arraycopy(bytes, 0, truncated, 0, j);
        return truncated;
    }

    static byte[] toBytes(long x) {
        byte[] result = new byte[8];
        // The lowest byte lands at index 7 and the highest at index 0. Example: 0x0102 gives six
        // zeros followed by 1 and 2.
        for (int i = 7; i > 0; i--) {
            result[i] = (byte) x;
            x >>>= 8;
        }
        result[0] = (byte) x;
        return result;
    }

    private static long fromBytes(byte[] x) {
        long result = 0;
        for (int i = 0; i < 8; i++) {
            // Masking with 0xff stops negative bytes from sign-extending into the high bits.
            result = (result << 8) | (x[i] & 0xff);
        }
        return result;
    }
}
