/*
 * Holds the network settings for requests: text charset, the range of HTTP status codes counted as
 * success, read and connection timeouts in milliseconds, and cache and redirect flags. Only the
 * no-argument constructor is public, so every instance gets UTF-8, codes 200 to 299, a 120-second
 * read timeout and a 30-second connection timeout. The private constructor sets caching and
 * redirects to off for every instance. Equality, hashing and the text form cover all six fields.
 */
package com.mellabex.arsdk.state;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class ApiEnvironment {
    @NonNull
    final Charset charset;
    @NonNull
    final kotlin.ranges.IntRange succeedHttpStatusCodes;
    final long readTimeout;
    final long connectionTimeout;
    final boolean useCache;
    private final boolean followRedirects;

    private ApiEnvironment(
            @NonNull Charset charset,
            @NonNull kotlin.ranges.IntRange succeedHttpStatusCodes,
            long readTimeout,
            long connectionTimeout
            ) {
        super();
        this.charset = charset;
        this.succeedHttpStatusCodes = succeedHttpStatusCodes;
        this.readTimeout = readTimeout;
        this.connectionTimeout = connectionTimeout;
        this.useCache = false;
        this.followRedirects = false;
    }

    public ApiEnvironment() {
        // The TimeUnit conversions yield 120000 and 30000 milliseconds.
        this(kotlin.text.Charsets.UTF_8,
                new kotlin.ranges.IntRange(200, 299),
                TimeUnit.MILLISECONDS.convert(120, TimeUnit.SECONDS),
                TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS));
    }

    @Override
    public final boolean equals(Object o) {
        // Identity returns true at once; an object that is not an ApiEnvironment, null included,
        // returns false.
        if (this != o) {
            if (o instanceof ApiEnvironment) {
                ApiEnvironment other = (ApiEnvironment) o;
                if (Objects.equals(charset, other.charset)
                        && Objects.equals(succeedHttpStatusCodes, other.succeedHttpStatusCodes)
                        && readTimeout == other.readTimeout
                        && connectionTimeout == other.connectionTimeout
                        && useCache == other.useCache
                        && followRedirects == other.followRedirects) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31 and uses the same fields as
        // equals, so equal instances hash alike.
        int result = (charset != null ? charset.hashCode() : 0) * 31;
        result = ((result + (succeedHttpStatusCodes != null ? succeedHttpStatusCodes.hashCode() : 0)) * 31
                + Long.hashCode(readTimeout)) * 31 + Long.hashCode(connectionTimeout);
        result = (result * 31 + (useCache ? 1 : 0)) * 31;
        return result + (followRedirects ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "ApiEnvironment(charset=" + charset + ", succeedHttpStatusCodes=" + succeedHttpStatusCodes
                + ", readTimeout=" + readTimeout + ", connectionTimeout=" + connectionTimeout
                + ", useCache=" + useCache + ", followRedirects=" + followRedirects + ")";
    }

}
