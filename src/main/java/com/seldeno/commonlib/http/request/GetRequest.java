/*
 * Describes a GET request that has no body; its parameters were already appended to the URL by the
 * builder, and the URL and headers come from the superclass's Request.Builder.
 */
package com.seldeno.commonlib.http.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * GET 请求，参数已由 GetBuilder 拼进 url。
 */
public class GetRequest extends OkHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        // Ignores the body argument; the URL and headers were set on builder by the superclass
        // constructor.
        return builder.get().build();
    }
}
