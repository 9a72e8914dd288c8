/*
 * Builds the request for the method name given by the builder, comparing it with the
 * OkHttpUtils.METHOD constants. The body comes from a given RequestBody, or else from a non-empty
 * string sent as UTF-8 plain text, or there is none. buildRequest then picks DELETE with or
 * without a body, or HEAD without one.
 */
package com.seldeno.commonlib.http.request;

import android.text.TextUtils;

import com.seldeno.commonlib.http.OkHttpUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * DELETE、HEAD 请求。请求体优先用 requestBody，没有时用 content 按 text/plain 发送；
 * DELETE 两者都没有时不带请求体。
 */
public class OtherRequest extends OkHttpRequest {
    /**
     * Used only for bodies created from the content string.
     */
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private RequestBody requestBody;
    private String method;
    private String content;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // A given RequestBody wins over the string; an empty string counts as no content.
        if (requestBody == null && !TextUtils.isEmpty(content)) {
            requestBody = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        return requestBody;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        // Uses the parameter, which may be a wrapped form of the body, rather than the field.
        if (OkHttpUtils.METHOD.DELETE.equals(method)) {
            if (requestBody == null) {
                // A DELETE without any body uses OkHttp's no-argument delete().
                builder.delete();
            } else {
                builder.delete(requestBody);
            }
        } else if (OkHttpUtils.METHOD.HEAD.equals(method)) {
            // HEAD never sends a body, so any body is dropped. Any other method value leaves the
            // builder at OkHttp's default method, GET, with no body.
            builder.head();
        }
        return builder.build();
    }
}
