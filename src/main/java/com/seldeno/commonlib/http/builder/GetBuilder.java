/*
 * Builds GET requests whose parameters become part of the URL query string rather than a body.
 * build appends the parameters to the URL and passes the result to GetRequest, which sends no
 * body. Parameters keep insertion order because addParams creates a LinkedHashMap.
 */
package com.seldeno.commonlib.http.builder;

import android.net.Uri;

import com.seldeno.commonlib.http.request.GetRequest;
import com.seldeno.commonlib.http.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET 请求：参数按加入顺序拼到 url 的查询串上，例如 {a=1,b=x y} 得到 ?a=1&b=x%20y。
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable {

    @Override
    public RequestCall build() {
        String requestUrl = url;
        // With no parameters the URL is used exactly as given.
        if (params != null) {
            requestUrl = appendParams(url, params);
        }
        return new GetRequest(requestUrl, tag, params, headers, id).build();
    }

    protected String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        // Uri.Builder keeps any query already in the URL and appends the new pairs after it,
        // encoding each key and value.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        // Replaces the whole map; a later addParams writes into this same map.
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        if (this.params == null) {
            // Created only on first use, as a LinkedHashMap, so parameters keep the order they
            // were added in.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
