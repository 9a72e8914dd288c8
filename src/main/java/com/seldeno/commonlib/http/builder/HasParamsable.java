/*
 * Builders that accept request parameters, either as a whole map or as one pair.
 */
package com.seldeno.commonlib.http.builder;

import java.util.Map;

public interface HasParamsable {
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
