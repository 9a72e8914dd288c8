/*
 * Sends a POST whose body is the raw content of one file, with a chosen media type. The
 * constructor stores both and rejects a null file. The overrides give OkHttpRequest the body, pass
 * it with the callback to wrapWithProgress, and set POST on the inherited builder.
 */
package com.seldeno.commonlib.http.request;

import com.seldeno.commonlib.http.callback.Callback;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 以文件内容为请求体的 POST。
 */
public class PostFileRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private File file;
    private MediaType mediaType;

    public PostFileRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           File file, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        this.file = file;
        // A null media type falls back to application/octet-stream.
        this.mediaType = mediaType == null ? MEDIA_TYPE_STREAM : mediaType;
        if (this.file == null) {
            throw new IllegalArgumentException("the file can not be null !");
        }
    }

    @Override
    protected RequestBody buildRequestBody() {
        // OkHttp reads the file when the body is written out, so the file must still exist at that
        // point.
        return RequestBody.create(mediaType, file);
    }

    @Override
    protected RequestBody wrapRequestBody(RequestBody requestBody, Callback callback) {
        return wrapWithProgress(requestBody, callback);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
