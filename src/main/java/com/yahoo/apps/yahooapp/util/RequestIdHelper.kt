/*
 * Builds request-id UUIDs from the signed-in account: the GUID and the account's tCookie are
 * hashed into fixed slots, and a per-account sequence number increments on each call. State is
 * loaded in the constructor; generate checks whether the account's tCookie has changed and, if it
 * has, reloads and restarts the sequence at 0.
 */
package com.yahoo.apps.yahooapp.util

import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.mobile.client.share.util.Hasher
import com.yahoo.mobile.client.share.concurrent.StringUtils

import java.io.UnsupportedEncodingException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.UUID

class RequestIdHelper constructor(private val accountManager: YahooAccountManager) {
    private var username: String? = null
    private var guid: String? = null
    private var sequence: Short = 0
    private var fixedByte: Byte = 0
    private var variantByte: Byte = 0
    private var reservedByte: Byte = 0

    companion object {
        internal const val GUID_LENGTH = 8
        internal const val SEQUENCE_LENGTH = 2
        private const val TAG = "YMReqIdHelper"
    }

    init {
        loadAccount(accountManager)
    }

    private fun hashGuid(): ByteArray? {
        if (StringUtils.isEmpty(this.guid)) {
            return null
        }
        val hasher = Hasher()
        try {
            val bytes = this.guid?.toByteArray(Charset.forName("UTF-8"))
            hasher.update(bytes)
        } catch (e: UnsupportedEncodingException) {
            Log.error(TAG, "Unknown encoding: ${"UTF-8"}")
        }

        val digest = hasher.digest()
        val result = ByteArray(GUID_LENGTH)
        if (digest.size >= GUID_LENGTH) {
            System.arraycopy(digest, 0, result, 0, GUID_LENGTH)
        }
        return result
    }

    /**
     * The first two digest bytes are read as a little-endian short, e.g. digest bytes 0x12, 0x34
     * give 0x3412; an empty username or a digest shorter than two bytes gives 0.
     */
    private fun hashUsername(): Short {
        if (StringUtils.isEmpty(this.username)) {
            return 0
        }
        val hasher = Hasher()
        try {
            val bytes = this.username?.toByteArray(Charset.forName("UTF-8"))
            hasher.update(bytes)
        } catch (e: UnsupportedEncodingException) {
            Log.error(TAG, "Unknown encoding: ${"UTF-8"}")
        }

        val digest = hasher.digest()
        val buffer = ByteBuffer.allocate(SEQUENCE_LENGTH)
        if (digest.size >= SEQUENCE_LENGTH) {
            buffer.order(ByteOrder.LITTLE_ENDIAN)

            for (i in 0 until SEQUENCE_LENGTH) {
                buffer.put(digest[i])
            }
        }
        return buffer.getShort(0)
    }

    fun generate(): UUID? {
        if (StringUtils.isEmpty(username)) {
            return null
        }
        if (StringUtils.isEmpty(guid)) {
            return null
        }

        // Same account: advance the sequence; otherwise reload the account state
        if (username == accountManager.tCookie) {
            // Short arithmetic wraps, so after 32767 the sequence continues at -32768. When the
            // account changes, the reload resets it and that first id carries 0, while the first
            // id for the same account carries 1.
            synchronized(this) {
                sequence++
            }
            return buildUuid()
        } else {
            loadAccount(accountManager)
            return buildUuid()
        }
    }

    private fun buildUuid(): UUID? {
        if (StringUtils.isEmpty(guid) || StringUtils.isEmpty(username)) {
            return null
        }
        val hashedGuid: ByteArray? = hashGuid()
        val hashedUser: Short = hashUsername()
        // Layout: bytes 0-7 hold the GUID hash, byte 8 the fixed byte, bytes 9-10 the username
        // hash, bytes 11-12 the sequence, byte 13 the variant and byte 14 the reserved byte, with
        // byte 15 left at zero. The buffer is big-endian, so 0x3412 is stored as 0x34, 0x12, and
        // each long reads eight bytes.
        val buffer: ByteBuffer = ByteBuffer.allocate(16)
                .put(hashedGuid, 0, GUID_LENGTH)
                .put(fixedByte)
                .putShort(hashedUser)
                .putShort(sequence)
                .put(variantByte)
                .put(reservedByte)

        // Reset buffer position to beginning to allow reading of UUID contents
        (buffer as Buffer).rewind()
        return UUID(buffer.getLong(), buffer.getLong())
    }

    /**
     * Resets the sequence and the three marker bytes together with the account fields, so ids
     * never mix one account's sequence with another's hashes.
     */
    private fun loadAccount(manager: YahooAccountManager) {
        this.guid = manager.guid
        this.username = manager.tCookie

        sequence = 0
        fixedByte = 0x39
        variantByte = 0x01
        reservedByte = 0x00
    }
}
