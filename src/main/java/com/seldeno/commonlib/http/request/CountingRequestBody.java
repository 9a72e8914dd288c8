/*
 * Wraps another RequestBody so upload progress can be observed. The content type and length come
 * from the wrapped body. When OkHttp writes the body, a forwarding sink counts each chunk and
 * reports the running total and the total length to the Listener.
 */
package com.seldeno.commonlib.http.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装一个请求体，写出时把已写字节数和总字节数报给 Listener。
 */
public class CountingRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final Listener listener;

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * An IOException while asking for the length is reported as -1, meaning unknown, instead of
     * failing the request.
     */
    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total is read once before writing and passed unchanged with every progress report.
        final long total = contentLength();
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The count grows only after the write succeeds. Example: chunks of 2048 and 952
                // bytes in a 3000-byte body report (2048, 3000) and then (3000, 3000).
                super.write(source, byteCount);
                bytesWritten += byteCount;
                listener.onRequestProgress(bytesWritten, total);
            }
        });
        delegate.writeTo(bufferedSink);
        // Flushes the wrapping buffer so every byte reaches the sink, and is counted, before
        // writeTo returns.
        bufferedSink.flush();
    }

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }
}
