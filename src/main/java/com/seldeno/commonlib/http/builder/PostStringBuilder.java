/*
 * Collects a string body and an optional media type for a POST request. build passes them and the
 * common fields unchanged to PostStringRequest, which builds the request.
 */
package com.seldeno.commonlib.http.builder;

import com.seldeno.commonlib.http.request.PostStringRequest;
import com.seldeno.commonlib.http.request.RequestCall;

import okhttp3.MediaType;

/**
 * POST 一段字符串作为请求体，未设置 mediaType 时按 text/plain;charset=utf-8 发送。
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // A null content or media type is handed on unchanged; this builder does no validation.
        return new PostStringRequest(url, tag, params, headers, content, mediaType, id).build();
    }
}
