/*
 * Collects an HTTP method name, fixed at construction, and an optional body for OtherRequest. The
 * body can be given as a RequestBody or as a string; both are stored and passed on, and
 * OtherRequest decides which one is used.
 */
package com.seldeno.commonlib.http.builder;

import com.seldeno.commonlib.http.request.OtherRequest;
import com.seldeno.commonlib.http.request.RequestCall;

import okhttp3.RequestBody;

/**
 * DELETE、PUT、PATCH 等方法的请求，请求体可给 RequestBody 或字符串（按 text/plain 发送）。
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private RequestBody requestBody;
    private String method;
    private String content;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    @Override
    public RequestCall build() {
        // Both the RequestBody and the string are passed on; when both are set OtherRequest uses
        // the RequestBody.
        return new OtherRequest(requestBody, content, method, url, tag, params, headers, id).build();
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /**
     * Sets only the string; a RequestBody set earlier is kept and still takes precedence.
     */
    public OtherRequestBuilder requestBody(String content) {
        this.content = content;
        return this;
    }
}
