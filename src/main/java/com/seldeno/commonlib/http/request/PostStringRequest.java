/*
 * Sends a POST whose body is one string, with a chosen media type. A null media type becomes
 * text/plain with UTF-8, and a null content is rejected after the base constructor has run.
 * Wrapping and the POST request follow the same path as the file request, through wrapWithProgress
 * and the inherited builder.
 */
package com.seldeno.commonlib.http.request;

import com.seldeno.commonlib.http.callback.Callback;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 以字符串为请求体的 POST。
 */
public class PostStringRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;
    private MediaType mediaType;

    public PostStringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                             String content, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        this.content = content;
        this.mediaType = mediaType == null ? MEDIA_TYPE_PLAIN : mediaType;
        if (this.content == null) {
            throw new IllegalArgumentException("the content can not be null !");
        }
    }

    @Override
    protected RequestBody buildRequestBody() {
        // OkHttp encodes the string here using the media type's charset, and uses UTF-8 when the
        // type names none.
        return RequestBody.create(mediaType, content);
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
