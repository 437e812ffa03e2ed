/*
 * HTTP GET request that reads the whole body as a string and throws when that string is empty.
 */
package com.mellabex.arsdk.state;

import androidx.annotation.NonNull;

import com.mellabex.arsdk.error.HttpException.EmptyResponseException;

import java.io.IOException;
import java.io.InputStream;

public final class StringRequest extends HttpRequest<String> {
        private final HttpMethod method = HttpMethod.GET;
        @Override
        protected HttpMethod getMethod() {
            return method;
        }
         public StringRequest(@NonNull String url, int priority) {
            super(url, priority, null);
        }


        @Override
        public String parseResponse(InputStream stream, int status, int contentLength, long lastModified) throws IOException {
            @NonNull String result = readStream(stream);

            if (result.length() > 0) {
                return result;
            }

            // sneakyThrow lets EmptyResponseException escape whatever its checked type; the throw
            // keyword only satisfies the compiler, because sneakyThrow never returns.
            throw sneakyThrow(new EmptyResponseException(getUrl(), status));
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the given exception is thrown unchanged.
            throw (T) thrown;
        }
}
