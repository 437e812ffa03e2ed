package com.yahoo.mobile.client.share.util;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

/**
 * Fixed-size ring of bytes: written at the tail, read and dropped from the head.
 */
public final class ByteRingBuffer {
    public final byte[] data;
    public int size;
    private int head;

    public ByteRingBuffer(int capacity) {
        data = new byte[capacity];
    }

    public ByteRingBuffer(ByteRingBuffer other) {
        data = other.data.clone();
        size = other.size;
        head = other.head;
    }

    public int remaining() {
        return data.length - size;
    }

    /** Drops n bytes from the head and returns where they began. */
    public int advance(int n) {
        if (n > size) {
            throw new BufferUnderflowException();
        }
        int position = head;
        head = (head + n) % data.length;
        size -= n;
        return position;
    }

    public void skip(int n) {
        advance(n);
    }

    /** Drops bytes from the head up to and including the next zero byte. */
    public void discardString() {
        while (data[advance(1)] != 0) {
        }
    }

    /** Claims n bytes at the tail and returns where they begin. */
    public int reserve(int n) {
        if (n > remaining()) {
            throw new BufferOverflowException();
        }
        int position = (head + size) % data.length;
        size += n;
        return position;
    }

    public ByteRingBuffer put(byte[] bytes) {
        int position = reserve(bytes.length);
        int tail = Math.min(bytes.length, data.length - position);
        System.arraycopy(bytes, 0, data, position, tail);
        System.arraycopy(bytes, tail, data, 0, bytes.length - tail);
        return this;
    }
}
